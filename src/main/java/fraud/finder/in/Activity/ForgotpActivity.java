/*
 * Collects a mobile number, posts it with the API key to the forget_password_api endpoint, and on
 * a status of "1" moves to the OTP verification screen. The one-time code and the user id from the
 * response are placed in static Constant fields before that screen starts, since the Intent
 * carries no extras. The progress HUD is shown when a request begins and dismissed on failure, on
 * either status and on a parse error.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

public class ForgotpActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back;
    String userid;
    KProgressHUD hud;
    TextView bt_submit;
    EditText et_mobno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotp);
        getSupportActionBar().hide();
        bt_submit=(TextView)findViewById(R.id.bt_submit);
        et_mobno=(EditText)findViewById(R.id.et_mobno);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        hud = KProgressHUD.create(ForgotpActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Read from the "PREFERENCE" store and empty when nothing is saved under "user_id".
        userid = prefs.getString("user_id", "");
    }



    /**
     * The HUD is shown before the connectivity check, so the offline branch must dismiss it as
     * well as the network callbacks.
     */
    public void forget_password_api(String mobileno) {
        hud.show();
        if (AppControler.isNetworkAvailable(ForgotpActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 80000 ms is an 80 second timeout.
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_mobile_no", mobileno);
            params.add("api_key", Constant.securityapikey);

            String url = AppControler.appurl + "forget_password_api";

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
                            // A missing "status", "Response" or "user" key throws a JSONException,
                            // which falls to the catch below and only dismisses the HUD.
                            if (jsonObject.getString("status").equals("1")) {
                                JSONObject responseobj = jsonObject.getJSONObject("Response");
                                JSONObject jobj = responseobj.getJSONObject("user");

                                // These static fields are the only hand-off to ForgotVerifyotp, so
                                // they are set before startActivity.
                                Constant.otp=responseobj.getString("otp");
                                Constant.forgotuserid=jobj.getString("user_id");


                                Intent verify = new Intent(ForgotpActivity.this, ForgotVerifyotp.class);
                                startActivity(verify);
                                // Passing 0 for both animations switches the transition animation
                                // off.
                                overridePendingTransition(0, 0);
                                hud.dismiss();

                            } else {
                                // Any status other than "1" shows the server's "message" text and
                                // stays on this screen.
                                Toast.makeText(ForgotpActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ForgotpActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // Length counts characters, not digits: empty gives "Please enter mobile number",
                // and anything but exactly 10 characters, e.g. 9, gives the invalid-number toast.
                if (et_mobno.getText().toString().length() > 0) {
                    if (et_mobno.getText().toString().length()==10) {

                        // The number is stored statically before the request is sent, whether or
                        // not the request succeeds.
                        Constant.smobno=et_mobno.getText().toString();
                        forget_password_api(et_mobno.getText().toString());

                    } else {
                        Toast.makeText(ForgotpActivity.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ForgotpActivity.this, "Please enter mobile number", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
}
