/*
 * Confirms the phone number entered at sign-up by matching a six-character code against the one
 * held in Constant.otp, then registers the user. Once the field reaches six characters the
 * comparison runs. A match posts the sign-up details from Constant through user_save_data_api,
 * which on success stores the user in the "PREFERENCE" preferences, sets the login flag and opens
 * the dashboard. A 60-second countdown runs alongside. When it ends, the timer label becomes a
 * RESEND button that calls resend_otp_api, which replaces Constant.otp and restarts the countdown.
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

public class Verifyotp extends AppCompatActivity implements View.OnClickListener{

    TextView bt_change,tv_main_time,tv_mobno;
    EditText et_otp;
    ImageView iv_back;
    KProgressHUD hud;
    /**
     * The current countdown; a resend replaces it, and onDestroy cancels it.
     */
    CountDownTimer count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verifyotp);
        getSupportActionBar().hide();
        tv_main_time=(TextView)findViewById(R.id.tv_main_time);
        tv_mobno=(TextView)findViewById(R.id.tv_mobno);
        et_otp=(EditText)findViewById(R.id.et_otp);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        bt_change=(TextView)findViewById(R.id.bt_change);
        bt_change.setOnClickListener(Verifyotp.this);
        iv_back.setOnClickListener(Verifyotp.this);
        tv_main_time.setOnClickListener(Verifyotp.this);
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The check runs only at exactly six characters, so shorter input just waits.
                if(et_otp.getText().toString().length()==6)
                {
                    // The comparison is local: the expected code was stored in Constant.otp
                    // earlier, and the server is not asked to verify it.
                    if(Constant.otp.equals(et_otp.getText().toString()))
                    {
                        user_save_data_api();
                    }
                    else
                    {
                        // Clearing the field fires onTextChanged again with length 0, which does
                        // nothing, so no loop follows.
                        et_otp.setText("");
                        Toast.makeText(Verifyotp.this, "Please enter valid otp", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_mobno.setText(Constant.smobno);
        // 60000 ms gives the user one minute before a resend is allowed.
        maincall(60000);
    }
    void maincall(long time)
    {
        // Ticks every 1000 ms. For example, 45000 ms left shows as 00:45 and 61000 ms as 01:01.
        count=new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished)
            {
                // % 60 keeps only the seconds within the current minute; the minutes % 60 would
                // drop whole hours, which a one-minute timer does not reach.
                String text = String.format(Locale.getDefault(), "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
                tv_main_time.setText(text);
            }
            public void onFinish()
            {
                count.cancel();
                // This text also acts as state: onClick resends only while the label reads RESEND,
                // so taps during the countdown are ignored.
                tv_main_time.setText("RESEND");
            }

        }.start();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops a running countdown, so onTick stops calling setText after the screen is gone.
        count.cancel();
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Change number and back both simply close this screen.
            case R.id.bt_change:
            case R.id.iv_back:
            {
                overridePendingTransition(0,0);
                finish();
                break;
            }
            case R.id.tv_main_time:
            {
                if(tv_main_time.getText().toString().equals("RESEND"))
                {
                    resend_otp_api();
                }
                break;
            }
        }
    }
    /**
     * Sends the sign-up details held in Constant; this runs only after the typed code has matched.
     */
    public void user_save_data_api()
    {
        hud.show();
        if (AppControler.isNetworkAvailable(this))
        {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_username", Constant.susername);
            params.add("user_fullname", Constant.sfname);
            params.add("user_mobile_no", Constant.smobno);
            params.add("password", Constant.spass);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "user_save_data_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    hud.dismiss();
                    Log.d("error", "" + responseString);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    if (responseString != null)
                    {
                        Log.d("res", responseString);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(responseString);
                            // Status "1" means the account was created. Otherwise the server's
                            // message is shown and the user stays on this screen.
                            if (jsonObject.getString("status").equals("1"))
                            {
                                JSONObject jsonObjectreturn = jsonObject.getJSONObject("Response");
                                // commit writes synchronously, so the userlogin flag that
                                // Splashcheckpermission reads is saved before the dashboard opens.
                                getSharedPreferences("PREFERENCE",MODE_PRIVATE).edit()
                                .putString("user_id",jsonObjectreturn.getString("user_id"))
                                .putString("user_fullname",jsonObjectreturn.getString("user_fullname"))
                                .putString("user_mobile_no",jsonObjectreturn.getString("user_mobile_no"))
                                .putBoolean("userlogin",true)
                                .commit();
                                startActivity(new Intent(Verifyotp.this,DashboardActivity.class));
                                overridePendingTransition(0,0);
                                // finishAffinity closes this screen and those below it in the
                                // task, so backing out of the dashboard does not lead back into
                                // the sign-up flow.
                                finishAffinity();
                                hud.dismiss();
                            }
                            else
                            {
                                Toast.makeText(Verifyotp.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        }
                        catch (Exception ex)
                        {
                            hud.dismiss();
                        }
                    }
                }
            });
        }
        else
        {
            hud.dismiss();
            Toast.makeText(this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks the server to send a new code to the same number. On success the new code replaces
     * Constant.otp, so the previous code no longer matches.
     */
    public void resend_otp_api()
    {
        hud.show();
        if (AppControler.isNetworkAvailable(this))
        {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_mobile_no", Constant.smobno);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "resend_otp_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
                {
                    hud.dismiss();
                    Log.d("error", "" + responseString);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString)
                {
                    if (responseString != null)
                    {
                        try
                        {
                            JSONObject jsonObject = new JSONObject(responseString);
                            if (jsonObject.getString("status").equals("1"))
                            {
                                JSONObject jsonObjectreturn=jsonObject.getJSONObject("Response");
                                Constant.otp=jsonObjectreturn.getString("otp");
                                // Restarts the one-minute countdown; the old timer has already
                                // finished, because resend is only reachable after onFinish.
                                maincall(60000);
                                Toast.makeText(Verifyotp.this, "Otp Send successfully", Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                            else
                            {
                                Toast.makeText(Verifyotp.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        }
                        catch (Exception ex)
                        {
                            hud.dismiss();
                        }
                    }
                }
            });
        }
        else
        {
            hud.dismiss();
            Toast.makeText(this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
