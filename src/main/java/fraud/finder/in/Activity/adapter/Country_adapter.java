/*
 * Lists country names in row_selectcategoryitem rows, writing each into the tv_catname view, and
 * narrows them by a search string. The adapter shows the same list object it was given, so filter
 * changes the caller's list too. arraylist keeps the full set from construction and is the only
 * source filter refills from.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fraud.finder.in.R;
import fraud.finder.in.model.Country;

import java.util.ArrayList;
import java.util.Locale;

public class Country_adapter extends RecyclerView.Adapter<Country_adapter.myholder> {

    Context ctx;
    ArrayList<Country> countrylist,arraylist;

    public Country_adapter(Context ctx, ArrayList<Country> countrylist) {
        this.ctx=ctx;
        this.countrylist=countrylist;
        this.arraylist = new ArrayList<Country>();
        this.arraylist.addAll(countrylist);

    }

    @Override
    public myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_selectcategoryitem, parent, false);
        myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myholder holder, int position) {

      holder.tv_catname.setText(countrylist.get(position).getCountryname());


    }

    @Override
    public int getItemCount() {
        return countrylist.size();
    }

    /**
     * A name passes when its lowercase form contains the lowercase query, so "IND" keeps "India"
     * and "Indonesia", and an empty query restores all countries. notifyDataSetChanged redraws
     * every row because the list is rebuilt rather than edited item by item.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        countrylist.clear();
        if (charText.length() == 0) {
            countrylist.addAll(arraylist);
        } else {
            for (Country wp : arraylist) {
                if (wp.getCountryname().toLowerCase(Locale.getDefault()).contains(charText)) {
                    countrylist.add(wp);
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
