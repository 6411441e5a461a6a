/*
 * Shows fraud reports as cards with name, short description, amount and image, puts a banner ad
 * into every fifth card, and opens the detail screen on tap. The list given to the constructor is
 * the displayed list, and arraylist is a full copy that filter searches by name. A tap stores the
 * report id in the static Constant.fraudid before starting FruaddetailActivity, so that field
 * carries the selection. Each bind that qualifies for an ad builds and loads a new AdView inside
 * the card's ll_addview container.
 */
package fraud.finder.in.Activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import fraud.finder.in.Activity.FruaddetailActivity;
import fraud.finder.in.R;
import fraud.finder.in.model.Fraud;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.util.ArrayList;
import java.util.Locale;

public class Fruadadapter extends RecyclerView.Adapter<Fruadadapter.myholder> {

    Context ctx;
    /**
     * fraudlist is shared with the caller and rewritten by filter; arraylist stays as it was at
     * construction.
     */
    ArrayList<Fraud> fraudlist,arraylist;

    public Fruadadapter(Context ctx, ArrayList<Fraud> fraudlist) {

        this.ctx=ctx;
        this.fraudlist=fraudlist;
        this.arraylist = new ArrayList<Fraud>();
        this.arraylist.addAll(fraudlist);

    }

    @Override
    public myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.row_fruaditem, parent, false);
        myholder holder = new myholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final myholder holder, final int position) {

        holder.tv_name.setText(fraudlist.get(position).getFraudm_name());
        holder.tv_basicdesc.setText(fraudlist.get(position).getFraudm_basicdesc());
        holder.tv_amount.setText(fraudlist.get(position).getFraudm_amount());
        // The image path is appended to AppControler.imagebaseuri. image_progressloader shows
        // while loading, and no_imgnew replaces it if the request fails.
        Glide.with(ctx).load(AppControler.imagebaseuri+fraudlist.get(position).getFraudimage())
                .placeholder(R.drawable.image_progressloader)
                .error(R.drawable.no_imgnew)
                .into(holder.iv_img);



        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Intent carries no extras, so the id must be in Constant.fraudid before
                // startActivity runs. position is the value captured when this row was bound.
                Constant.fraudid=fraudlist.get(position).getFraudm_id();
                ctx.startActivity(new Intent(ctx,FruaddetailActivity.class));


            }
        });


        if (fraudlist.size()>position)
        {
            // Ads go on positions whose one-based index is a multiple of five. Position 4 (the
            // fifth card) gives 5 % 5 == 0 and shows a banner, while position 3 gives 4 % 5 == 4
            // and hides the container.
            if ((position +1)%5==0){
                if (position>1){
                    holder.ll_addview.setVisibility(View.VISIBLE);
                    // A new AdView is built and requested on each such bind, including when a
                    // recycled holder comes back to the same position.
                    final AdView adView = new AdView(ctx);
                    adView.setAdUnitId(ctx.getResources().getString(R.string.fraudlist));
                    adView.setAdSize(AdSize.BANNER);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // a recycled holder may still carry the banner from an earlier bind
                    holder.ll_addview.removeAllViews();
                    holder.ll_addview.addView(adView);
                    adView.loadAd(adRequest);
                    // The listener is attached after loadAd and its callbacks do nothing, so load
                    // results have no effect on the row.
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    });
                }
            }else {

                // Hiding the container on every other bind matters because holders are recycled: a
                // holder that showed an ad at position 4 would otherwise keep it when rebound to
                // position 5.
                holder.ll_addview.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return fraudlist.size();
    }

    /**
     * Matching uses only the report name, lowercased in the default locale, so "LOAN" keeps "Fake
     * Loan Offer". An empty query restores the full copy, and every change redraws all rows.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        fraudlist.clear();
        if (s.length() == 0)
        {
            fraudlist.addAll(arraylist);
        }
        else
        {
            for (Fraud sb : arraylist)
            {
                if (sb.getFraudm_name().toLowerCase(Locale.getDefault()).contains(s))
                {
                    fraudlist.add(sb);
                }
            }
        }
        notifyDataSetChanged();
    }



    class myholder extends RecyclerView.ViewHolder {

        TextView tv_name,tv_basicdesc,tv_amount;
        ImageView iv_img;
        CardView cardView;
        LinearLayout ll_addview;
        public myholder(View itemView) {
            super(itemView);


          tv_name=itemView.findViewById(R.id.tv_name);
            tv_basicdesc=itemView.findViewById(R.id.tv_basicdesc);
            tv_amount=itemView.findViewById(R.id.tv_amount);
            iv_img=itemView.findViewById(R.id.iv_img);
            ll_addview=itemView.findViewById(R.id.ll_addview);
            cardView=itemView.findViewById(R.id.cardView);

        }
    }
}
