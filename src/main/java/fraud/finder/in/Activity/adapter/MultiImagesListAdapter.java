/*
 * Shows locally picked image files, each with a progress bar and a delete button, and reports
 * delete taps back to the hosting screen. The constructor casts the given Context to
 * Deleteitemposition, so the adapter can only be built from a Context that implements it.
 * deleteitem receives the tapped position; the adapter itself never removes anything from
 * filelist.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import fraud.finder.in.Interface.Deleteitemposition;
import fraud.finder.in.R;

import java.io.File;
import java.util.ArrayList;

public class MultiImagesListAdapter extends RecyclerView.Adapter<MultiImagesListAdapter.MyViewHolder> {
    static final int MAX_DURATION = 2000;
    Context context;
    ArrayList<File> filelist;
    /**
     * The host screen, reached through the cast in the constructor; it is the only receiver of
     * delete taps.
     */
    Deleteitemposition clickposition;

    public MultiImagesListAdapter(Context context, ArrayList<File> filelist) {
        this.context = context;
        this.filelist = filelist;
        // Throws ClassCastException if the Context does not implement Deleteitemposition, for
        // example when an application Context is passed.
        this.clickposition=(Deleteitemposition)context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowmultiimageview_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
         if (filelist.size()==0){


            Glide.with(context).load(R.drawable.no_imgnew)

                    .centerCrop()

                    .into(holder.adapter_additem_setimage);
        }else {
             // Glide loads the File directly from storage. If that fails, the error request shows
             // no_imgnew cropped to fill the view.
             Glide.with(context)
                     .load(filelist.get(position)).error(Glide.with(context)

                             .load(R.drawable.no_imgnew)

                             .centerCrop()).listener(new RequestListener<Drawable>() {
                 @Override
                 public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                     // Returning false leaves Glide to finish its normal failure handling, which
                     // starts the no_imgnew fallback given to error above.
                     return false;
                 }

                 @Override
                 public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                     // The progress bar is hidden only here, once the file's image is ready.
                     // Returning false still lets Glide put the drawable into the view.
                     holder.pb.setVisibility(View.GONE);
                     return false;
                 }
             }).into(holder.adapter_additem_setimage);



        }





        holder.iv_delete_addimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


             // Passes the position captured when the row was bound rather than a value read at tap
             // time, so the host gets the index this row had then.
             clickposition.deleteitem(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return filelist.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView adapter_additem_setimage,ll_addphoto,iv_delete_addimage;
        LinearLayout mainview;

     ProgressBar pb;
        public MyViewHolder(View view) {
            super(view);
            adapter_additem_setimage= view.findViewById(R.id.adapter_additem_setimage);
            iv_delete_addimage= view.findViewById(R.id.iv_delete_addimage);
            mainview= view.findViewById(R.id.mainview);
            pb=view.findViewById(R.id.pb);

        }
    }

}
