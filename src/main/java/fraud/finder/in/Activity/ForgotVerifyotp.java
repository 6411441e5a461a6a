/*
 * Handles the one-time code step of a password reset. Once six characters are typed, they are
 * compared locally with Constant.otp, and a match opens ChangepasswordActivity. A 60 second
 * countdown shows mm:ss in tv_main_time and replaces it with RESEND when it ends. Tapping that
 * label asks the server to resend a code to Constant.smobno, stores the returned code in
 * Constant.otp and restarts the countdown. The label's own text is the state that decides whether
 * a tap resends.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ForgotVerifyotp extends AppCompatActivity implements View.OnClickListener {

    EditText et_otp;
    ImageView iv_back;
    TextView bt_change;
    /**
     * Holds the latest timer so onFinish and onDestroy can cancel it; maincall replaces it each
     * time it starts one.
     */
    CountDownTimer count;
    TextView tv_main_time;
    KProgressHUD hud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);
        getSupportActionBar().hide();
        tv_main_time = (TextView) findViewById(R.id.tv_main_time);
        et_otp = (EditText) findViewById(R.id.et_otp);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_change = (TextView) findViewById(R.id.bt_change);
        bt_change.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_main_time.setOnClickListener(this);
        hud = KProgressHUD.create(ForgotVerifyotp.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Check the code as soon as all six digits are entered
                if (et_otp.getText().toString().length() == 6) {
                    // Only the code already held in Constant.otp is checked, with no request.
                    // Clearing a wrong entry fires this watcher again with length 0, which matches
                    // nothing, so there is no loop.
                    if (Constant.otp.equals(et_otp.getText().toString())) {
                        startActivity(new Intent(ForgotVerifyotp.this, ChangepasswordActivity.class));
                        overridePendingTransition(0, 0);
                    } else {
                        et_otp.setText("");
                        Toast.makeText(ForgotVerifyotp.this, "Please enter valid otp", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts a 60000 ms countdown as soon as the screen opens, so RESEND is not offered for
        // the first minute.
        maincall(60000);
    }

    void maincall(long x) {
        // Ticks every 1000 ms until x ms have passed.
        count = new CountDownTimer(x, 1000) {

            public void onTick(long millisUntilFinished) {
                // For example, a millisUntilFinished of 59000 gives toMinutes 0 and toSeconds 59,
                // shown as 00:59, and 60000 gives 01:00. The % 60 keeps seconds in 0 to 59.
                String countDownText = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tv_main_time.setText(countDownText);
            }

            public void onFinish() {
                count.cancel();
                // onClick compares against this exact text, so a change here must be matched
                // there.
                tv_main_time.setText("RESEND");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from writing to this screen's views after it is destroyed; count was
        // set by maincall in onCreate.
        count.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both bt_change and the back icon just close this screen.
            case R.id.bt_change:
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.tv_main_time:
                // Taps while the countdown is still showing are ignored.
                if (tv_main_time.getText().toString().equals("RESEND")) {
                    resend_otp_api();
                }
                break;
        }
    }

    public void resend_otp_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(ForgotVerifyotp.this)) {
            final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80 * 1000);
            final RequestParams params = new RequestParams();
            // The mobile number and API key come from static Constant fields rather than from the
            // Intent.
            params.add("user_mobile_no", Constant.smobno);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "resend_otp_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    hud.dismiss();
                    Log.d("error", res + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        try {
                            JSONObject obj = new JSONObject(res);
                            if (obj.getString("status").equals("1")) {
                                JSONObject jsonObject = obj.getJSONObject("Response");
                                // The new code replaces Constant.otp, so the watcher checks
                                // against it from now on. A fresh 60 second countdown then hides
                                // RESEND again.
                                Constant.otp = jsonObject.getString("otp");
                                maincall(60000);
                                Toast.makeText(ForgotVerifyotp.this, "Otp Send successfully", Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            } else {
                                Toast.makeText(ForgotVerifyotp.this, obj.getString("message") + "", Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ForgotVerifyotp.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }
}
