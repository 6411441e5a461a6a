/*
 * Feeds a paging slider with one page per image path, loading each page's picture with Glide from
 * AppControler.imagebaseuri plus the path. instantiateItem inflates the page, adds it to the
 * container and returns the page view itself as the key. isViewFromObject compares that key by
 * identity, and destroyItem removes the page again.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;

import java.util.ArrayList;

public class Multipostslider extends PagerAdapter {

    Context mContext;
    ArrayList<String> imagelist;

    public Multipostslider(Context mContext, ArrayList<String> imagelist) {
        this.mContext = mContext;
        this.imagelist = imagelist;
    }

    @Override
    public int getCount() {
        return imagelist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The cast assumes the root of row_multipost_imageslider is a RelativeLayout, as
        // destroyItem also does; any other root type would throw ClassCastException.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = inflater.inflate(R.layout.row_multipost_imageslider, container, false);


        ImageView imageView = (ImageView) itemView.findViewById(R.id.img_pager_item);

        if (imagelist.size() != 0) {
            // An empty path skips Glide, leaving the ImageView with whatever the layout gives it.
            // A failed load shows no_img.
            if (!imagelist.get(position).equals("")) {
                Glide.with(mContext)
                        .load(AppControler.imagebaseuri + imagelist.get(position)).placeholder(R.drawable.image_progressloader)
                        .error(R.drawable.no_img)
                        .into(imageView);

            }

        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_img));
        }



        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
