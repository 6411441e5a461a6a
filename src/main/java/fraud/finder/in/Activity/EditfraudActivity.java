/*
 * Loads one existing report into the add form and saves edits to it. onCreate lets the parent
 * build the form and blank the shared picks, then get_fraud_detail_api fetches the report that
 * Constant.fraudid names. The reply refills Constant and the fields. Saving goes through the
 * parent's validation and save_fraud_api, with fraudm_id added.
 */
package fraud.finder.in.Activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import org.json.JSONObject;

/**
 * The add form, filled from the report Constant.fraudid names and saved through update_fraud_api.
 * Pictures added here replace the report's; with none added the server keeps them.
 */
public class EditfraudActivity extends AddfraudActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before the load. It creates hud and the views the response handler writes
        // into, and it blanks Constant, which the load then refills.
        super.onCreate(savedInstanceState);
        get_fraud_detail_api();
    }

    @Override
    public void submit_fraud() {
        RequestParams params = new RequestParams();
        // Set before save_fraud_api adds the form fields, so an update carries the id plus every
        // field that an add sends.
        params.add("fraudm_id", Constant.fraudid);
        save_fraud_api("update_fraud_api", params);
    }

    public void get_fraud_detail_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(EditfraudActivity.this)) {
            // Same client settings as the parent's save, including the 80-second timeout.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("fraudm_id", Constant.fraudid);
            params.add("api_key", Constant.securityapikey);

            client.post(AppControler.appurl + "get_fraud_detail_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                    hud.dismiss();
                    Log.d("error", "" + response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    if (response != null) {
                        Log.d("res", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status "1" is read for a Response object. Any other status
                            // shows the server's message and leaves the form empty.
                            if (jsonObject.getString("status").equals("1")) {
                                JSONObject jobj = jsonObject.getJSONObject("Response");
                                // The picks are what the save sends, so they are set as if
                                // chosen in the pickers.
                                Constant.categoryid = jobj.getString("fraudm_category");
                                Constant.categoryname = jobj.getString("fraud_categoryname");
                                Constant.countryid = jobj.getString("fraudm_country");
                                Constant.countryname = jobj.getString("country_name");
                                Constant.cityid = jobj.getString("fraudm_city");
                                Constant.cityname = jobj.getString("city_name");
                                // The views are set directly because onResume has already run,
                                // with the blank values, before this reply arrives.
                                tv_selectcategory.setText(Constant.categoryname);
                                tv_country.setText(Constant.countryname);
                                tv_city.setText(Constant.cityname);

                                // getString throws when a key is absent. A missing field therefore
                                // stops the filling at that point, and the catch only hides the
                                // spinner.
                                et_name.setText(jobj.getString("fraudm_name"));
                                et_type.setText(jobj.getString("fraudm_type"));
                                et_address.setText(jobj.getString("fraudm_address"));
                                et_mobileno.setText(jobj.getString("fraudm_mobileno"));
                                et_email.setText(jobj.getString("fraudm_email"));
                                et_website.setText(jobj.getString("fraudm_website"));
                                et_amount.setText(jobj.getString("fraudm_amount"));
                                et_basicdesc.setText(jobj.getString("fraudm_basicdesc"));
                                et_fulldesc.setText(jobj.getString("fraudm_fulldesc"));
                                et_link.setText(jobj.getString("fraudm_link"));
                                hud.dismiss();
                            } else {
                                Toast.makeText(EditfraudActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            // When offline, nothing is loaded and the form stays blank.
            hud.dismiss();
            Toast.makeText(EditfraudActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
