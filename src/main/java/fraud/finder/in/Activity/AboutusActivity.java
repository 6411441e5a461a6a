/*
 * Shows the about text in one of three languages. onCreate wires the back arrow and three language
 * tabs, builds the progress HUD, then posts once to get_about_info_api; on a status of "1" the
 * three HTML strings from the first Response entry are kept in fields and the English one is
 * rendered. Tapping a tab recolors the tabs and renders the kept string for that language. Until
 * the reply has been stored, a tab renders the initial empty string, so nothing shows.
 */
package fraud.finder.in.Activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutusActivity extends AppCompatActivity implements View.OnClickListener {
    TextView tv_about,bt_engabt,bt_hinabt,bt_gujabt;
    ImageView iv_back;
    KProgressHUD hud;
    /**
     * These hold the server's HTML for each language. They start as empty strings so a tab tapped
     * before the reply arrives shows blank text.
     */
    String english="",hindi="",gujartai="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        getSupportActionBar().hide();
        tv_about = (TextView) findViewById(R.id.tv_about);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_engabt = (TextView) findViewById(R.id.bt_engabt);
        bt_hinabt = (TextView) findViewById(R.id.bt_hinabt);
        bt_gujabt = (TextView) findViewById(R.id.bt_gujabt);
        iv_back.setOnClickListener(this);
        bt_engabt.setOnClickListener(this);
        bt_hinabt.setOnClickListener(this);
        bt_gujabt.setOnClickListener(this);
        // Built once here, then shown and dismissed by get_about_info_api depending on how the
        // request ends.
        hud = KProgressHUD.create(AboutusActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        get_about_info_api();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Called with zero resources so that no exit animation plays when the screen
                // closes.
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.bt_engabt:
                // Each case sets all three colors, so exactly one tab ends up selected and the
                // previous selection is cleared.
                bt_engabt.setTextColor(getResources().getColor(R.color.selectedtextcolor));
                bt_hinabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                bt_gujabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                // API 24 (N) and later take a flags argument; older versions only have the
                // one-argument fromHtml.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_about.setText(Html.fromHtml(english, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_about.setText(Html.fromHtml(english));
                }
                break;
            case R.id.bt_hinabt:
                bt_engabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                bt_hinabt.setTextColor(getResources().getColor(R.color.selectedtextcolor));
                bt_gujabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_about.setText(Html.fromHtml(hindi, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_about.setText(Html.fromHtml(hindi));
                }
                break;
            case R.id.bt_gujabt:
                bt_engabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                bt_hinabt.setTextColor(getResources().getColor(R.color.unselectedtextcolor));
                bt_gujabt.setTextColor(getResources().getColor(R.color.selectedtextcolor));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_about.setText(Html.fromHtml(gujartai, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tv_about.setText(Html.fromHtml(gujartai));
                }
                break;
        }
    }

    public void get_about_info_api() {
        // The HUD goes up before the network check, so the branches below each call dismiss on
        // their own path.
        hud.show();
        if (AppControler.isNetworkAvailable(AboutusActivity.this)) {
            // Per the library's constructor, this means no response fix, HTTP on port 80 and HTTPS
            // on port 443. The timeout is 80000 ms, which is 80 seconds.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            // Only the API key is sent; the about text is not tied to a user.
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "get_about_info_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hud.dismiss();
                    Log.d("error", responseString + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (responseString != null) {
                        Log.d("res", responseString);
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String responseValue = jsonObject.getString("status");
                            // The status is compared as the string "1". Any other value shows the
                            // server's message field in a toast instead.
                            if (responseValue.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Response");
                                // Only element 0 of Response is read. An empty array or a missing
                                // key throws and lands in the catch below.
                                english = jsonArray.getJSONObject(0).getString("about_eng");
                                hindi = jsonArray.getJSONObject(0).getString("about_hindi");
                                gujartai = jsonArray.getJSONObject(0).getString("about_guj");
                                // English is shown first after loading. The tab colors are not
                                // changed here.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tv_about.setText(Html.fromHtml(english, Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    tv_about.setText(Html.fromHtml(english));
                                }
                                hud.dismiss();
                            } else {
                                Toast.makeText(AboutusActivity.this, jsonObject.getString("message") + "", Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            // A parse failure is swallowed: the HUD is closed and the text view
                            // keeps what it had.
                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            // Without a network no request is made, and the shared network message is shown.
            hud.dismiss();
            Toast.makeText(AboutusActivity.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }
}
