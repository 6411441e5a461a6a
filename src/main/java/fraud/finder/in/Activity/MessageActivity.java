/*
 * Shows the signed-in user's messages. onCreate reads user_id from the "PREFERENCE" preferences
 * written at login and immediately calls get_message_by_user_api. That method posts the id and the
 * api key to the server, turns each item of the Response array into a Message, and hands the list
 * to a new Messageadapter on a vertical RecyclerView. The list loads once per activity creation;
 * the back icon only closes the screen.
 */
package fraud.finder.in.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.Activity.adapter.Messageadapter;
import fraud.finder.in.R;
import fraud.finder.in.model.Message;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends AppCompatActivity  implements View.OnClickListener {
    ImageView iv_back;
    KProgressHUD hud;
    RecyclerView rv_message;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Held across loads and cleared before each refill, so a repeated successful load does not
     * duplicate items.
     */
    ArrayList<Message> messagelist = new ArrayList<>();
    String userid;
    Messageadapter messageadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getSupportActionBar().hide();

        rv_message=findViewById(R.id.rv_message);
        iv_back=findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);
        hud= KProgressHUD.create(MessageActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences sh = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        // Falls back to "" when no login is stored; the request is still sent with that empty id.
        userid = sh.getString("user_id", "");
        get_message_by_user_api();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
    public void get_message_by_user_api(){
        hud.show();
        if (!AppControler.isNetworkAvailable(MessageActivity.this)) {
            hud.dismiss();
            Toast.makeText(MessageActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(80000);

            RequestParams params = new RequestParams();
            // The user id goes to the server under the key user_post_id.
            params.add("user_post_id", userid);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl+"get_message_by_user_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request only logs; the list stays as it was, which on the first
                    // load is empty.
                    hud.dismiss();
                    Log.d("error",""+responseString);
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {

                    if(responseString!= null){

                        Log.d("res",responseString);
                        try {
                            JSONObject jobj = new JSONObject(responseString);
                            // Any status other than "1" only dismisses the HUD and leaves the
                            // RecyclerView as it was, empty on a first load.
                            if(jobj.getString("status").equals("1")){
                                messagelist.clear();
                                JSONArray jarr=jobj.getJSONArray("Response");
                                // Every field is read with optString, so a missing key in an
                                // item reads as "" and the rest of the list still shows.
                                for (int i=0;i<jarr.length();i++){
                                    Message pm = new Message();
                                    pm.setFraudm_id(jarr.getJSONObject(i).optString("fraudm_id"));
                                    pm.setFraudm_name(jarr.getJSONObject(i).optString("fraudm_name"));
                                    pm.setQuery_id(jarr.getJSONObject(i).optString("query_id"));
                                    pm.setQuery_amount(jarr.getJSONObject(i).optString("query_amount"));
                                    pm.setQuery_message(jarr.getJSONObject(i).optString("query_message"));
                                    pm.setQuery_type(jarr.getJSONObject(i).optString("query_type"));
                                    pm.setSend_message_user_post_profile(jarr.getJSONObject(i).optString("send_message_user_post_profile"));
                                    pm.setSend_message_user_profile(jarr.getJSONObject(i).optString("send_message_user_profile"));
                                    messagelist.add(pm);
                                }
                                hud.dismiss();
                                // The layout manager and adapter are created anew on each
                                // successful load instead of updating an existing adapter.
                                layoutManager=new LinearLayoutManager(MessageActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_message.setLayoutManager(layoutManager);
                                messageadapter=new Messageadapter(MessageActivity.this,messagelist);
                                rv_message.setAdapter(messageadapter);
                            }else{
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
}
