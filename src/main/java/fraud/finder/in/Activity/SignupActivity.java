/*
 * Collects sign-up details and asks the server to check the username and mobile number before an
 * OTP step. onClick on the submit button first runs validate for empty fields, then checks
 * username length, a ten-character mobile number, matching passwords and the terms checkbox, in
 * that order. Only when all pass does it call user_register_api, which posts to "user_check_api".
 * On a "1" status it stores the returned OTP and all form values in static Constant fields and
 * opens Verifyotp. The terms and policy links both open Termsscreen, differing only in the
 * Constant.termstype they set first.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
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

public class SignupActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The field order here matches the order validate reports empties: name, username, mobile,
     * password, confirmation.
     */
    EditText etfname, etusername, etmobno, etpassword, etcnfpass;
    TextView bt_submit, terms, policy;
    ImageView iv_back;
    KProgressHUD hud;
    CheckBox cb_checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);


        // The layout carries its own back icon, so the system action bar is hidden.
        getSupportActionBar().hide();

        cb_checked = (CheckBox)findViewById(R.id.cb_checked);
        etfname = (EditText)findViewById(R.id.etfname);
        etusername = (EditText)findViewById(R.id.etusername);
        etmobno = (EditText)findViewById(R.id.etmobno);
        etpassword = (EditText)findViewById(R.id.etpassword);
        etcnfpass = (EditText)findViewById(R.id.etcnfpass);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        bt_submit= (TextView) findViewById(R.id.bt_submit);
        terms= (TextView) findViewById(R.id.terms);
        policy= (TextView) findViewById(R.id.policy);


        bt_submit.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        terms.setOnClickListener(this);
        policy.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
    }

    /**
     * Checks stop at the first empty field, and only that field's message is shown. For example,
     * with a name entered but a blank username, the user sees only Constant.username_message.
     */
    public boolean validate() {
        if (isEmpty(etfname)) {
            Toast.makeText(this, Constant.firstname_message, Toast.LENGTH_SHORT).show();
            return false;
        } else if (isEmpty(etusername)) {
            Toast.makeText(this, Constant.username_message, Toast.LENGTH_SHORT).show();
            return false;

        }  else if (isEmpty(etmobno)) {
            Toast.makeText(this, Constant.Usernameenter_message, Toast.LENGTH_SHORT).show();
            return false;

        }
        else if (isEmpty(etpassword)) {
            Toast.makeText(this, Constant.password_message, Toast.LENGTH_SHORT).show();
            return false;

        }  else if (isEmpty(etcnfpass)) {
            Toast.makeText(this, Constant.cnfpassword_message, Toast.LENGTH_SHORT).show();
            return false;

        }
        return true;
    }

    private  boolean isEmpty(EditText editText) {
        // Trimming makes a spaces-only entry count as empty. A length of "<= 0" can only mean
        // zero.
        return editText.getText().toString().trim().length() <= 0;
    }

    /**
     * Only the username and mobile number are sent. The other form values are read from the views
     * when the reply arrives, so edits made while the request runs are what get stored.
     */
    public void user_register_api(final String username, final String userno) {
        hud.show();
        if (AppControler.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 80 * 1000 ms gives an 80-second timeout.
            client.setTimeout(80 * 1000);
            RequestParams params = new RequestParams();
            params.add("user_username", username);
            params.add("user_mobile_no", userno);
            params.add("api_key", Constant.securityapikey);
            // The name of the method differs from the endpoint it posts to: "user_check_api".
            client.post(AppControler.appurl + "user_check_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response,
                                       Throwable error) {
                    hud.dismiss();
                    Log.d("error", "" + response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String response) {

                    if (response != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);

                            // getString returns "1" for either a numeric or a string 1. A missing
                            // key throws into the catch, which only dismisses the overlay.
                            if (jsonObject.getString("status").equals("1")) {
                                // The OTP is read from the nested "Response" object. If it is
                                // absent, the catch runs before any Constant field is written or
                                // Verifyotp is opened.
                                Constant.otp = jsonObject.getJSONObject("Response").getString("OTP");
                                Constant.sfname = etfname.getText().toString();
                                Constant.susername = etusername.getText().toString();
                                Constant.smobno = etmobno.getText().toString();
                                // The name, username, mobile and password are left in static
                                // fields so the next screen can use them without extras on the
                                // Intent.
                                Constant.spass = etpassword.getText().toString();
                                startActivity(new Intent(SignupActivity.this, Verifyotp.class));
                                overridePendingTransition(0, 0);
                                hud.dismiss();
                            } else {
                                // Any non-"1" status shows the server's own "message" text.
                                Toast.makeText(SignupActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(SignupActivity.this,""+Constant.Network_message,Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // The checks run in sequence and each failure shows one toast and stops. The
                // network call happens only if every check passes.
                if (validate()) {
                    // Untrimmed length must exceed 3. "abcd" passes, "abc" fails, and " ab " also
                    // passes because its spaces count.
                    if (etusername.getText().toString().length() > 3) {
                        // The mobile number must be exactly ten characters long. Nine or eleven
                        // characters fail, and digits are not checked here.
                        if (etmobno.getText().toString().length()== 10) {
                            // Exact, case-sensitive comparison of the untrimmed strings, so a
                            // trailing space in one field makes them differ.
                            if (etpassword.getText().toString().equals(etcnfpass.getText().toString())) {
                                // The terms checkbox is tested last, so its toast appears only
                                // once every field is acceptable.
                                if(cb_checked.isChecked()){
                                    user_register_api(etusername.getText().toString(), etmobno.getText().toString());
                                }else {
                                    Toast.makeText(this, "Please Accept the Terma Condition and Privacy Policy", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(this, "Password do not match", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Please enter valid phonenumber", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(this, "Please enter minmimum 4 letter", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.terms:
                // Both links open the same Termsscreen. Only the value left in Constant.termstype
                // differs: "1" here and "2" for the policy link.
                Constant.termstype = "1";
                startActivity(new Intent(SignupActivity.this, Termsscreen.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.iv_back:
                overridePendingTransition(0, 0);
                // Closes the form without any request; typed values are not kept.
                finish();
                break;

            case R.id.policy:
                Constant.termstype = "2";
                startActivity(new Intent(SignupActivity.this, Termsscreen.class));
                overridePendingTransition(0, 0);
                break;
        }
    }
}
