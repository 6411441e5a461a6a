/*
 * Shows query messages about fraud reports, each with the report title, query type and amount,
 * message text, the sender's profile picture and the post's picture, and puts a banner ad into
 * every third row. It only displays the list it is given and has no filtering. Images load with
 * Glide from AppControler.imagebaseuri plus a stored path, falling back to local drawables.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fraud.finder.in.R;
import fraud.finder.in.model.Message;
import fraud.finder.in.utils.AppControler;

import java.util.ArrayList;

public class Messageadapter extends RecyclerView.Adapter<Messageadapter.myholder> {

    Context ctx;
    ArrayList<Message> messagelist;
    public Messageadapter(Context ctx, ArrayList<Message> messagelist) {

        this.ctx=ctx;
        this.messagelist=messagelist;

    }
    @Override
    public myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_messagerespose, parent, false);
        myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myholder holder, int position) {

        holder.tv_fraudtitle.setText(messagelist.get(position).getFraudm_name());
        // The amount line joins type and amount with " - ", so a type "Refund" and amount "500"
        // display as "Refund - 500". tv_type shows the type again on its own.
        holder.tv_amount.setText(messagelist.get(position).getQuery_type()+" - "+messagelist.get(position).getQuery_amount());
        holder.tv_type.setText(messagelist.get(position).getQuery_type());
        holder.tv_message.setText(messagelist.get(position).getQuery_message());
        // An empty path or the literal "BLANK" means no picture, so the server is not asked and
        // the local ic_profile drawable is loaded instead.
        if (!messagelist.get(position).getSend_message_user_profile().equals("")&&!messagelist.get(position).getSend_message_user_profile().equals("BLANK")){
            Glide.with(ctx)
                    .load(AppControler.imagebaseuri+messagelist.get(position).getSend_message_user_profile())
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .centerCrop()
                    .into(holder.user_img);
        }else {
            // Loading the drawable through Glide, rather than leaving the view alone, replaces
            // whatever picture a recycled holder last showed and supersedes its earlier request.
            Glide.with(ctx).load(R.drawable.ic_profile)
                    .centerCrop()
                    .into(holder.user_img);
        }



        // The post picture follows the same empty-or-"BLANK" rule, with no_imgnew as both
        // placeholder and fallback.
        if (!messagelist.get(position).getSend_message_user_post_profile().equals("")&&!messagelist.get(position).getSend_message_user_post_profile().equals("BLANK")){
            Glide.with(ctx)
                    .load(AppControler.imagebaseuri+messagelist.get(position).getSend_message_user_post_profile())
                    .placeholder(R.drawable.no_imgnew)
                    .error(R.drawable.no_imgnew)
                    .centerCrop()
                    .into(holder.user_postimg);
        }else {
            Glide.with(ctx).load(R.drawable.no_imgnew)
                    .centerCrop()
                    .into(holder.user_postimg);
        }

        if (messagelist.size()>position)
        {
            // Banners appear where the one-based index is a multiple of three: positions 2, 5 and
            // 8 give 3, 6 and 9. Position 3 gives 4 % 3 == 1 and hides ll_addview.
            if ((position +1)%3==0){
                if (position>1){
                    holder.ll_addview.setVisibility(View.VISIBLE);

                    // Each qualifying bind creates and loads a new AdView with the message ad unit
                    // string. No listener is attached, so load outcomes are not observed.
                    final AdView adView = new AdView(ctx);
                    adView.setAdUnitId(ctx.getResources().getString(R.string.message));
                    adView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // a recycled holder may still carry the banner from an earlier bind
                    holder.ll_addview.removeAllViews();
                    holder.ll_addview.addView(adView);
                    adView.loadAd(adRequest);

                }
            }else {

                // Hiding here keeps a recycled holder that once carried a banner from showing it
                // on a row without an ad.
                holder.ll_addview.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return messagelist.size();
    }

    class myholder extends RecyclerView.ViewHolder {

     ImageView user_postimg,user_img;
     TextView tv_amount,tv_type,tv_message,tv_fraudtitle;
        LinearLayout ll_addview;

        public myholder(View itemView) {
            super(itemView);
           user_postimg=itemView.findViewById(R.id.user_postimg);
           user_img=itemView.findViewById(R.id.user_img);
           tv_amount=itemView.findViewById(R.id.tv_amount);
           tv_type=itemView.findViewById(R.id.tv_type);
            tv_message=itemView.findViewById(R.id.tv_message);
            tv_fraudtitle=itemView.findViewById(R.id.tv_fraudtitle);

            ll_addview=itemView.findViewById(R.id.ll_addview);
        }
    }
}
