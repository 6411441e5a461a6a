/*
 * Runs the launch screen: goes fullscreen, starts Crashlytics, then makes two chained server calls
 * before moving on. get_apikey fetches an API key, saves it to preferences and
 * Constant.securityapikey, and only then calls check_version_api. That call sends the fixed
 * version text "1.3" with the key. A status of "1" opens Splashcheckpermission and closes the
 * splash, and "2" shows a dialog offering the store page. No timer advances the screen: navigation
 * waits entirely on the server replies, and errors leave the splash showing with at most a toast.
 */
package fraud.finder.in.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {


    private static int SPLASH_TIME_OUT = 3000;
    String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flags are set before setContentView so the layout is drawn without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registers Crashlytics through Fabric before any layout or network work starts.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();


        // The version sent to the server is this fixed text, not a value read from the installed
        // package.
        versionName = "1.3";

        get_apikey();
    }

    public void get_apikey() {

        // No progress overlay is used; each failure path shows only the Constant.Network_message
        // toast.
        if (AppControler.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80 * 1000);
            // This call sends no parameters, since the key it fetches is needed by every later
            // request.
            client.post(AppControler.appurl + "get_apikey", new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response,
                                       Throwable error) {
                    Log.d("error", "" + response);
                    Toast.makeText(SplashActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String response) {

                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("1")) {
                                JSONObject object = jsonObject.getJSONObject("Response");
                                SharedPreferences sf = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                                // commit() writes synchronously to the same "PREFERENCE" file that
                                // other screens read "user_id" from.
                                sf.edit()
                                        .putString("api_key", object.getString("api_key")).commit();

                                // Every later request in these screens, including the city,
                                // country and sign-up requests, sends this static value as
                                // "api_key".
                                Constant.securityapikey = object.getString("api_key");

                                // Chained from inside the success branch so the version check
                                // never runs before a key is stored.
                                check_version_api();


                            } else {
                                // A non-"1" status gets the generic network toast, and the splash
                                // stays on screen.
                                Toast.makeText(SplashActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } else {
            Toast.makeText(SplashActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }

    public void check_version_api() {

        if (AppControler.isNetworkAvailable(this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80 * 1000);
            RequestParams params = new RequestParams();
            // Sends the fixed "1.3" from onCreate under "version_code".
            params.add("version_code", versionName);
            params.add("api_key", Constant.securityapikey);
            client.post(AppControler.appurl + "check_version_api", params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String response,
                                       Throwable error) {
                    Log.d("error", "" + response);
                    Toast.makeText(SplashActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String response) {

                    if (response != null) {
                        Log.d("res", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Read once and compared against two values. Any other status, such as
                            // "0", leaves the splash showing with no message.
                            String status = jsonObject.getString("status");


                            if (status.equals("1")) {
                                // finish() takes the splash off the back stack, so Back from the
                                // next screen does not return here.
                                startActivity(new Intent(SplashActivity.this, Splashcheckpermission.class));
                                finish();
                            } else if(status.equals("2")){
                                // status 2: a newer app version is available
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                                alertDialog.setMessage("Dear User, there is an update for you, so please update the app and use better features.");
                                alertDialog.setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                String url = "market://details?id=" + getPackageName();
                                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                try {
                                                    startActivity(i);
                                                } catch (ActivityNotFoundException e) {
                                                    Toast.makeText(SplashActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                                                }
                                                // After "Yes" the dialog closes but the splash
                                                // stays, since finish() is not called on this path.
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                              overridePendingTransition(0,0);
                                              // "No" closes the splash without going on to
                                              // Splashcheckpermission.
                                              finish();
                                                dialog.dismiss();
                                            }
                                        });
                                // The dialog is shown from the response callback, which runs on
                                // the UI thread where the handler was created.
                                alertDialog.create().show();

                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } else {
            Toast.makeText(SplashActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
