/*
 * Lets the user pick a fraud category. It loads the list from the server and shows it in a
 * vertical RecyclerView with a search box. On a tap it stores the chosen category's id and name in
 * Constant.categoryid and Constant.categoryname and closes, so the screen that opened it reads the
 * choice from there. The adapter and click listener are built only once the response arrives, and
 * the search watcher does nothing before then. Back closes without touching the Constant fields.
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

import fraud.finder.in.Activity.adapter.Category_adapter;
import fraud.finder.in.R;
import fraud.finder.in.model.Category;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;
import fraud.finder.in.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectcategoryActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout ll_search;
    RecyclerView rv_selectcat;
    TextView tv_label;
    ImageView iv_back;
    EditText et_search;
    KProgressHUD hud;
    String userid;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list for the adapter. It is cleared and refilled on each successful load, and the
     * tap handler indexes it by position.
     */
    ArrayList<Category> categorylist=new ArrayList<Category>();
    Category_adapter categoryitem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        getSupportActionBar().hide();

        ll_search=(LinearLayout)findViewById(R.id.ll_search);
        rv_selectcat=(RecyclerView)findViewById(R.id.rv_selectcat);
        tv_label=(TextView)findViewById(R.id.tv_label);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        et_search=(EditText)findViewById(R.id.et_search);

        iv_back.setOnClickListener(this);

        hud = KProgressHUD.create(SelectcategoryActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        userid  = prefs.getString("user_id", "");

        tv_label.setText("Select Category");

        et_search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lower-cases the query with the default locale before passing it to the adapter's
                // filter. categoryitem is null until the list has loaded, so typing earlier is
                // ignored.
                String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
                // Empty text puts every category back.
                if (categoryitem != null && text != null) {
                    categoryitem.filter(text);
                }
            }
        });

        get_category_api();
    }

    /**
     * Shows the HUD and posts the user id and API key. With no network it only dismisses the HUD
     * and shows the network message.
     */
    public  void get_category_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(SelectcategoryActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();

            params.add("user_id", userid);
            params.add("api_key", Constant.securityapikey);

            client.post(AppControler.appurl + "get_category_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    hud.dismiss();
                    Log.d("error", "" + res);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        Log.d("res", res);
                        try {
                            JSONObject obj = new JSONObject(res);
                            if (obj.getString("status").equals("1")) {
                                // Cleared first so a repeated load does not duplicate entries.
                                categorylist.clear();

                                JSONArray jsonArray = obj.getJSONArray("Response");
                                // Each array item maps to one Category. A missing key throws into
                                // the catch, leaving the list partly filled and no adapter set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Category category = new Category();
                                    category.setId(jsonArray.getJSONObject(i).getString("fraud_category_id"));
                                    category.setCategoryname(jsonArray.getJSONObject(i).getString("fraud_categoryname"));
                                    category.setImageuri(jsonArray.getJSONObject(i).getString("fraud_category_icon"));
                                    category.setStatus(jsonArray.getJSONObject(i).getString("fraud_category_status"));

                                    categorylist.add(category);
                                }

                                // The search bar is hidden when there is nothing to filter.
                                if (categorylist.size() > 0) {
                                    ll_search.setVisibility(View.VISIBLE);
                                } else {
                                    ll_search.setVisibility(View.GONE);
                                }

                                hud.dismiss();
                                // The layout manager and adapter are attached only here, after the
                                // data has arrived.
                                layoutManager = new LinearLayoutManager(SelectcategoryActivity.this, LinearLayoutManager.VERTICAL, false);
                                rv_selectcat.setLayoutManager(layoutManager);
                                categoryitem = new Category_adapter(SelectcategoryActivity.this, categorylist);
                                rv_selectcat.setAdapter(categoryitem);

                                rv_selectcat.addOnItemTouchListener(new RecyclerItemClickListener(SelectcategoryActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                       // Writes the selection to the shared Constant fields and
                                       // finishes; the calling screen reads them when it resumes.
                                       Constant.categoryid= categorylist.get(position).getId();
                                        Constant.categoryname= categorylist.get(position).getCategoryname();

                                        finish();
                                    }
                                }));

                            } else {
                                // A non-success status hides the search bar and shows no message,
                                // leaving an empty list.
                                ll_search.setVisibility(View.GONE);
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
            Toast.makeText(SelectcategoryActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes without a transition and leaves Constant.categoryid and Constant.categoryname
            // as they were.
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }
}
