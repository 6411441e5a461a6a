/*
 * Lists fraud categories in a two-column grid, with a search box that filters them. The list is
 * fetched from get_category_api on every onResume, which refills the shared categorylist and
 * builds a fresh Categoryitem adapter. The text watcher filters whichever adapter is current and
 * does nothing before the first load. Tapping a cell stores that category's id in
 * Constant.fraudcatid and opens the subcategory screen. A banner ad is requested once, in
 * onCreate.
 */
package fraud.finder.in.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.Activity.adapter.Categoryitem;
import fraud.finder.in.R;
import fraud.finder.in.model.Category;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;
import fraud.finder.in.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener {
RecyclerView rv_category;
    /**
     * Read by both the adapter and the item click handler. It is cleared and refilled in place on
     * each successful fetch.
     */
    ArrayList<Category> categorylist=new ArrayList<>();
    Categoryitem categoryitem;
    EditText et_search;
    KProgressHUD hud;
    String userid;
    ImageView iv_back,iv_home;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getSupportActionBar().hide();
        rv_category=(RecyclerView)findViewById(R.id.rv_category);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        iv_home=(ImageView)findViewById(R.id.iv_home);
        et_search=(EditText)findViewById(R.id.et_search);
        iv_back.setOnClickListener(this);
        iv_home.setOnClickListener(this);
        hud= KProgressHUD.create(CategoryActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        // The saved login id, or the empty string when none is stored. It is sent with the
        // category request.
        userid = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("user_id", "");
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased with the device locale before it is passed to the adapter's filter.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // the adapter only exists once the categories have loaded
                if(categoryitem != null && text!=null)
                {
                    categoryitem.filter(text);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        admobload();
    }
    public void admobload() {
        // A plain request with nothing added is built and loaded into the layout's adView.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Back and home do the same thing: both close this screen without animation.
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.iv_home:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here, and not only in onCreate, reloads the list each time the user comes back
        // from a subcategory screen.
        get_category_api();
    }

    public void get_category_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(CategoryActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            // This may be the empty string when no login id is stored.
            params.add("user_id",userid);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "get_category_api", params, new TextHttpResponseHandler() {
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
                            if (responseValue.equals("1")) {
                                // The list is cleared only when the status is "1", so a failed
                                // refresh leaves the current grid as it was.
                                categorylist.clear();
                                JSONArray jsonarray=jsonObject.getJSONArray("Response");
                                // Each entry must have all four keys. A missing one throws into
                                // the catch, which only closes the HUD.
                                for(int i=0;i<jsonarray.length();i++)
                                {
                                    Category category=new Category();
                                    category.setId(jsonarray.getJSONObject(i).getString("fraud_category_id"));
                                    category.setCategoryname(jsonarray.getJSONObject(i).getString("fraud_categoryname"));
                                    category.setImageuri(jsonarray.getJSONObject(i).getString("fraud_category_icon"));
                                    category.setStatus(jsonarray.getJSONObject(i).getString("fraud_category_status"));
                                    categorylist.add(category);
                                }
                                hud.dismiss();
                                // the click listener is attached only on the first load, since this runs on every resume
                                boolean firstLoad = categoryitem == null;
                                // A span count of 2 gives two cells per row, so 5 categories fill
                                // three rows.
                                rv_category.setLayoutManager(new GridLayoutManager(CategoryActivity.this, 2));
                                // Each fetch binds a fresh adapter over the full list. Text
                                // already in the search box is applied only when it next changes.
                                categoryitem = new Categoryitem(CategoryActivity.this, categorylist);
                                rv_category.setAdapter(categoryitem);
                                // RecyclerView keeps every touch listener that is added to it.
                                // Adding one on each resume would make a single tap open the
                                // subcategory screen several times.
                                if (firstLoad) {
                                rv_category.addOnItemTouchListener(
                                        new RecyclerItemClickListener(CategoryActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                // The chosen id reaches SubcategoryDetailactivity
                                                // through this static field, not through the Intent.
                                                Constant.fraudcatid = categorylist.get(position).getId();
                                                startActivity(new Intent(CategoryActivity.this,SubcategoryDetailactivity.class));
                                            }
                                        })
                                );
                                }

                            } else {
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            // With no network, no request is made and the current list is left untouched.
            hud.dismiss();
            Toast.makeText(CategoryActivity.this, Constant.Network_message + "", Toast.LENGTH_SHORT).show();
        }
    }
}
