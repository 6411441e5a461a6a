/*
 * Collects free-text feedback and posts it, with the saved user id and the API key held in
 * Constant, to the insert_feedback_api endpoint. The submit click runs validate first, so only
 * non-blank text is sent. On status 1 the server message is shown and the screen closes; otherwise
 * the screen stays open with the message and the typed text.
 */
package fraud.finder.in.Activity;

import android.content.Context;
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

public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    EditText et_feedback;
    ImageView iv_back;
    TextView bt_submit;
    KProgressHUD hud;
    String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The action bar is hidden because the layout supplies its own back icon and submit
        // button.
        getSupportActionBar().hide();
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_submit = (TextView) findViewById(R.id.bt_submit);
        iv_back.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        hud = KProgressHUD.create(FeedbackActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences preferences = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
        userid = preferences.getString("user_id", "");
    }

    /**
     * Returns false and shows a toast when the box is empty or holds only whitespace;
     * insert_feedback_api runs only after this returns true.
     */
    public boolean validate() {
        if (isEmpty(et_feedback)) {
            Toast.makeText(FeedbackActivity.this, "Please enter Corrective feedback", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isEmpty(EditText et) {
        // trim drops leading and trailing whitespace, so a text of three spaces counts as empty;
        // length is never negative, so <= 0 works as == 0.
        return et.getText().toString().trim().length() <= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.bt_submit:
                if (validate()) {
                    // The untrimmed text is sent, so any surrounding spaces reach the server.
                    insert_feedback_api(et_feedback.getText().toString());
                }
                break;
        }
    }

    public void insert_feedback_api(String feedback) {
        hud.show();
        if (AppControler.isNetworkAvailable(FeedbackActivity.this)) {
            final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 80 * 1000 ms sets an 80 second timeout.
            client.setTimeout(80 * 1000);
            final RequestParams params = new RequestParams();
            params.add("user_id", userid);
            params.add("user_feedback", feedback);
            // Constant.securityapikey is not loaded here; when this screen is opened from
            // DashboardActivity, that screen's onResume has already set it.
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "insert_feedback_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    hud.dismiss();
                    Log.d("error", res + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        Log.d("res", res);
                        try {
                            JSONObject obj = new JSONObject(res);
                            // A status of "1" means the feedback was stored, so the message is
                            // toasted and the screen closes; any other status keeps the text for
                            // another try.
                            if (obj.getString("status").equals("1")) {
                                Toast.makeText(FeedbackActivity.this, obj.getString("message") + "", Toast.LENGTH_SHORT).show();
                                overridePendingTransition(0, 0);
                                finish();
                                hud.dismiss();
                            } else {
                                Toast.makeText(FeedbackActivity.this, obj.getString("message") + "", Toast.LENGTH_SHORT).show();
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
            Toast.makeText(FeedbackActivity.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }
}
