/*
 * Signs a user in. The login form is checked locally, then posted to the server's check_login_api
 * endpoint, and a successful reply is saved to the private "PREFERENCE" shared preferences before
 * the dashboard opens. onCreate wires every tappable view to the single onClick switch, which
 * routes to signup, forgot-password, the terms screen or the login request. The submit path runs
 * validate, then requires the terms checkbox, then calls check_login_api, which shows the progress
 * HUD and dismisses it on its exits. The eye icon switches the password field between masked and
 * plain text through the passwordNotVisible flag.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener{
    EditText etUsername, etPassword;
    TextView bt_submit,bt_forgot,terms,policy;
    LinearLayout ll_signup;
    KProgressHUD hud;
    ImageView iv_showpassword;
    /**
     * Flag for the eye icon: 1 means the password is currently masked and 0 means it is shown. It
     * starts at 0, so the first tap takes the 0 branch, which sets the masked input type and flips
     * the flag to 1.
     */
    int passwordNotVisible = 0;
  CheckBox cb_checked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();

        bt_forgot=findViewById(R.id.bt_forgot);
        iv_showpassword=findViewById(R.id.iv_showpassword);
        cb_checked=findViewById(R.id.cb_checked);

        etUsername = (EditText) findViewById(R.id.etUsername);
        etPassword = (EditText) findViewById(R.id.etPassword);
        ll_signup = (LinearLayout) findViewById(R.id.ll_signup);
        bt_submit = (TextView)findViewById(R.id.bt_submit);
        terms=findViewById(R.id.terms);
        policy=findViewById(R.id.policy);

        ll_signup.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        terms.setOnClickListener(this);
        bt_forgot.setOnClickListener(this);
        policy.setOnClickListener(this);
        iv_showpassword.setImageResource(R.drawable.pwdhide);
        // The HUD is built once and reused; check_login_api shows it and each response branch
        // dismisses it.
        hud= KProgressHUD.create(LoginActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        //set on Password hide and show in Edit text
        iv_showpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 reveals the text and flag 0 masks it. Each branch flips the flag and
                // swaps the icon, so the next tap does the opposite.
                if (passwordNotVisible == 1) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordNotVisible = 0;
                    iv_showpassword.setImageResource(R.drawable.pwdshow);
                } else if (passwordNotVisible == 0) {
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_showpassword.setImageResource(R.drawable.pwdhide);
                    passwordNotVisible = 1;
                }
                // Moves the cursor back to the end of the typed password after the input type
                // changes.
                etPassword.setSelection(etPassword.length());
            }
        });
    }
    /**
     * The username is checked before the password, and the method returns at the first empty
     * field, so only one toast shows; with both fields empty only the username message appears.
     */
    public boolean validate() {
        if(isEmpty(etUsername)) {
            Toast.makeText(this, Constant.username_message,Toast.LENGTH_SHORT).show();
            return false;
        }
        if(isEmpty(etPassword)) {
            Toast.makeText(this, Constant.password_message,Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Trims before measuring, so a field holding only spaces counts as empty; the text sent by
     * onClick is not trimmed.
     */
    private boolean isEmpty(EditText inputEditText) {
        return inputEditText.getText().toString().trim().length() <= 0;
    }
    /**
     * Sends the username, the password and the trimmed api key as form parameters. With no network
     * it only shows a toast and sends nothing.
     */
    public void check_login_api(String username,String password){
        hud.show();
        if (!AppControler.isNetworkAvailable(LoginActivity.this)) {
            hud.dismiss();
            Toast.makeText(LoginActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            // The timeout is in milliseconds, so 80000 means 80 seconds.
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_username",username);
            params.add("password",password);
            params.add("api_key", Constant.securityapikey.trim());
            client.post(AppControler.appurl+"check_login_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    hud.dismiss();
                    Log.d("error",""+responseString);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if(responseString!= null){
                        Log.d("res",responseString);
                        try {
                            JSONObject jobj = new JSONObject(responseString);
                            // getString turns a numeric status into text, so both 1 and "1" in the
                            // reply count as success; any other value shows the server's message.
                            if(jobj.getString("status").equals("1")){
                                JSONObject jobj_response=jobj.getJSONObject("Response");
                                // userlogin is set to true and admobcount is reset to "0" on every
                                // login. commit writes synchronously, so the values are stored
                                // before the dashboard starts.
                                SharedPreferences.Editor editor = getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit();
                                editor.putString("user_id", jobj_response.getString("user_id"));
                                editor.putString("user_fullname", jobj_response.getString("user_fullname"));
                                editor.putString("user_mobile_no", jobj_response.getString("user_mobile_no"));
                                editor.putBoolean("userlogin",true);
                                editor.putString("admobcount","0");
                                editor.commit();
                                Intent i = new Intent(LoginActivity.this, DashboardActivity.class);
                                startActivity(i);
                                overridePendingTransition(0, 0);
                                // Finishing removes the login screen from the back stack, so Back
                                // from the dashboard does not return here.
                                finish();
                                hud.dismiss();
                            }else{
                                Toast.makeText(LoginActivity.this,""+jobj.getString("message"),Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_signup:
                Intent i = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(i);
                overridePendingTransition(0,0);
                break;
            case R.id.bt_submit:
                if(validate()){
                    // Passing validation is not enough; the terms checkbox must also be ticked
                    // before any request is sent.
                    if (cb_checked.isChecked()){
                    check_login_api(etUsername.getText().toString(),etPassword.getText().toString());
                    }else {
                        Toast.makeText(this,"Please Accept the Terma Condition and Privacy Policy",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.terms:
                // The terms and policy links open the same screen; only the value left in the
                // static Constant.termstype differs, "1" here and "2" for the policy link.
                Constant.termstype = "1";
                startActivity(new Intent(LoginActivity.this, Termsscreen.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.policy:
                Constant.termstype = "2";
                startActivity(new Intent(LoginActivity.this, Termsscreen.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.bt_forgot:
                Intent in_forgot = new Intent(LoginActivity.this, ForgotpActivity.class);
                startActivity(in_forgot);
                overridePendingTransition(0,0);
                break;
        }
    }
}
