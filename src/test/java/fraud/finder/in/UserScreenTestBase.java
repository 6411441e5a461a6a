package fraud.finder.in;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Screens as a logged-in user reaches them, with a way back to a screen and a picture to pick. */
public abstract class UserScreenTestBase extends ScreenTestBase {
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Override
    protected Activity open(Intent intent) {
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            controllers.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers asha and logs her in; returns the dashboard. */
    protected Activity dashboard() throws Exception {
        register("asha", "9876543210", "secret1");
        return loginAs("asha", "secret1");
    }

    protected String userId() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0).getString("user_id", "");
    }

    /** Comes back to a screen opened by next(), as when the screen on top of it closes. */
    protected <T extends Activity> T back(T screen) {
        controllers.get(screen).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Taps row i of a list, as a finger does. */
    protected static void tapRow(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a field of the screen that opens a picker, taps the picker's row named name, and comes back. */
    protected void choose(Activity screen, int field, String name) {
        tap(screen, field);
        RecyclerView list = next().findViewById(R.id.rv_selectcat);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_catname)).getText().toString())) {
                tapRow(list, i);
                back(screen);
                return;
            }
        }
        throw new AssertionError("no row " + name);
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
        back(screen);
    }
}
