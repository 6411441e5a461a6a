/*
 * Lets the user pick a country from a list the server returns for the stored user id. onCreate
 * binds the same activity_select layout used for cities, titles it "Select Country", wires the
 * back icon and search box, then calls get_country_api. On a "1" status, the response is turned
 * into Country rows carrying id, name and phone code. A fresh adapter and tap listener are then
 * attached. Typing filters through the adapter once it exists, and tapping a row stores the
 * country id and name in the static Constant fields and closes the screen.
 */
package fraud.finder.in.Activity;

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

import fraud.finder.in.Activity.adapter.Country_adapter;
import fraud.finder.in.R;
import fraud.finder.in.model.Country;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;
import fraud.finder.in.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectcountryActivity extends AppCompatActivity  implements View.OnClickListener{

    RecyclerView rv_selectcat;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Cleared before each refill, so a second successful response replaces the rows rather than
     * doubling them.
     */
    ArrayList<Country> countrylist = new ArrayList<>();
    /**
     * Stays null until a successful response builds it. The search watcher relies on that check to
     * ignore early typing.
     */
    Country_adapter country_adapter;
    EditText et_search;
    LinearLayout ll_search;
    ImageView iv_back;
    KProgressHUD hud;
    /**
     * Taken from the "PREFERENCE" store and sent as "user_id"; it is "" when nothing was saved
     * under that key.
     */
    String userid;
    TextView tv_label;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);

        // The layout draws its own label and back icon, so the system action bar is hidden.
        getSupportActionBar().hide();

        ll_search = (LinearLayout)findViewById(R.id.ll_search);
        rv_selectcat = (RecyclerView)findViewById(R.id.rv_selectcat);
        tv_label = (TextView)findViewById(R.id.tv_label);

        iv_back = (ImageView)findViewById(R.id.iv_back);
       et_search = (EditText)findViewById(R.id.et_search);
        iv_back.setOnClickListener(this);

        // A single overlay is shown when the fetch starts. It is dismissed on failure, on a
        // non-"1" status, on a parse error, with no network, and after a good parse.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        SharedPreferences prefs=getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        userid =prefs.getString("user_id","");
        tv_label.setText("Select Country");

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the field's current text lowercased with the device locale, so "IND" is
                // filtered as "ind".
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // Before the first response the adapter is null and input is ignored. Clearing the
                // box sends "" to the filter.
                if (country_adapter != null && text != null) {
                    country_adapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs asynchronously, so rows appear after onCreate has already returned.
        get_country_api();


    }
    public void get_country_api(){

        // Shown before the network check, so the no-network branch has to dismiss it as well.
        hud.show();
        if (AppControler.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 80 * 1000 = 80000 ms, an 80-second limit. The constructor above uses the standard
            // ports 80 for HTTP and 443 for HTTPS.
            client.setTimeout(80 * 1000);
            RequestParams params = new RequestParams();
            // Unlike the city request, this one is keyed by the user id, not by a country.
            params.add("user_id", userid);
            params.add("api_key", Constant.securityapikey);
            // Created on the UI thread, so the callbacks run there and may touch views.
            client.post(AppControler.appurl + "get_country_api", params, new TextHttpResponseHandler() {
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
                        Log.d("res", response);
                        try{

                            JSONObject jsonObject = new JSONObject(response);
                            // org.json's getString yields "1" for both a numeric 1 and the string
                            // "1". A missing "status" throws into the catch.
                            if (jsonObject.getString("status").equals("1")) {
                                countrylist.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Response");

                                // Every element needs "id", "country_name" and "phonecode". The
                                // first missing key throws, ending the loop with only the rows
                                // read so far, and no adapter is built.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Country countryitem = new Country();
                                    countryitem.setId(jsonArray.getJSONObject(i).getString("id"));
                                    countryitem.setCountryname(jsonArray.getJSONObject(i).getString("country_name"));

                                    // The phone code is stored on each row, but the tap handler
                                    // below copies only the id and name into Constant.
                                    countryitem.setPhonecode(jsonArray.getJSONObject(i).getString("phonecode"));

                                    countrylist.add(countryitem);
                                }

                                // The search bar is visible only when at least one country was
                                // returned; zero rows hide it.
                                if(countrylist.size() >0){
                                    ll_search.setVisibility(View.VISIBLE);
                                }else {
                                    ll_search.setVisibility(View.GONE);
                                }

                                hud.dismiss();
                                // Manager and adapter are recreated on each success, so the
                                // watcher filters the newest adapter.
                                layoutManager = new LinearLayoutManager(SelectcountryActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_selectcat.setLayoutManager(layoutManager);
                                country_adapter = new Country_adapter(SelectcountryActivity.this, countrylist);
                                rv_selectcat.setAdapter(country_adapter);
                                rv_selectcat.addOnItemTouchListener(new RecyclerItemClickListener(SelectcountryActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, final int position) {
                                        // The position indexes countrylist, the adapter's list.
                                        // These static fields are what SelectcityActivity later
                                        // sends as "country_id".
                                        Constant.countryid = countrylist.get(position).getId();
                                        Constant.countryname = countrylist.get(position).getCountryname();
                                        finish();
                                    }
                                }));

                            } else {

                                // For any status other than "1" the search bar is hidden and the
                                // list is left unchanged.
                                ll_search.setVisibility(View.GONE);
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }


                    }

                }
            });
        }else {
            hud.dismiss();
            Toast.makeText(SelectcountryActivity.this,""+Constant.Network_message,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // No animation is requested for the close.
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
}
