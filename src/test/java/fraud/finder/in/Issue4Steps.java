package fraud.finder.in;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the dashboard, category, search, detail and message tests share. */
public abstract class Issue4Steps extends ScreenTestBase {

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
        HttpRequest request = HttpRequest.newBuilder(URI.create(server.appurl() + "add_fraud_api"))
                .header("Content-Type", "multipart/form-data; boundary=b")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
        return new JSONObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body())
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
    protected static void touchRow(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        waitFor(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
