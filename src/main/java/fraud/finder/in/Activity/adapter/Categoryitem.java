/*
 * Shows categories as a name plus an image in row_categoryitem rows and narrows them by a search
 * string. The constructor keeps the caller's list as the displayed one and copies it into
 * arraylist. filter clears the displayed list, refills it from that copy and calls
 * notifyDataSetChanged, so binding and counting follow the filtered result.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fraud.finder.in.R;
import fraud.finder.in.model.Category;
import fraud.finder.in.utils.AppControler;

import java.util.ArrayList;
import java.util.Locale;

public class Categoryitem extends RecyclerView.Adapter<Categoryitem.myholder> {

    Context ctx;
    /**
     * categorylist is shared with the caller and changes under filter; arraylist does not change
     * after the constructor.
     */
    ArrayList<Category> categorylist,arraylist;

    public Categoryitem(Context ctx, ArrayList<Category> categorylist) {

        this.ctx=ctx;
        this.categorylist=categorylist;
        this.arraylist = new ArrayList<Category>();
        this.arraylist.addAll(categorylist);

    }

    @Override
    public myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_categoryitem, parent, false);
        myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myholder holder, final int position) {

        holder.tv_catname.setText(categorylist.get(position).getCategoryname());
        // getImageuri holds a path relative to AppControler.imagebaseuri, so the two are joined by
        // plain string concatenation to form the address Glide loads.
        Glide.with(ctx).load(AppControler.imagebaseuri+categorylist.get(position).getImageuri()).into(holder.iv_catimg);
    }

    @Override
    public int getItemCount() {
        return categorylist.size();
    }

    /**
     * An empty string puts back the whole copy. Otherwise a name is kept when its lowercase form
     * contains the lowercase query, so "CAR" keeps "Credit Card" because "credit card" contains
     * "car".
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
        ImageView iv_catimg;
        public myholder(View itemView) {
            super(itemView);

            tv_catname= itemView.findViewById(R.id.tv_catname);
            iv_catimg= itemView.findViewById(R.id.iv_catimg);
        }
    }
}
