/*
 * Collects a fraud report and posts it to the server as a multipart form. onCreate wires the views
 * and blanks the shared picks in Constant. The pickers and MultiplefileCropActivity write into
 * Constant, and onResume copies those values back onto the screen each time the activity returns
 * to the front. A picture comes from the camera into a file made by createImageFile, or from the
 * gallery as a content Uri, and either one is passed to the crop screen. Submit runs validate,
 * then submit_fraud, which hands save_fraud_api an api name and any extra params; a status of "1"
 * in the reply closes the screen.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import fraud.finder.in.Activity.adapter.MultiImagesListAdapter;
import fraud.finder.in.Interface.Deleteitemposition;
import fraud.finder.in.R;
import fraud.finder.in.utils.AppControler;
import fraud.finder.in.utils.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Form that files a fraud report. Category, country and city come back from their pickers through
 * Constant, and the cropped pictures (at most five) through Constant.imagemultifile.
 * EditfraudActivity reuses this form for an existing report.
 */
public class AddfraudActivity extends AppCompatActivity implements View.OnClickListener, Deleteitemposition {
    TextView tv_selectcategory, tv_country, tv_city, bt_addphoto, bt_submit;
    EditText et_name, et_type, et_address, et_mobileno, et_email, et_website, et_amount, et_basicdesc, et_fulldesc, et_link;
    ImageView iv_back;
    RecyclerView rv_images;
    KProgressHUD hud;
    /**
     * Read once in onCreate from the "PREFERENCE" store. An absent "user_id" becomes an empty
     * string and is still posted as fraudm_user_id.
     */
    String userid;
    /**
     * onActivityResult uses these request codes to tell a gallery pick from a camera shot.
     */
    private int SELECT_FROM_GALLERY = 0;
    private int REQUEST_CAMERA = 1;
    /**
     * createImageFile sets this before the camera starts, and onActivityResult reads it back. The
     * camera writes into this file, so the result intent's data is not used to find the shot.
     */
    String mCurrentPhotoPath;
    /**
     * Request codes for the storage and camera permission prompts.
     */
    public static final int RequestPermissionCode = 1;
    public static final int cameraRequestPermissionCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfraud);
        getSupportActionBar().hide();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_selectcategory = (TextView) findViewById(R.id.tv_selectcategory);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_city = (TextView) findViewById(R.id.tv_city);
        et_name = (EditText) findViewById(R.id.et_name);
        et_type = (EditText) findViewById(R.id.et_type);
        et_address = (EditText) findViewById(R.id.et_address);
        et_mobileno = (EditText) findViewById(R.id.et_mobileno);
        et_email = (EditText) findViewById(R.id.et_email);
        et_website = (EditText) findViewById(R.id.et_website);
        et_amount = (EditText) findViewById(R.id.et_amount);
        et_basicdesc = (EditText) findViewById(R.id.et_basicdesc);
        et_fulldesc = (EditText) findViewById(R.id.et_fulldesc);
        et_link = (EditText) findViewById(R.id.et_link);
        bt_addphoto = (TextView) findViewById(R.id.bt_addphoto);
        rv_images = (RecyclerView) findViewById(R.id.rv_images);
        bt_submit = (TextView) findViewById(R.id.bt_submit);

        iv_back.setOnClickListener(this);
        tv_selectcategory.setOnClickListener(this);
        tv_country.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        bt_addphoto.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        // A horizontal strip, so the thumbnails of up to five pictures sit in one row.
        rv_images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The pictures list and the picks are shared with other screens, so they start empty here.
        Constant.imagemultifile.clear();
        Constant.categoryid = "";
        Constant.categoryname = "";
        Constant.countryid = "";
        Constant.countryname = "";
        Constant.cityid = "";
        Constant.cityname = "";

        // Built once and reused: each request shows it, and the completed paths dismiss it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait");

        SharedPreferences prefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        userid = prefs.getString("user_id", "");
    }

    /**
     * Runs again on each return from the pickers and from MultiplefileCropActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        tv_selectcategory.setText(Constant.categoryname);
        tv_country.setText(Constant.countryname);
        tv_city.setText(Constant.cityname);
        // A new adapter each time, rather than a notify call, so the strip picks up a picture the
        // crop screen appended while it was in front.
        rv_images.setAdapter(new MultiImagesListAdapter(this, Constant.imagemultifile));
    }

    @Override
    public void deleteitem(int adapterPosition) {
        // adapterPosition indexes Constant.imagemultifile directly, so the adapter must show the
        // pictures in their stored order. Removing one shifts the later pictures down, and their
        // upload slots renumber with them at the next submit.
        Constant.imagemultifile.remove(adapterPosition);
        rv_images.setAdapter(new MultiImagesListAdapter(this, Constant.imagemultifile));
    }

    /**
     * Checks in order and reports only the first failure. A mobile number is optional, but one
     * that is given must have 10 characters.
     */
    public boolean validate() {
        // The ids are checked rather than the names on screen, because the ids are what
        // save_fraud_api sends.
        if (Constant.categoryid.equals("")) {
            Toast.makeText(this, Constant.selectcategory, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isEmpty(et_name)) {
            Toast.makeText(this, Constant.usernamemsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Country has no check of its own, because the city picker opens only once a country name
        // is on screen.
        if (Constant.cityid.equals("")) {
            Toast.makeText(this, Constant.selectcitymsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Spaces-only input counts as empty and passes. Otherwise the raw, untrimmed length is
        // compared, so "98765 43210" (11 characters) is rejected and "9876543210" is accepted.
        if (!isEmpty(et_mobileno) && et_mobileno.getText().toString().length() != 10) {
            Toast.makeText(this, Constant.Phonenumber_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isEmpty(EditText etText) {
        // Trims first, so whitespace alone counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // A zero animation makes the change of screen instant, as with the other
                // transitions here.
                overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.tv_selectcategory:
                startActivity(new Intent(this, SelectcategoryActivity.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.tv_country:
                startActivity(new Intent(this, SelectcountryActivity.class));
                overridePendingTransition(0, 0);
                break;

            case R.id.tv_city:
                // Reads the country name on screen, which onResume copies from
                // Constant.countryname.
                if (!tv_country.getText().toString().equals("")) {
                    startActivity(new Intent(this, SelectcityActivity.class));
                    overridePendingTransition(0, 0);
                } else {
                    Toast.makeText(this, "Please Select Country First", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bt_addphoto:
                // The five-picture cap is checked before any permission, so a full list never
                // prompts. Storage is checked before camera. A missing permission only shows its
                // own prompt; the chooser opens only when both permissions are already granted at
                // the time of the tap.
                if (Constant.imagemultifile.size() >= 5) {
                    Toast.makeText(this, "You can add only 5 photos", Toast.LENGTH_SHORT).show();
                } else if (checkPermission()) {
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
                    // submit_fraud is the hook a subclass overrides, and validation stays here so
                    // that both forms check the same fields.
                    submit_fraud();
                }
                break;
        }
    }

    /**
     * EditfraudActivity overrides this to send the report id to update_fraud_api instead.
     */
    public void submit_fraud() {
        // A fresh, empty RequestParams, since a new report carries no id.
        save_fraud_api("add_fraud_api", new RequestParams());
    }

    void openImageChooser() {
        // The tapped row is matched by its label, so these strings and the comparisons below must
        // change together.
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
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
        // Nothing happens, and no message is shown, when no camera app can take the intent or when
        // the file cannot be made.
        if (imageCaptureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (Exception e) {
            }
            if (imageFile != null) {
                // EXTRA_OUTPUT makes the camera write the full picture into this file. That is why
                // onActivityResult rebuilds the Uri from mCurrentPhotoPath instead of reading the
                // result's data.
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(Intent.createChooser(imageCaptureIntent, "Select Camera"), REQUEST_CAMERA);
            }
        }
    }

    private File createImageFile() throws IOException {
        // The timestamp only resolves to the second. The random part that File.createTempFile adds
        // keeps two shots taken in the same second apart. The file is created in the app's own
        // external pictures directory.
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
        // ACTION_GET_CONTENT returns a content Uri in the result's data, and onActivityResult
        // passes it on as a string.
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_FROM_GALLERY);
    }

    /**
     * MultiplefileCropActivity appends the cropped file to Constant.imagemultifile, and onResume
     * shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks fall through, so nothing reaches the crop screen.
        if (resultCode == RESULT_OK) {
            String fileUri = null;
            if (requestCode == SELECT_FROM_GALLERY) {
                fileUri = data.getData().toString();
            } else if (requestCode == REQUEST_CAMERA) {
                fileUri = "file://" + mCurrentPhotoPath;
            }
            startActivity(new Intent(this, MultiplefileCropActivity.class).putExtra("uriImage", fileUri));
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    public boolean checkPermission() {
        // Before Android 6.0 (M) permissions are granted at install time, so the check simply
        // passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    private void camererequestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, cameraRequestPermissionCode);
    }

    public boolean camerracheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Posts the form to the named api, on top of whatever the caller already put in params.
     * Category, country and city go as the ids held in Constant. Status "1" shows the server's
     * message and closes the screen.
     */
    public void save_fraud_api(String apiname, RequestParams params) {
        // The spinner is shown before the network check so that both branches can dismiss it.
        hud.show();
        if (AppControler.isNetworkAvailable(this)) {
            // These are the library's constructor arguments: false for the no-response workaround,
            // port 80 for http and port 443 for https.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            // 80000 ms is 80 seconds, which has to cover uploading up to five pictures.
            client.setTimeout(80000);
            params.add("fraudm_user_id", userid);
            params.add("fraudm_category", Constant.categoryid);
            params.add("fraudm_country", Constant.countryid);
            params.add("fraudm_city", Constant.cityid);
            // Text is sent as typed, without trimming. Optional fields left blank go as empty
            // strings.
            params.add("fraudm_name", et_name.getText().toString());
            params.add("fraudm_type", et_type.getText().toString());
            params.add("fraudm_address", et_address.getText().toString());
            params.add("fraudm_mobileno", et_mobileno.getText().toString());
            params.add("fraudm_email", et_email.getText().toString());
            params.add("fraudm_website", et_website.getText().toString());
            params.add("fraudm_amount", et_amount.getText().toString());
            params.add("fraudm_basicdesc", et_basicdesc.getText().toString());
            params.add("fraudm_fulldesc", et_fulldesc.getText().toString());
            params.add("fraudm_link", et_link.getText().toString());
            params.add("api_key", Constant.securityapikey);

            // Pictures go as fraudm_images1..fraudm_images5 in the order they were added.
            for (int i = 0; i < Constant.imagemultifile.size(); i++) {
                try {
                    // put with a File throws FileNotFoundException when the file is missing. That
                    // picture is skipped and the others keep their index: with three pictures and
                    // the second one gone, the request carries fraudm_images1 and fraudm_images3.
                    params.put("fraudm_images" + (i + 1), Constant.imagemultifile.get(i));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // appurl plus the api name gives the endpoint, for example add_fraud_api or
            // update_fraud_api.
            client.post(AppControler.appurl + apiname, params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // On an HTTP failure the spinner is hidden and the form stays filled for
                    // another try. The user sees no message.
                    hud.dismiss();
                    Log.d("error", "" + res);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (res != null) {
                        Log.d("res", res);
                        try {
                            JSONObject obj = new JSONObject(res);
                            // Any status other than "1" shows the server's message and keeps the
                            // screen. Malformed JSON, or a missing "status" or "message", only
                            // hides the spinner in the catch.
                            if (obj.getString("status").equals("1")) {
                                Toast.makeText(AddfraudActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                                finish();
                            } else {
                                Toast.makeText(AddfraudActivity.this, "" + obj.getString("message"), Toast.LENGTH_SHORT).show();
                                hud.dismiss();
                            }
                        } catch (Exception e) {
                            hud.dismiss();
                        }
                    }
                }
            });
        } else {
            // When offline, no request is made and the form is left as it is.
            hud.dismiss();
            Toast.makeText(this, "" + Constant.Network_message, Toast.LENGTH_SHORT).show();
        }
    }
}
