/*
 * Lists fraud reports returned by a paged search request and lets the user narrow the loaded
 * entries by typing. get_fraud_list_api posts the search terms held in Constant together with a
 * page number. It parses the "Response" array into Fraud objects in fraudlist and installs a fresh
 * Fruadadapter over that list. The first page is requested in onCreate,
 * EndlessRecyclerOnScrollListener requests later pages as the user scrolls, and the text watcher
 * passes the lowercased query to the current adapter's filter. The progress HUD is shown at the
 * start of each request and dismissed on the failure, offline and parsed-response paths.
 */
package fraud.finder.in.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import fraud.finder.in.utils.EndlessRecyclerOnScrollListener;
import fraud.finder.in.utils.LinearLayoutManagerWithSmoothScroller;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Customsearch extends AppCompatActivity implements View.OnClickListener {
    EditText et_search;
    RecyclerView rv_fraud;
    ArrayList<Fraud> fraudlist = new ArrayList<>();
    Fruadadapter fruadadapter;
    KProgressHUD hud;
    /**
     * Because the field is static, the last page number requested by scrolling outlives this
     * activity instance and is shared by all instances.
     */
    public static int offset = 1;
    EndlessRecyclerOnScrollListener listener;
    ImageView iv_back;
    LinearLayoutManagerWithSmoothScroller layoutManager;
    LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory_detailactivity);
        getSupportActionBar().hide();

        ll_search = findViewById(R.id.ll_search);
        et_search = findViewById(R.id.et_search);
        rv_fraud = findViewById(R.id.rv_fraud);
        iv_back = findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the field rather than from s and lowercased with the
                // default locale. Before the first successful response the adapter is null, so
                // typing has no effect.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                if (fruadadapter != null) fruadadapter.filter(text);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        layoutManager = new LinearLayoutManagerWithSmoothScroller(Customsearch.this);

        listener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Further pages are requested only once the list holds at least 20 entries, so a
                // first page shorter than that never triggers paging.
                if (fraudlist.size() >= 20) {
                    get_fraud_list_api(current_page);
                    offset = current_page;
                }
            }
        };

        rv_fraud.setLayoutManager(layoutManager);
        rv_fraud.setHasFixedSize(true);
        rv_fraud.addOnScrollListener(listener);
        // The page 1 response clears fraudlist before filling it, so this call starts the list
        // afresh.
        get_fraud_list_api(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public void get_fraud_list_api(int current_page) {
        hud.show();
        if (AppControler.isNetworkAvailable(Customsearch.this)) {
            // The client uses the standard HTTP and HTTPS ports with the constructor's boolean
            // flag off; the timeout is 80 000 ms.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80 * 1000);
            RequestParams params = new RequestParams();
            // The search word, city and category are read from Constant at request time, so they
            // must be set before this screen opens or scrolls. The key is sent with every page.
            params.add("customword", Constant.custommword);
            params.add("city_id", Constant.cityid);
            params.add("category_id", Constant.categoryid);
            // For example, the third page is sent as pageno "3".
            params.add("pageno", current_page + "");
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "get_search_fraud_api", params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        Log.d("res", res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            String status = jsonObject.getString("status");
                            // Status "1" marks success. Page 1 clears the list first; later
                            // pages are appended to it.
                            if (status.equals("1")) {
                                if (current_page == 1) fraudlist.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Fraud fraud = new Fraud();
                                    fraud.setFraudm_id(jsonArray.getJSONObject(i).getString("fraudm_id"));
                                    fraud.setFraudm_name(jsonArray.getJSONObject(i).getString("fraudm_name"));
                                    fraud.setFraudm_basicdesc(jsonArray.getJSONObject(i).getString("fraudm_basicdesc"));
                                    fraud.setFraudm_amount(jsonArray.getJSONObject(i).getString("fraudm_amount"));
                                    fraud.setFraudimage(jsonArray.getJSONObject(i).getString("fraudm_images1"));
                                    fraudlist.add(fraud);
                                }
                                // After a success, an empty result hides both search views. A
                                // non-empty result makes only the text field visible and leaves
                                // ll_search as it was.
                                if (fraudlist.size() > 0) {
                                    et_search.setVisibility(View.VISIBLE);
                                } else {
                                    ll_search.setVisibility(View.GONE);
                                    et_search.setVisibility(View.GONE);
                                }
                                hud.dismiss();
                                // The adapter is rebuilt on every successful response, so the
                                // filter works on the latest list; swapping keeps the scroll place.
                                fruadadapter = new Fruadadapter(Customsearch.this, fraudlist);
                                rv_fraud.swapAdapter(fruadadapter, false);
                            } else {
                                // A non-success status hides the search controls only for page 1;
                                // a failed later page leaves the loaded list and its filter in
                                // place.
                                if (current_page == 1) {
                                ll_search.setVisibility(View.GONE);
                                et_search.setVisibility(View.GONE);
                                }
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            // A malformed body or a missing key only dismisses the HUD, and the
                            // adapter is not replaced.
                            hud.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // Network and HTTP errors leave the list untouched and only log the response
                    // body, which may be null.
                    hud.dismiss();
                    Log.d("error", "" + res);
                }
            });
        } else {
            // With no connection the request is not sent, and the HUD shown above is dismissed at
            // once.
            hud.dismiss();
            Toast.makeText(Customsearch.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
