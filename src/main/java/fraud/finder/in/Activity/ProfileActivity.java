/*
 * Shows and edits the signed-in user's profile. On start it posts the stored user id to the
 * profile endpoint and fills the form. From there the user can pick a country and city on other
 * screens, pick or shoot a photo that goes through a crop screen, and submit changes. Country,
 * city, their ids and the cropped photo travel through static fields on Constant: onCreate clears
 * them, the profile response refills them, onResume reads them back into the form, and the update
 * request sends them. Each network call shows the shared progress HUD, and the response handlers
 * dismiss it again.
 */
package fraud.finder.in.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {
    CircleImageView user_img;
    EditText et_fname, et_uname, et_mobilenumber, et_email, et_country, et_city;
    ImageView iv_back;
    TextView bt_submit;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell a gallery
     * result (0) from a camera result (1).
     */
    private int SELECT_FROM_GALLERY = 0;
    private int REQUEST_CAMERA = 1;
    String mCurrentPhotoPath;
    /**
     * Permission request codes, 1 for storage and 2 for camera, passed to
     * ActivityCompat.requestPermissions.
     */
    public static final int RequestPermissionCode = 1;
    public static final int cameraRequestPermissionCode = 2;
    KProgressHUD hud;
    String userid;
    /**
     * Username as last loaded from the server. It starts empty so the comparison on submit still
     * works before the profile has arrived.
     */
    String loadedusername="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getSupportActionBar().hide();

        user_img = (CircleImageView) findViewById(R.id.user_img);
        et_fname = (EditText) findViewById(R.id.et_fname);
        et_uname = (EditText) findViewById(R.id.et_uname);
        et_mobilenumber = (EditText) findViewById(R.id.et_mobilenumber);
        et_email = (EditText) findViewById(R.id.et_email);
        et_country = (EditText) findViewById(R.id.et_country);
        et_city = (EditText) findViewById(R.id.et_city);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_submit = (TextView) findViewById(R.id.bt_submit);

        iv_back.setOnClickListener(this);
        user_img.setOnClickListener(this);
        et_country.setOnClickListener(this);
        et_city.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        // Clears selections left in the shared Constant fields by earlier screens, so the form
        // starts from the server's values; the profile response refills the names.
        Constant.countryname = "";
        Constant.cityname = "";
        Constant.addpost_imagefile = null;

        hud = KProgressHUD.create(ProfileActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        // user_id saved in the PREFERENCE file; an empty string is sent when none is stored.
        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        userid = prefs.getString("user_id", "");

        get_user_profile_api();
    }

    /**
     * Checks full name first, then user name, and stops at the first blank one, so at most one
     * toast shows. Whitespace-only text counts as blank through isEmpty.
     */
    public boolean validate() {
        if (isEmpty(et_fname)) {
            Toast.makeText(ProfileActivity.this, "Please Enter Full Name", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isEmpty(et_uname)) {
            Toast.makeText(ProfileActivity.this, "Please Enter User Name", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from the country, city and crop screens, copying the shared
        // selections into the form so a choice made there shows here.
        et_country.setText(Constant.countryname);
        et_city.setText(Constant.cityname);

        // The picture is replaced only while Constant.croppingimage is set; the flag is cleared
        // after a successful update.
        if (Constant.croppingimage) {
            Glide.with(ProfileActivity.this).load(Constant.addpost_imagefile).into(user_img);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                overridePendingTransition(0, 0);
                finish();
                break;

            // Storage permission is checked before camera. With neither granted, the first tap
            // asks for storage, a later tap asks for camera, and only a tap with both granted
            // opens the chooser.
            case R.id.user_img:
                if (checkPermission()) {
                    if (camerracheckPermission()) {
                        openImageChooser();
                    } else {
                        camererequestPermission();
                    }
                } else {
                    requestPermission();
                }
                break;

            case R.id.bt_submit:
                if (validate()) {
                    // Compares the username loaded from the server with the current text.
                    if(loadedusername.equals(et_uname.getText().toString()))
                    {
                        // Unchanged username: the server check runs first, and the update is sent
                        // only if that check answers status "1".
                        check_username_api();
                    }else {
                        // user_profile_update_api does not show the HUD itself, so it is shown
                        // here; on the other branch check_username_api shows it.
                        hud.show();
                        user_profile_update_api();
                    }
                }
                break;

            case R.id.et_country:
                startActivity(new Intent(ProfileActivity.this, SelectcountryActivity.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.et_city:
                // City selection needs a country first; an empty country field blocks it with a
                // toast.
                if (!et_country.getText().toString().equals("")) {
                    startActivity(new Intent(ProfileActivity.this, SelectcityActivity.class));
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(ProfileActivity.this, "Please Select Country First", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    void openImageChooser() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The tapped row is matched by its label text against the same items array.
                if (items[item].equals("Take Photo")) {
                    selectCameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    selectGalleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void selectCameraIntent() {
        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Nothing happens if no app can handle the capture intent or the temp file cannot be
        // created; the exception is swallowed and imageFile stays null.
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (Exception e) {
            }
            if (imageFile != null) {
                // The camera writes the full-size image into this file, so onActivityResult reads
                // it from mCurrentPhotoPath rather than from the returned intent.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(Intent.createChooser(imageCaptureIntent, "Select Camera"), REQUEST_CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The file name is "JPEG_" plus the local time as yyyyMMdd_HHmmss plus "_". createTempFile
        // then adds a unique number and ".jpg", so two shots in the same second still get
        // different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void selectGalleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FROM_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored. A gallery result carries a content URI in the intent data,
        // while a camera result uses the path saved in createImageFile.
        if (resultCode == RESULT_OK) {
            String fileUri = null;
            if (requestCode == SELECT_FROM_GALLERY) {
                Uri selectedImage = data.getData();
                fileUri = selectedImage.toString();
            } else if (requestCode == REQUEST_CAMERA) {
                fileUri = "file://" + mCurrentPhotoPath;
            }

            if (fileUri != null) {
                Log.d("IMAGE URI :", fileUri);
            }

            // Hands the image URI to CropActivity under the "uriImage" extra. When this screen
            // resumes, onResume loads Constant.addpost_imagefile if Constant.croppingimage is set.
            startActivity(new Intent(ProfileActivity.this, CropActivity.class).putExtra("uriImage", fileUri));
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * Below API 23 (Marshmallow) permissions are granted at install time, so both check methods
     * return true there.
     */
    public boolean checkPermission() {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(ProfileActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    private void camererequestPermission() {
        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{android.Manifest.permission.CAMERA}, cameraRequestPermissionCode);
    }

    public boolean camerracheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(ProfileActivity.this,
                    android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    public  void get_user_profile_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(ProfileActivity.this)) {
            // No SSL socket factory fix, HTTP on port 80 and HTTPS on 443. The timeout of 80000 ms
            // is 80 seconds; the other two calls use the same setup.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();

            params.add("user_id", userid);
            params.add("api_key", Constant.securityapikey);

            client.post(AppControler.appurl + "get_user_profile_api", params, new TextHttpResponseHandler() {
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
                            // Only status "1" counts as success. Any other status shows the
                            // server's message.
                            if (obj.getString("status").equals("1")) {
                                JSONObject jsonobj = obj.getJSONObject("Response");

                                // Fills the form and records the loaded username for the
                                // comparison made on submit.
                                et_fname.setText(jsonobj.getString("user_fullname"));
                                et_uname.setText(jsonobj.getString("user_username"));
                                loadedusername = jsonobj.getString("user_username");
                                et_mobilenumber.setText(jsonobj.getString("user_mobile_no"));
                                et_email.setText(jsonobj.getString("user_email"));
                                et_country.setText(jsonobj.getString("country_name"));
                                et_city.setText(jsonobj.getString("city_name"));

                                // Mirrors the names into Constant; otherwise onResume would blank
                                // the country and city fields on the next return to this screen.
                                Constant.countryname = jsonobj.getString("country_name");
                                Constant.cityname = jsonobj.getString("city_name");

                                // An empty or "BLANK" picture name shows the default drawable. Any
                                // other name is appended to the image base URI, with a loader
                                // placeholder and the default drawable on error.
                                if (jsonobj.getString("user_profilepic").equals("") || jsonobj.getString("user_profilepic").equals("BLANK")) {
                                    Glide.with(ProfileActivity.this)
                                            .load(R.drawable.ic_profile)
                                            .centerCrop()
                                            .into(user_img);

                                } else {
                                    Glide.with(ProfileActivity.this)
                                            .load(AppControler.imagebaseuri + jsonobj.getString("user_profilepic"))
                                            .placeholder(R.drawable.image_progressloader)
                                            .error(R.drawable.ic_profile)
                                            .centerCrop()
                                            .into(user_img);
                                }

                                // The ids are overwritten only when present, so a response without
                                // them leaves the earlier Constant ids, which the update then
                                // sends.
                                if (jsonobj.has("id")) {
                                    Constant.countryid = jsonobj.getString("id");
                                }

                                if(jsonobj.has("city_id"))
                                {
                                    Constant.cityid=jsonobj.getString("city_id");
                                }

                                hud.dismiss();
                            } else {
                                Toast.makeText(ProfileActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ProfileActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the current username to check_new_username_api. Status "1" chains straight into the
     * update with the HUD still showing; any other status shows the server message.
     */
    public  void check_username_api() {
        hud.show();
        if (AppControler.isNetworkAvailable(ProfileActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_username", et_uname.getText().toString());
            params.add("api_key", Constant.securityapikey);

            client.post(AppControler.appurl + "check_new_username_api", params, new TextHttpResponseHandler() {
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
                               user_profile_update_api();
                            } else {
                                Toast.makeText(ProfileActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ProfileActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the full name, the email and the Constant country and city ids; the username text is
     * not among the parameters.
     */
    public  void user_profile_update_api() {
        if (AppControler.isNetworkAvailable(ProfileActivity.this)) {
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(80000);
            RequestParams params = new RequestParams();
            params.add("user_id", userid);
            params.add("user_fullname", et_fname.getText().toString());
            params.add("user_email", et_email.getText().toString());
            params.add("user_country", Constant.countryid);
            params.add("user_city",Constant.cityid);
            params.add("api_key", Constant.securityapikey);

            // The picture is attached as a multipart file only when a cropped file exists and the
            // crop flag is set. If the file cannot be opened, the request goes out without it.
            if (Constant.addpost_imagefile != null && Constant.croppingimage) {
                try {
                    params.put("user_profilepic", Constant.addpost_imagefile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            client.post(AppControler.appurl + "user_profile_update_api", params, new TextHttpResponseHandler() {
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
                                // Reading "Response" throws if the key is absent, and then the
                                // toast and finish are skipped and the catch only dismisses the
                                // HUD.
                                obj.getJSONObject("Response");
                                Toast.makeText(ProfileActivity.this, "Your Profile Has Been Update Successfully.\n", Toast.LENGTH_SHORT).show();
                                // Clears the crop flag so a later visit does not reload or resend
                                // the old picture.
                                Constant.croppingimage = false;
                                finish();
                                hud.dismiss();
                            } else {
                                Toast.makeText(ProfileActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(ProfileActivity.this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
