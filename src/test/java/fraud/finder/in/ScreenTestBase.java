package fraud.finder.in;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import fraud.finder.in.Activity.SplashActivity;
import fraud.finder.in.utils.AppControler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app's screens against a fresh server stand-in, as a user taps through them: the app is
 * pointed at the stand-in through AppControler, and each screen the app starts is opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start();
        AppControler.appurl = server.appurl();
        AppControler.imagebaseuri = server.imagebaseuri();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** Waits for the app to start a screen, and opens it. */
    protected Activity next() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return open(started[0]);
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens a screen and waits until its load has ended and the progress view is gone. */
    protected <T extends Activity> T openLoaded(Class<T> screen) {
        T opened = open(screen);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return opened;
    }

    /**
     * Opens the app at its launcher, which fetches the api key and checks the version, and returns
     * the screen that the permission check then goes on to.
     */
    protected Activity launch() {
        open(SplashActivity.class);
        next();
        return next();
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pixel (5, 5) of the picture an image view shows; 0 while it shows no bitmap. */
    protected static int shownPixel(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with exactly this text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the stand-in as the app does, and returns its answer. */
    protected JSONObject call(String name, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return post(name, "application/x-www-form-urlencoded", form.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject post(String name, String contentType, byte[] body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.appurl() + name))
                .header("Content-Type", contentType).POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
        return new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
    }

    /** Registers a user through the stand-in's own calls. */
    protected void register(String username, String mobile, String password) throws Exception {
        String key = key();
        call("user_check_api", "user_username", username, "user_mobile_no", mobile, "api_key", key);
        call("user_save_data_api", "user_username", username, "user_fullname", username + " Full",
                "user_mobile_no", mobile, "password", password, "api_key", key);
    }

    /** Starts the app and logs in through the login screen; returns the dashboard. */
    protected Activity loginAs(String username, String password) {
        Activity login = launch();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        tap(login, R.id.cb_checked);
        tap(login, R.id.bt_submit);
        return next();
    }

    protected String key() throws Exception {
        return call("get_apikey").getJSONObject("Response").getString("api_key");
    }

    /** Registers a user (password secret1) through the stand-in's calls; returns its id. */
    protected String user(String name, String mobile) throws Exception {
        register(name, mobile, "secret1");
        return call("check_login_api", "user_username", name, "password", "secret1", "api_key", key())
                .getJSONObject("Response").getString("user_id");
    }

    /** Files a report in India through add_fraud_api, with these pictures; returns its id. */
    protected String report(String userId, String category, String city, String name, String amount,
            byte[]... pictures) throws Exception {
        String[] f = {"api_key", key(), "fraudm_user_id", userId, "fraudm_category", category, "fraudm_country", "101",
                "fraudm_city", city, "fraudm_name", name, "fraudm_type", name + " type", "fraudm_address", name + " street",
                "fraudm_mobileno", "9000000001", "fraudm_email", "x@fraud.example", "fraudm_website", "fraud.example",
                "fraudm_amount", amount, "fraudm_basicdesc", name + " basic", "fraudm_fulldesc", name + " full",
                "fraudm_link", "http://fraud.example/x"};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < f.length; i += 2) {
            part(body, f[i], f[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        for (int k = 0; k < pictures.length; k++) {
            part(body, "fraudm_images" + (k + 1) + "\"; filename=\"p.jpg", pictures[k]);
        }
        body.write("--b--\r\n".getBytes(StandardCharsets.UTF_8));
        return post("add_fraud_api", "multipart/form-data; boundary=b", body.toByteArray())
                .getJSONObject("Response").getString("fraudm_id");
    }

    private static void part(ByteArrayOutputStream body, String name, byte[] data) throws Exception {
        body.write(("--b\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(data);
        body.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Sends a query (Message, Helpful or Report) from a user on a report, through the stand-in's call. */
    protected void query(String from, String post, String owner, String type, String amount, String text) throws Exception {
        call("insert_commonquery_api", "api_key", key(), "user_id", from, "post_id", post, "user_post_id", owner,
                "query_type", type, "query_amount", amount, "query_message", text);
    }

    /** The screen the app last asked to start, without opening it; null when none. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Takes a screen through the steps of being covered by another one and shown again. */
    protected static void comeBack(Activity screen) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(screen);
        in.callActivityOnStop(screen);
        in.callActivityOnRestart(screen);
        in.callActivityOnStart(screen);
        in.callActivityOnResume(screen);
    }

    /** The text of one view in every row of a list, bound as the list binds them, once it has min rows. */
    protected static List<String> rows(Activity screen, int listId, int textId, int min) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= min);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps a shown row with a finger, for lists that listen to touches. */
    protected static void tapRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers asha and logs her in; returns the dashboard. */
    protected Activity dashboard() throws Exception {
        register("asha", "9876543210", "secret1");
        return loginAs("asha", "secret1");
    }

    protected String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).getString("user_id", "");
    }

    /** Taps a field that opens a picker, taps the picker's row named name, and comes back. */
    protected void choose(Activity screen, int field, String name) {
        tap(screen, field);
        Activity picker = next();
        int position = rows(picker, R.id.rv_selectcat, R.id.tv_catname, 1).indexOf(name);
        tapRow(picker, R.id.rv_selectcat, position);
        assertTrue(picker.isFinishing());
        comeBack(screen);
    }

    /**
     * Taps the screen's picture button, chooses the library in its dialog, answers the gallery
     * with a small picture, crops it on the crop screen that opens, and comes back.
     */
    protected void pickPicture(Activity screen, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(screen, button);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("pic", ".png", screen.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Activity crop = next();
        ImageCropView view = crop.findViewById(R.id.image_crop);
        waitFor(() -> view.getViewBitmap() != null);
        tap(crop, R.id.crop_btn);
        comeBack(screen);
    }
}
