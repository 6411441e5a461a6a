/*
 * Sets a new password for the user id held in Constant.forgotuserid. Submit first checks that both
 * boxes are non-blank, then that they match exactly, and only then posts to
 * user_password_update_api. A status of "1" opens the login screen and clears the task. Any other
 * status shows the server's message and keeps the user here.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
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

public class ChangepasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText et_npass,et_cnfnpass;
    TextView bt_submit;
    KProgressHUD hud;
    ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        getSupportActionBar().hide();
        et_npass = (EditText) findViewById(R.id.et_npass);
        et_cnfnpass = (EditText) findViewById(R.id.et_cnfnpass);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_submit = (TextView) findViewById(R.id.bt_submit);
        iv_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        hud = KProgressHUD.create(ChangepasswordActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.bt_submit:
                if(validate())
                {
                    // The two entries are compared untrimmed and case-sensitively. So "abc" and
                    // "abc " both pass validate but do not match.
                    if(et_npass.getText().toString().equals(et_cnfnpass.getText().toString()))
                    {
                        user_password_update_api();
                    }
                    else
                    {
                        Toast.makeText(ChangepasswordActivity.this, "Password do not match", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
    public boolean validate() {
        // The checks run in order, so only the first blank box is reported.
        if (isEmpty(et_npass)) {
            Toast.makeText(ChangepasswordActivity.this, "Please Enter N/ew Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isEmpty(et_cnfnpass)) {
            Toast.makeText(ChangepasswordActivity.this, "Please Enter Confirm New Password", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    private boolean isEmpty(EditText etText) {
        // A value is empty when its trimmed length is zero, so spaces alone count as empty.
        return etText.getText().toString().trim().length() <= 0;
    }
    public void user_password_update_api() {
        // The HUD is shown before the network check, so each outcome below dismisses it itself.
        hud.show();
        if (AppControler.isNetworkAvailable(ChangepasswordActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            // The user id comes from static state on Constant, not from the saved preferences.
            params.add("user_id",Constant.forgotuserid);
            // The password is sent exactly as typed, without trimming.
            params.add("password",et_npass.getText().toString());
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "user_password_update_api", params, new TextHttpResponseHandler() {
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
                            // Success is the string "1"; any other status falls through to the
                            // message toast.
                            if (responseValue.equals("1")) {
                                startActivity(new Intent(ChangepasswordActivity.this,LoginActivity.class));
                                overridePendingTransition(0, 0);
                                // finishAffinity closes this activity and every activity below it
                                // in the task. Pressing back from login therefore cannot return
                                // here.
                                finishAffinity();
                                hud.dismiss();
                            } else {
                                // A response with no message key throws into the catch, so only
                                // the HUD closes and no toast appears.
                                Toast.makeText(ChangepasswordActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            // With no network, nothing is sent and the shared network message is shown.
            hud.dismiss();
            Toast.makeText(ChangepasswordActivity.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }

}
