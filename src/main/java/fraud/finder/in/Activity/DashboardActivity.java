/*
 * Runs the main dashboard screen. On every resume it posts the stored user id and API key to the
 * dashboard endpoint and keeps the twelve returned amounts in fields. It then shows either the
 * helpful set or the fraud set in six shared text views. Tapping the fraud or helpful panel swaps
 * which set fills those views without another request. A navigation drawer and a search box route
 * to other screens, to the app store listing and to a share chooser. The amount fields stay null
 * until the first successful response.
 */
package fraud.finder.in.Activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {


    DrawerLayout drawer;
    LinearLayout ll_fraud, ll_helpful, ll_feedback, ll_aboutus, ll_category, ll_myfraud, ll_logout;
    LinearLayout ll_advancesearch, ll_message, ll_rateapp, ll_shareapp;
    CircleImageView slide_user_img;
    TextView tv_all, tv_you, bt_search;
    EditText et_search;
    TextView tvumonth, tvuyear, tvulifetime, tvallmonth, tvallyear, tvalllifetime;
    ImageView imgnavigation;
    /**
     * Amounts from the last successful dashboard response. The h prefix holds helpful figures and
     * the f prefix fraud figures. After it, u is the user's own figure and all is the overall
     * figure, each for month, year and lifetime. onClick copies one group of six into the six tv
     * views above.
     */
    String humonth, huyear, hulifetime, hallmonth, hallyear, halllifetime, fumonth, fuyear, fulifetime, fallmonth, fallyear, falllifetime;
    KProgressHUD hud;
    /**
     * Read once in onCreate from the PREFERENCE store; it is an empty string when no user id was
     * saved, and is sent as is with each dashboard request.
     */
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        drawer = (DrawerLayout) findViewById(R.id.navigationDrawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Ties the drawer to the toolbar; the separate imgnavigation icon also opens and closes
        // the drawer through onClick.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        // Drawer rows live inside the NavigationView, so this must run after setContentView and
        // look them up through that view.
        setNavigationMenuItmes(navigationView);
        tvumonth = (TextView) findViewById(R.id.tvumonth);
        tvuyear = (TextView) findViewById(R.id.tvuyear);
        tvulifetime = (TextView) findViewById(R.id.tvulifetime);
        tvallmonth = (TextView) findViewById(R.id.tvallmonth);
        tvallyear = (TextView) findViewById(R.id.tvallyear);
        tvalllifetime = (TextView) findViewById(R.id.tvalllifetime);
        ll_fraud = (LinearLayout) findViewById(R.id.ll_fraud);
        ll_helpful = (LinearLayout) findViewById(R.id.ll_helpful);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_you = (TextView) findViewById(R.id.tv_you);
        et_search = (EditText) findViewById(R.id.et_search);
        bt_search = (TextView) findViewById(R.id.bt_search);
        imgnavigation = (ImageView) findViewById(R.id.imgnavigation);

        // One HUD is reused for every dashboard request; get_dashboard_api shows it and its
        // response branches dismiss it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        // This is the same private preference file the logout branch writes to; user_id is read
        // here and api_key in onResume.
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        userid = preferences.getString("user_id", "");
        ll_fraud.setOnClickListener(this);
        ll_helpful.setOnClickListener(this);
        imgnavigation.setOnClickListener(this);
        tv_you.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        bt_search.setOnClickListener(this);
    }

    /**
     * Finds the nine drawer rows and the profile image inside the NavigationView and routes all
     * their clicks to this activity's onClick.
     */
    private void setNavigationMenuItmes(NavigationView navigationView) {

        ll_feedback = (LinearLayout) navigationView.findViewById(R.id.ll_feedback);
        ll_aboutus = (LinearLayout) navigationView.findViewById(R.id.ll_aboutus);
        ll_category = (LinearLayout) navigationView.findViewById(R.id.ll_category);
        ll_myfraud = (LinearLayout) navigationView.findViewById(R.id.ll_myfraud);
        ll_logout = (LinearLayout) navigationView.findViewById(R.id.ll_logout);
        slide_user_img = (CircleImageView) navigationView.findViewById(R.id.slide_user_img);
        ll_advancesearch = (LinearLayout) navigationView.findViewById(R.id.ll_advancesearch);
        ll_message = (LinearLayout) navigationView.findViewById(R.id.ll_message);
        ll_rateapp = (LinearLayout) navigationView.findViewById(R.id.ll_rateapp);
        ll_shareapp = (LinearLayout) navigationView.findViewById(R.id.ll_shareapp);
        ll_feedback.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
        ll_category.setOnClickListener(this);
        ll_myfraud.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        slide_user_img.setOnClickListener(this);
        ll_advancesearch.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_rateapp.setOnClickListener(this);
        ll_shareapp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener lands here and is dispatched by id; an id with
        // no case does nothing.
        switch (v.getId()) {
            case R.id.ll_feedback:
                startActivity(new Intent(DashboardActivity.this, FeedbackActivity.class));
                // Zero animations make the switch instant. The drawer is closed after the new
                // screen starts, so it is shut when the user comes back.
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(DashboardActivity.this, AboutusActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_category:
                startActivity(new Intent(DashboardActivity.this, CategoryActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_myfraud:
                startActivity(new Intent(DashboardActivity.this, MyfraudActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_logout:
                SharedPreferences preferences = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
                // commit writes synchronously, so the logged-out flag is stored before
                // LoginActivity starts. finishAffinity then ends this activity and those below it
                // in the task, so Back cannot return to the dashboard.
                preferences.edit().putBoolean("userlogin", false).commit();
                startActivity(new Intent(DashboardActivity.this, LoginActivity.class));
                finishAffinity();
                break;
            case R.id.slide_user_img:
                startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_advancesearch:
                startActivity(new Intent(DashboardActivity.this, AdvanceSearchActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.ll_message:
                startActivity(new Intent(DashboardActivity.this, MessageActivity.class));
                overridePendingTransition(0, 0);
                drawer.closeDrawer(GravityCompat.START);
                break;
            // Shows the fraud set held from the last response and relabels the two headings; no
            // request is made, and before any successful response these fields are still null.
            case R.id.ll_fraud:
                tvumonth.setText(fumonth);
                tvuyear.setText(fuyear);
                tvulifetime.setText(fulifetime);
                tvallmonth.setText(fallmonth);
                tvallyear.setText(fallyear);
                tvalllifetime.setText(falllifetime);
                tv_you.setText("Fraud with You");
                tv_all.setText("Fraud All Over");
                break;
            // Restores the helpful set, with the same values and labels get_dashboard_api shows
            // after each successful load.
            case R.id.ll_helpful:
                tvumonth.setText(humonth);
                tvuyear.setText(huyear);
                tvulifetime.setText(hulifetime);
                tvallmonth.setText(hallmonth);
                tvallyear.setText(hallyear);
                tvalllifetime.setText(halllifetime);
                tv_you.setText("Helpful You");
                tv_all.setText("Helpful All Over");
                break;
            case R.id.ll_rateapp:
                drawer.closeDrawer(GravityCompat.START);
                // Only an installed store app handles the market scheme. With none, startActivity
                // throws ActivityNotFoundException, which is caught below to show a toast.
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent rateApp = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rateApp);
                } catch (final ActivityNotFoundException e) {
                    Toast.makeText(DashboardActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_shareapp:
                drawer.closeDrawer(GravityCompat.START);
                // Any exception while building or starting the share chooser is caught and
                // ignored, so the only visible effect is the closed drawer.
                try {
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Fraud Findeer");
                    String shareMessage = "\nI am using it! Please Download & Share Fraud Finder App\n\nFind The Fraudery Person Or Company And Protect Yourself From it.\n" + "http://download.example/app" + "\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(shareIntent, "choose one"));
                } catch (Exception e) {
                }
                break;
            case R.id.bt_search:
                // The typed word and the emptied city and category ids reach Customsearch through
                // static Constant fields, not Intent extras. The box is cleared so it is empty on
                // return.
                Constant.custommword = et_search.getText().toString();
                Constant.cityid = "";
                Constant.categoryid = "";
                et_search.setText("");
                startActivity(new Intent(DashboardActivity.this, Customsearch.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.imgnavigation:
                // The toolbar icon toggles the drawer from its current state.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    // Close drawer
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    // Open drawer
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The key is reloaded into the shared Constant before the request because
        // get_dashboard_api and other screens such as FeedbackActivity read it from there. Calling
        // the API on every resume means coming back from any screen reloads the figures and resets
        // the view to the helpful set.
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        Constant.securityapikey = preferences.getString("api_key", "");
        get_dashboard_api();
    }

    /**
     * Shows the HUD, then, if a network is available, posts the user id and API key to appurl plus
     * get_dashboard_api. The callback fills the twelve amount fields and the drawer's profile
     * image. Without a network it dismisses the HUD at once and toasts Constant.Network_message.
     */
    public void get_dashboard_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(DashboardActivity.this)) {
            // No SSL fix-up and the standard ports 80 and 443; the timeout is 80 * 1000 = 80000
            // ms, or 80 seconds.
            final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80 * 1000);
            final RequestParams params = new RequestParams();
            params.add("fraudm_user_id", userid);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "get_dashboard_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    hud.dismiss();
                    // An HTTP failure is only logged; the user sees no message and the amounts
                    // keep their previous values.
                    Log.d("error", res + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        Log.d("res", res);
                        try {
                            JSONObject obj = new JSONObject(res);
                            // A status of "1" means success; anything else toasts the server's
                            // message. A missing key makes getString throw, which lands in the
                            // catch that only dismisses the HUD, and any fields assigned before
                            // the throw keep their new values.
                            if (obj.getString("status").equals("1")) {
                                JSONObject object = obj.getJSONObject("Response");
                                humonth = object.getString("user_help_month_amount");
                                huyear = object.getString("user_help_year_amount");
                                hulifetime = object.getString("user_help_lifetime_amount");
                                hallmonth = object.getString("help_month_amount");
                                hallyear = object.getString("help_year_amount");
                                halllifetime = object.getString("help_lifetime_amount");

                                fumonth = object.getString("user_month_amount");
                                fuyear = object.getString("user_year_amount");
                                fulifetime = object.getString("user_lifetime_amount");
                                fallmonth = object.getString("month_amount");
                                fallyear = object.getString("year_amount");
                                falllifetime = object.getString("lifetime_amount");

                                // The image is changed only when the key exists. An empty value or
                                // "BLANK" gives the default icon. Any other value is appended to
                                // imagebaseuri and loaded with a progress placeholder, falling
                                // back to the default icon on error.
                                if (object.has("dash_profile_pic")) {
                                    if (object.getString("dash_profile_pic").equals("") || object.getString("dash_profile_pic").equals("BLANK")) {
                                        Glide.with(DashboardActivity.this).load(R.drawable.ic_profile).centerCrop().into(slide_user_img);
                                    } else {
                                        Glide.with(DashboardActivity.this).load(AppControler.imagebaseuri + object.getString("dash_profile_pic")).placeholder(R.drawable.image_progressloader).error(R.drawable.ic_profile).centerCrop().into(slide_user_img);
                                    }
                                }

                                // After every successful load the view returns to the helpful set,
                                // whichever panel was last chosen.
                                tvumonth.setText(humonth);
                                tvuyear.setText(huyear);
                                tvulifetime.setText(hulifetime);
                                tvallmonth.setText(hallmonth);
                                tvallyear.setText(hallyear);
                                tvalllifetime.setText(halllifetime);
                                tv_you.setText("Helpful You");
                                tv_all.setText("Helpful All Over");
                                hud.dismiss();
                            } else {
                                Toast.makeText(DashboardActivity.this, obj.getString("message") + "", Toast.LENGTH_SHORT).show();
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
            Toast.makeText(DashboardActivity.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }

}
