/*
 * Routes the user at launch: a stored login flag in the "PREFERENCE" preferences decides between
 * the login screen and a permission prompt, and granted permissions lead on to the dashboard.
 * onCreate goes straight to the dashboard when the user is logged in and the four permissions
 * tested by checkPermission are already granted. Otherwise the screen waits for the proceed or
 * not-now button. Proceeding requests all six listed permissions through the system dialog, and
 * onRequestPermissionsResult re-checks the same four before opening the dashboard.
 */
package fraud.finder.in.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import fraud.finder.in.R;

public class Splashcheckpermission extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts when this
     * same value comes back.
     */
    public static final int Permission_All = 1;
    TextView bt_proceed,bt_notnow;
    /**
     * The full set requested on proceed and tested by hasPermissions; checkPermission looks at
     * only four of these and leaves out both write permissions.
     */
    String[] Permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashcheckpermission);
        bt_proceed=(TextView)findViewById(R.id.bt_proceed);
        bt_notnow=(TextView)findViewById(R.id.bt_notnow);
        bt_proceed.setOnClickListener(Splashcheckpermission.this);
        bt_notnow.setOnClickListener(Splashcheckpermission.this);
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE",MODE_PRIVATE);
        // Verifyotp sets this flag to true after a successful sign-up. When it is absent it reads
        // as false, so a fresh install goes to LoginActivity.
        if(sharedPreferences.getBoolean("userlogin",false))
        {
            // When any of the four permissions is missing, the activity stays open and shows its
            // two buttons instead of moving on.
            if(checkPermission())
            {
                startActivity(new Intent(this, DashboardActivity.class));
                // Passing 0, 0 turns off the transition animation, so the switch to the dashboard
                // looks immediate.
                overridePendingTransition(0, 0);
                finish();
            }
        }
        else
        {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
    /**
     * Returns true only when camera, read contacts, read external storage and phone state are all
     * granted; WRITE_CONTACTS and WRITE_EXTERNAL_STORAGE are not consulted.
     */
    public boolean checkPermission()
    {
        int CAMERA = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int CONTACTS = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int READ_PHONE_STATE = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        return CAMERA == PackageManager.PERMISSION_GRANTED && READ_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED && CONTACTS == PackageManager.PERMISSION_GRANTED && READ_PHONE_STATE == PackageManager.PERMISSION_GRANTED;
    }
    public static boolean hasPermissions(Context context, String... Permissions)
    {
        // Below Android M, permissions are granted at install time. A null context or a null array
        // also skips the loop, so in each of these cases the method reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && Permissions != null)
        {
            for (String permission : Permissions)
            {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                {
                   return false;
                }
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case Permission_All:
                // An empty results array means the request was interrupted; nothing happens then,
                // and the user can press proceed again.
                if (grantResults.length > 0)
                {
                    // Re-checks the four core permissions instead of reading grantResults, so a
                    // denial of only a write permission still lets the user through.
                    if(checkPermission())
                    {
                        startActivity(new Intent(this, DashboardActivity.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                }
                break;
        }
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_proceed:
                {
                    if (!hasPermissions(this, Permissions))
                    {
                        ActivityCompat.requestPermissions(this, Permissions, Permission_All);
                    }
                    else
                    {
                        // hasPermissions has passed for all six, so this test of four of them also
                        // passes.
                        if(checkPermission())
                        {
                            startActivity(new Intent(this, DashboardActivity.class));
                            overridePendingTransition(0, 0);
                            finish();
                        }
                    }
                break;
                }
            case R.id.bt_notnow:
            {
                // Not now only closes this screen; no permission is requested.
                overridePendingTransition(0, 0);
                finish();
                break;
            }
        }
    }
}
