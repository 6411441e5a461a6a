/*
 * Shows one fraud report fetched by the id in Constant.fraudid, lets other users send a message, a
 * "helpful" note with an amount, or a report about it, and shows ads. onCreate binds the views,
 * raises a visit counter kept as a string in shared preferences, loads a full-screen interstitial
 * once the counter reaches 5, saves the counter and loads a banner. onResume resets the saved
 * counter after that threshold and calls get_fraud_detail_api. That call fills the text views and
 * image slider and sets fraudpostid and frauduserid, which insert_commonquery_api later sends. The
 * three dialogs inflate one shared layout and reassign the same Submit, Cancel and EditText fields
 * each time.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.Activity.adapter.Multipostslider;
import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class FruaddetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * fraudpostid and frauduserid stay null until get_fraud_detail_api gets a status "1" response;
     * userid comes from shared preferences and is empty when no user is saved.
     */
    String userid,frauduserid,fraudpostid;
    KProgressHUD hud;
    TextView tv_category,tv_fname,tv_ftype,tv_basicdesc,tv_fulldesc,tv_address,tv_mobno,tv_email,tv_website,tv_amount,tv_link,tv_country,tv_city;
    TextView  bt_edit,bt_helpful,bt_report,bt_sendmessage;
    ImageView iv_back,iv_home,noimg_availble;
    /**
     * Rebuilt from scratch on each detail response, so a refresh never adds duplicate pages.
     */
    ArrayList<String> imagelist;
    ViewPager multiimageslider;
    CircleIndicator indicator;
    /**
     * Reassigned every time a dialog opens, so these fields always point at the widgets of the
     * dialog shown most recently.
     */
    TextView Cancel,Submit;
    EditText et_message,et_amount;
    InterstitialAd mInterstitialAd;
     /**
      * Visit counter stored as a string under "admobcount"; onCreate replaces this default with
      * the incremented stored value.
      */
     String admobcount="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fruaddetail);
        getSupportActionBar().hide();
        noimg_availble=(ImageView)findViewById(R.id.noimg_availble);
        multiimageslider=(ViewPager)findViewById(R.id.multiimageslider);
        indicator=(CircleIndicator) findViewById(R.id.indicator);
        iv_home=(ImageView)findViewById(R.id.iv_home);
        bt_edit=(TextView)findViewById(R.id.bt_edit);
        tv_category=(TextView)findViewById(R.id.tv_category);
        tv_fname=(TextView)findViewById(R.id.tv_fname);
        tv_ftype=(TextView)findViewById(R.id.tv_ftype);
        tv_basicdesc=(TextView)findViewById(R.id.tv_basicdesc);
        tv_fulldesc=(TextView)findViewById(R.id.tv_fulldesc);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_country=(TextView)findViewById(R.id.tv_country);
        tv_city=(TextView)findViewById(R.id.tv_city);
        tv_mobno=(TextView)findViewById(R.id.tv_mobno);
        tv_email=(TextView)findViewById(R.id.tv_email);
        tv_website=(TextView)findViewById(R.id.tv_website);
        tv_amount=(TextView)findViewById(R.id.tv_amount);
        tv_link=(TextView)findViewById(R.id.tv_link);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        bt_sendmessage=(TextView) findViewById(R.id.bt_sendmessage);
        bt_helpful=(TextView) findViewById(R.id.bt_helpful);
        bt_report=(TextView)findViewById(R.id.bt_report);
        iv_home.setOnClickListener(this);
        bt_edit.setOnClickListener(this);
        bt_sendmessage.setOnClickListener(this);
        bt_helpful.setOnClickListener(this);
        bt_report.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        hud = KProgressHUD.create(FruaddetailActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        userid=prefs.getString("user_id","");
        // An empty stored value starts the count at "1"; otherwise it is parsed and raised by one,
        // e.g. "4" becomes "5". A non-numeric stored value would make Integer.parseInt throw.
        admobcount = getSharedPreferences("PREFERENCE",MODE_PRIVATE).getString("admobcount","");
        if (admobcount.equals("")){
            admobcount=String.valueOf(1);
        }else{
            admobcount =String.valueOf(Integer.parseInt(admobcount)+1);
        }
        // True for any count of 5 or more, so from the fifth visit on an interstitial is
        // requested.
        if (admobcount.equals("5") || Integer.parseInt(admobcount)>=5){
            fulladdload();
        }
        // commit() writes synchronously, so the incremented count is saved before the banner load
        // starts.
        getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("admobcount",admobcount).commit();
        admobload();
    }

    public void admobload(){
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // At a count of 5 or more the saved value becomes "0", so the next onCreate yields "1" and
        // four more visits pass before the next interstitial. The in-memory admobcount is not
        // changed, so every later resume of this instance writes "0" again.
        if (admobcount.equals("5") ||Integer.parseInt(admobcount)>=5){
            getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit().putString("admobcount","0").commit();
        }
        // Fetched on every resume, not only on creation, so coming back from another screen
        // reloads the report.
        get_fraud_detail_api();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                overridePendingTransition(0,0);
                finish();
                break;
            case R.id.iv_home:
                Intent home=new Intent(FruaddetailActivity.this,DashboardActivity.class);
                startActivity(home);
                overridePendingTransition(0,0);
                // finishAffinity closes this activity and those below it in the task, so the
                // dashboard is left as the only screen.
                finishAffinity();
                break;

            // bt_edit is visible only when the signed-in user owns the post, as decided in
            // get_fraud_detail_api.
            case R.id.bt_edit:
                Intent edit=new Intent(FruaddetailActivity.this,EditfraudActivity.class);
                startActivity(edit);
                overridePendingTransition(0,0);
                break;

            case R.id.bt_sendmessage:
                Showmessagedialogue();
                break;

            case R.id.bt_helpful:
                showhelpfuldialogue();
                break;

            case R.id.bt_report:
                shwreportdialogue();
                break;
        }
    }

    /**
     * Message dialog: the amount field is hidden, and a non-empty message is sent as query type
     * "Message" with amount "0".
     */
    public void Showmessagedialogue() {
        LayoutInflater li = LayoutInflater.from(FruaddetailActivity.this);
        View promptsView = li.inflate(R.layout.custom_messagehelpfuldialogue, null);
        // Not cancelable, so only the Cancel text closes it; back presses and outside taps are
        // ignored.
        final AlertDialog dialog = new AlertDialog.Builder(FruaddetailActivity.this).setCancelable(false).setView(promptsView).create();
        Submit=(TextView)promptsView.findViewById(R.id.tv_submit);
        Cancel=(TextView)promptsView.findViewById(R.id.tv_cancel);
        et_message=(EditText)promptsView.findViewById(R.id.et_message);
        et_amount=(EditText)promptsView.findViewById(R.id.et_amount);
        et_amount.setVisibility(View.GONE);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked, so a message of just spaces passes.
                if (et_message.getText().toString().length()>0){
                    dialog.dismiss();
                    insert_commonquery_api("Message","0",et_message.getText().toString());
                }else{
                    Toast.makeText(FruaddetailActivity.this, "Please Enter Message", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // A transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }



    /**
     * Helpful dialog: both the message and the amount must be non-empty; the amount is sent
     * exactly as typed, with no numeric check.
     */
    public void showhelpfuldialogue() {
        LayoutInflater li = LayoutInflater.from(FruaddetailActivity.this);
        View promptsView = li.inflate(R.layout.custom_messagehelpfuldialogue, null);
        final AlertDialog dialog = new AlertDialog.Builder(FruaddetailActivity.this).setCancelable(false).setView(promptsView).create();
        Submit=(TextView)promptsView.findViewById(R.id.tv_submit);
        Cancel=(TextView)promptsView.findViewById(R.id.tv_cancel);
        et_message=(EditText)promptsView.findViewById(R.id.et_message);
        et_amount=(EditText)promptsView.findViewById(R.id.et_amount);
        et_amount.setVisibility(View.VISIBLE);
        et_message.setHint("How many money did you save from this post?");
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (et_message.getText().toString().length()>0){

                    if (et_amount.getText().toString().length()>0){
                        dialog.dismiss();
                        insert_commonquery_api("Helpful",et_amount.getText().toString(),et_message.getText().toString());
                    }else{

                        Toast.makeText(FruaddetailActivity.this, "Please Enter Amount", Toast.LENGTH_SHORT).show();
                    }

                }else{
                    Toast.makeText(FruaddetailActivity.this, "Please Enter Report Message", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }



    /**
     * Report dialog: the amount field is hidden, and a non-empty message is sent as query type
     * "Report" with amount "0".
     */
    public void shwreportdialogue() {
        LayoutInflater li = LayoutInflater.from(FruaddetailActivity.this);
        View promptsView = li.inflate(R.layout.custom_messagehelpfuldialogue, null);
        final AlertDialog dialog = new AlertDialog.Builder(FruaddetailActivity.this).setCancelable(false).setView(promptsView).create();
        Submit=(TextView)promptsView.findViewById(R.id.tv_submit);
        Cancel=(TextView)promptsView.findViewById(R.id.tv_cancel);
        et_message=(EditText)promptsView.findViewById(R.id.et_message);
        et_amount=(EditText)promptsView.findViewById(R.id.et_amount);
        et_amount.setVisibility(View.GONE);
        et_message.setHint("Any Problem With This Post?");
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (et_message.getText().toString().length()>0){
                    dialog.dismiss();
                    insert_commonquery_api("Report","0",et_message.getText().toString());
                }else{
                    Toast.makeText(FruaddetailActivity.this, "Please Enter Report Message", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Posts the current user, the post id, the post owner's id, the query type, the amount and the
     * message. For status "1" and for any other status alike, the server's "message" is shown as a
     * toast, so the user sees the server's wording either way.
     */
    public void insert_commonquery_api(String query_type,String amount,String message) {
        hud.show();
        if (AppControler.isNetworkAvailable(FruaddetailActivity.this)) {
            // false leaves SSL certificate checks on; 80 and 443 are the HTTP and HTTPS ports. The
            // timeout below is 80 seconds.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_id",userid);
            params.add("post_id",fraudpostid);
            params.add("user_post_id",frauduserid);
            params.add("query_type",query_type);
            params.add("query_amount",amount);
            params.add("query_message",message);
            params.add("api_key", Constant.securityapikey);
            String url = AppControler.appurl + "insert_commonquery_api";

            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hud.dismiss();
                    Log.d("error", "" + response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (response != null) {
                        Log.d("res", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {

                                Toast.makeText(FruaddetailActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();

                            } else {
                                Toast.makeText(FruaddetailActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();

                            }
                        } catch (Exception e) {

                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            hud.dismiss();
            Toast.makeText(FruaddetailActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }

    public void get_fraud_detail_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(FruaddetailActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            // The report id is read from the static Constant.fraudid rather than from Intent
            // extras.
            params.add("fraudm_id",Constant.fraudid);
            params.add("api_key", Constant.securityapikey);
            String url = AppControler.appurl + "get_fraud_detail_api";

            client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hud.dismiss();
                    Log.d("error", "" + response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (response != null) {
                        Log.d("res", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("1")) {
                                JSONObject jobj=jsonObject.getJSONObject("Response");
                                fraudpostid=jobj.getString("fraudm_id");
                                frauduserid=jobj.getString("fraudm_user_id");

                                // Ownership check: the owner sees only Edit, and everyone else
                                // sees Message, Helpful and Report instead.
                                if (userid.equals(frauduserid)){
                                    bt_edit.setVisibility(View.VISIBLE);
                                    bt_sendmessage.setVisibility(View.GONE);
                                    bt_helpful.setVisibility(View.GONE);
                                    bt_report.setVisibility(View.GONE);
                                }else{
                                    bt_edit.setVisibility(View.GONE);
                                    bt_sendmessage.setVisibility(View.VISIBLE);
                                    bt_helpful.setVisibility(View.VISIBLE);
                                    bt_report.setVisibility(View.VISIBLE);
                                }
                                tv_category.setText(jobj.getString("fraud_categoryname"));
                                tv_country.setText(jobj.getString("country_name"));
                                tv_city.setText(jobj.getString("city_name"));
                                tv_fname.setText(jobj.getString("fraudm_name"));
                                tv_ftype.setText(jobj.getString("fraudm_type"));
                                tv_basicdesc.setText(jobj.getString("fraudm_basicdesc"));
                                tv_fulldesc.setText(jobj.getString("fraudm_fulldesc"));
                                tv_address.setText(jobj.getString("fraudm_address"));
                                tv_mobno.setText(jobj.getString("fraudm_mobileno"));
                                tv_email.setText(jobj.getString("fraudm_email"));
                                tv_website.setText(jobj.getString("fraudm_website"));
                                tv_amount.setText(jobj.getString("fraudm_amount"));
                                tv_link.setText(jobj.getString("fraudm_link"));

                                // Looks up keys fraudm_images1 to fraudm_images5 and skips values
                                // that are "" or "false". For example, if only images1 and images3
                                // hold URLs, the list has 2 entries and the indicator is shown. A
                                // missing key throws and jumps to the catch, leaving the views
                                // filled so far.
                                imagelist = new ArrayList<>();
                                for (int k=1;k<=5;k++){
                                    if (!jobj.getString("fraudm_images"+k).equals("") && !jobj.getString("fraudm_images"+k).equals("false") && jobj.getString("fraudm_images"+k)!=null){
                                        imagelist.add(jobj.getString("fraudm_images"+k));
                                    }
                                }
                                if (imagelist.size()>0){
                                    multiimageslider.setVisibility(View.VISIBLE);
                                    noimg_availble.setVisibility(View.GONE);
                                    multiimageslider.setAdapter(new Multipostslider(FruaddetailActivity.this,imagelist));
                                    indicator.setViewPager(multiimageslider);
                                    // With one image there is nothing to page through, so the dot
                                    // indicator is hidden.
                                    if (imagelist.size()>1) {
                                        indicator.setVisibility(View.VISIBLE);
                                    }else{
                                        indicator.setVisibility(View.GONE);
                                    }

                                }else{
                                    // With no usable image a placeholder image replaces the
                                    // slider.
                                    noimg_availble.setVisibility(View.VISIBLE);
                                    multiimageslider.setVisibility(View.GONE);
                                }


                                hud.dismiss();

                            } else {
                                Toast.makeText(FruaddetailActivity.this, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();

                            }
                        } catch (Exception e) {

                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            hud.dismiss();
            Toast.makeText(FruaddetailActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds an interstitial from the unit id in the frauddetai2 string resource and shows it from
     * onAdLoaded, so it appears as soon as loading finishes rather than at a chosen moment.
     */
    public void fulladdload(){
        mInterstitialAd = new InterstitialAd(FruaddetailActivity.this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.frauddetai2));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
                super.onAdLoaded();
            }
        });
    }


}
