/*
 * Shows a paged, searchable list of fraud reports for the category held in Constant.fraudcatid.
 * onCreate wires up the buttons, the search box and an endless-scroll listener, then fetches page
 * 1. Each later page is fetched by get_fraud_list_api when the scroll listener asks for more.
 * Every successful response appends to the shared fraudlist, clearing it first on page 1, and then
 * swaps in a new Fruadadapter built over the whole list. Typing in the search box hands the
 * lowercased text to the current adapter's filter.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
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

public class SubcategoryDetailactivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_search;
    ImageView iv_back,iv_addfraud,iv_home;
    EditText et_search;
    Fruadadapter fruadadapter;
    /**
     * Holds every row loaded so far across pages; the adapter is rebuilt over this same list after
     * each response.
     */
    ArrayList<Fraud> fraudlist=new ArrayList<>();
    RecyclerView rv_fraud;
    KProgressHUD hud;
    LinearLayoutManagerWithSmoothScroller layoutManager;
    EndlessRecyclerOnScrollListener listener;
    /**
     * Static, so it outlives this activity instance and is shared by every instance. It records
     * the last page number the scroll listener asked for and starts at 1.
     */
    public static int offset = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcategory_detailactivity);
        getSupportActionBar().hide();
        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        et_search=(EditText)findViewById(R.id.et_search);
        rv_fraud=(RecyclerView)findViewById(R.id.rv_fraud);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_home=(ImageView)findViewById(R.id.iv_home);
        iv_addfraud=(ImageView)findViewById(R.id.iv_addfraud);
        iv_back.setOnClickListener(SubcategoryDetailactivity.this);
        iv_home.setOnClickListener(SubcategoryDetailactivity.this);
        iv_addfraud.setOnClickListener(SubcategoryDetailactivity.this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole field rather than only the changed range in s, and lowercases it
                // with the default locale before filtering.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter is null until the first successful response, so anything typed
                // before then is ignored.
                if (fruadadapter != null) fruadadapter.filter(text);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        listener = new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int currentPage) {
                // Paging starts only once at least 20 rows are loaded. For example, 12 rows after
                // page 1 means page 2 is never requested.
                if (fraudlist.size() >= 20)
                {
                    get_fraud_list_api(currentPage);
                    SubcategoryDetailactivity.offset = currentPage;
                }
            }
        };
        rv_fraud.setLayoutManager(layoutManager);
        // Fixed size tells the RecyclerView that content changes do not resize the view itself,
        // which avoids a full relayout on each adapter swap.
        rv_fraud.setHasFixedSize(true);
        rv_fraud.addOnScrollListener(listener);
        get_fraud_list_api(1);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
            {
                overridePendingTransition(0, 0);
                finish();
                break;
            }
            case R.id.iv_home:
            {
                startActivity(new Intent(this, DashboardActivity.class));
                overridePendingTransition(0, 0);
                // finishAffinity closes this activity and those below it in the task, so backing
                // out of the dashboard does not return to the earlier screens.
                finishAffinity();
                break;
            }
            case R.id.iv_addfraud:
            {
                // Opens the add-fraud screen on top of this one and keeps this list in the back
                // stack.
                startActivity(new Intent(this, AddfraudActivity.class));
                break;
            }
        }
    }
    /**
     * Loads one page for the current category. pageNo 1 replaces the list, while higher numbers
     * append to it.
     */
    public void get_fraud_list_api(final int pageNo)
    {
        // The spinner is shown before the network check, so both branches below take care of
        // dismissing it.
        hud.show();
        if (AppControler.isNetworkAvailable(this))
        {
            // false leaves the library's default SSL socket factory in place; 80 and 443 are the
            // standard HTTP and HTTPS ports.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // The timeout is in milliseconds, so a request may wait up to 80 seconds.
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("fraudm_category", Constant.fraudcatid);
            params.add("pageno", pageNo + "");
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "get_fraud_list_api", params, new TextHttpResponseHandler()
            {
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
                            // A status other than "1" adds no rows. On page 1 it hides the search
                            // UI; on later pages the list is left as it is.
                            if (jsonObject.getString("status").equals("1"))
                            {
                                // Clearing only on the first page lets a reload start fresh while
                                // later pages append. For example, page 1 with 20 rows and then
                                // page 2 with 5 rows gives 25.
                                if (pageNo == 1) fraudlist.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("Response");
                                // Each element must carry all five keys. getString throws on a
                                // missing one, which jumps to the catch and keeps the rows already
                                // added.
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    Fraud fraud=new Fraud();
                                    fraud.setFraudm_id(jsonArray.getJSONObject(i).getString("fraudm_id"));
                                    fraud.setFraudm_name(jsonArray.getJSONObject(i).getString("fraudm_name"));
                                    fraud.setFraudm_basicdesc(jsonArray.getJSONObject(i).getString("fraudm_basicdesc"));
                                    fraud.setFraudm_amount(jsonArray.getJSONObject(i).getString("fraudm_amount"));
                                    fraud.setFraudimage(jsonArray.getJSONObject(i).getString("fraudm_images1"));
                                    fraudlist.add(fraud);
                                }
                                // A non-empty list makes only the text field visible; ll_search
                                // keeps whatever visibility it already had.
                                if(fraudlist.size()>0)
                                {
                                    et_search.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    ll_search.setVisibility(View.GONE);
                                    et_search.setVisibility(View.GONE);
                                }
                                hud.dismiss();
                                // A new adapter over the full list replaces the old one on every
                                // page. false keeps the existing views for reuse instead of
                                // removing and recycling them.
                                fruadadapter=new Fruadadapter(SubcategoryDetailactivity.this,fraudlist);
                                rv_fraud.swapAdapter(fruadadapter, false);
                            }
                            else
                            {
                                if (pageNo == 1) {
                                ll_search.setVisibility(View.GONE);
                                et_search.setVisibility(View.GONE);
                                }
                                hud.dismiss();
                            }
                        }
                        catch (Exception ex)
                        {
                            // A malformed response only hides the spinner; the list keeps what it
                            // already had.
                            hud.dismiss();
                        }
                    }
                }
            });
        }
        else
        {
            hud.dismiss();
            // Without a connection no request is made and the list is left unchanged.
            Toast.makeText(this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
