/*
 * Shows category names in a RecyclerView, one row_selectcategoryitem row per entry, and narrows
 * the list by a search string. The constructor keeps the caller's list as the displayed list and
 * copies it into arraylist. filter rebuilds the displayed list from that copy and redraws, and
 * onBindViewHolder and getItemCount read the displayed list.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fraud.finder.in.R;
import fraud.finder.in.model.Category;

import java.util.ArrayList;
import java.util.Locale;

public class Category_adapter extends RecyclerView.Adapter<Category_adapter.myholder> {

    Context ctx;
    /**
     * categorylist is the caller's own list object and is what the rows show; arraylist is the
     * full set copied at construction, so entries added to the caller's list later are dropped on
     * the next filter.
     */
    ArrayList<Category> categorylist,arraylist;

    public Category_adapter(Context ctx, ArrayList<Category> categorylist) {
        this.ctx=ctx;
        this.categorylist=categorylist;
        this.arraylist = new ArrayList<Category>();
        this.arraylist.addAll(categorylist);

    }

    @Override
    public myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_selectcategoryitem, parent, false);
        myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myholder holder, final int position) {

        holder.tv_catname.setText(categorylist.get(position).getCategoryname());


    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    /**
     * Matches a substring of the category name, ignoring case: filter("PHO") becomes "pho" and
     * keeps "Phone" and "Smartphone". An empty string restores every entry.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        categorylist.clear();
        if (s.length() == 0)
        {
            categorylist.addAll(arraylist);
        }
        else
        {
            for (Category sb : arraylist)
            {
                if (sb.getCategoryname().toLowerCase(Locale.getDefault()).contains(s))
                {
                    categorylist.add(sb);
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
