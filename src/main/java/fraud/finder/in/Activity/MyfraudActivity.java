/*
 * Lists the frauds the signed-in user has reported and offers a search box to filter them.
 * onResume calls get_fraud_list_api each time the screen comes to the front, so returning from
 * AddfraudActivity reloads the list. The request posts user_id and the api key to
 * get_user_fraud_list_api, maps each Response item to a Fraud and installs a fresh Fruadadapter.
 * The search watcher lowercases the typed text and passes it to the adapter's filter. The search
 * row is shown only while the last successful load returned at least one item.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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

import fraud.finder.in.Activity.adapter.Fruadadapter;
import fraud.finder.in.R;
import fraud.finder.in.model.Fraud;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyfraudActivity extends AppCompatActivity implements View.OnClickListener {
    TextView bt_add;
    KProgressHUD hud;
    ImageView iv_back,iv_addfraud;
    RecyclerView rv_myfraud;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Cleared before each refill; since every onResume reloads, this keeps items from doubling.
     */
    ArrayList<Fraud> fraudlist = new ArrayList<>();
    String userid;
    Fruadadapter fruadadapter;
    LinearLayout ll_search;
    EditText et_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfraud);
        getSupportActionBar().hide();

        ll_search=findViewById(R.id.ll_search);
        et_search=findViewById(R.id.et_search);
        rv_myfraud=findViewById(R.id.rv_myfraud);
        bt_add=findViewById(R.id.bt_add);
        iv_back=findViewById(R.id.iv_back);
        iv_addfraud=findViewById(R.id.iv_addfraud);

        bt_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_addfraud.setOnClickListener(this);
        hud= KProgressHUD.create(MyfraudActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences sh = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
       // Read once in onCreate; it is "" when no login is stored.
       userid = sh.getString("user_id", "");

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Each keystroke lowercases the whole field with the default locale and filters
                // again.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // the adapter exists only once the list has been loaded
                if (fruadadapter != null) {
                    fruadadapter.filter(text);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Both add views open the same screen. Neither finishes this activity, so Back returns
            // here and onResume reloads the list.
            case R.id.bt_add:
                Intent in_add = new Intent(MyfraudActivity.this, AddfraudActivity.class);
                startActivity(in_add);
                break;
            case R.id.iv_addfraud:
                Intent addfrud = new Intent(MyfraudActivity.this, AddfraudActivity.class);
                startActivity(addfrud);
                break;
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so even the first load happens here.
        get_fraud_list_api();
    }
    public void get_fraud_list_api(){
        hud.show();
        if (!AppControler.isNetworkAvailable(MyfraudActivity.this)) {
            hud.dismiss();
            Toast.makeText(MyfraudActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(80000);

            RequestParams params = new RequestParams();
            params.add("user_id", userid);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl+"get_user_fraud_list_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request only logs; the list and the search row keep their previous
                    // state.
                    hud.dismiss();
                    Log.d("error",""+responseString);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    if(responseString!= null){

                        Log.d("res",responseString);
                        try {
                            JSONObject jobj = new JSONObject(responseString);

                            if(jobj.getString("status").equals("1")){
                                    fraudlist.clear();
                                    JSONArray jarr=jobj.getJSONArray("Response");
                                    for (int i=0;i<jarr.length();i++){
                                        Fraud pm = new Fraud();
                                        pm.setFraudm_id(jarr.getJSONObject(i).optString("fraudm_id"));
                                        pm.setFraudm_name(jarr.getJSONObject(i).optString("fraudm_name"));
                                        pm.setFraudm_basicdesc(jarr.getJSONObject(i).optString("fraudm_basicdesc"));
                                        pm.setFraudm_amount(jarr.getJSONObject(i).optString("fraudm_amount"));
                                        // Only the first image key, fraudm_images1, is read for
                                        // each item.
                                        pm.setFraudimage(jarr.getJSONObject(i).optString("fraudm_images1"));
                                        fraudlist.add(pm);
                                    }
                                    // An empty list hides both the search field and its container.
                                    // A non-empty list re-shows both.
                                    if(fraudlist.size() > 0 ){
                                        et_search.setVisibility(View.VISIBLE);
                                        ll_search.setVisibility(View.VISIBLE);
                                    }else {
                                        et_search.setVisibility(View.GONE);
                                        ll_search.setVisibility(View.GONE);
                                    }
                                hud.dismiss();
                                // A new layout manager and adapter replace the old ones on every
                                // successful load.
                                layoutManager=new LinearLayoutManager(MyfraudActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_myfraud.setLayoutManager(layoutManager);
                                 fruadadapter=new Fruadadapter(MyfraudActivity.this,fraudlist);
                                rv_myfraud.setAdapter(fruadadapter);
                            }else{
                                // A status other than "1" hides the search row, but the
                                // RecyclerView keeps whatever adapter it already had.
                                et_search.setVisibility(View.GONE);
                                ll_search.setVisibility(View.GONE);
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            // A parse error prints the stack trace and dismisses the HUD; search
                            // visibility is left unchanged.
                            e.printStackTrace();
                            hud.dismiss();
                        }
                    }
                }
            });
        }
    }
}
