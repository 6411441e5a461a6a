/*
 * Lists city names for selection, reusing the row_selectcategoryitem layout and its tv_catname
 * view, and filters them by a typed string. citylist is both the displayed list and the caller's
 * own object. arraylist is the full copy taken in the constructor; filter draws from it and then
 * calls notifyDataSetChanged.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fraud.finder.in.R;
import fraud.finder.in.model.City;

import java.util.ArrayList;
import java.util.Locale;

public class City_adapter extends RecyclerView.Adapter<City_adapter.myholder> {

    Context ctx;
    ArrayList<City> citylist,arraylist;

    public City_adapter(Context ctx, ArrayList<City> citylist) {

        this.ctx=ctx;
        this.citylist=citylist;
        this.arraylist = new ArrayList<City>();
        this.arraylist.addAll(citylist);

    }

    @Override
    public City_adapter.myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_selectcategoryitem, parent, false);
        City_adapter.myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final City_adapter.myholder holder, int position) {

        holder.tv_catname.setText(citylist.get(position).getCity_name());
    }

    @Override
    public int getItemCount() {
        return citylist.size();
    }

    /**
     * Both sides are lowercased with the default locale, so filter("PUN") keeps "Pune", and an
     * empty query refills citylist with every city in the copy. Because citylist is cleared first,
     * the caller's list holds only the matches afterwards.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        citylist.clear();
        if (s.length() == 0)
        {
            citylist.addAll(arraylist);
        }
        else
        {
            for (City sb : arraylist)
            {
                if (sb.getCity_name().toLowerCase(Locale.getDefault()).contains(s))
                {
                    citylist.add(sb);
                }
            }
        }
        notifyDataSetChanged();
    }



    class myholder extends RecyclerView.ViewHolder {

        TextView tv_catname;
        public myholder(View itemView) {
            super(itemView);

            tv_catname= itemView.findViewById(R.id.tv_catname);

        }
    }
}
