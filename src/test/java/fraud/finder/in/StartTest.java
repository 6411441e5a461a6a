/*
 * Checks where opening the app leads: login for a new user, a network toast on the splash when the
 * server is down, the dashboard for a logged-in user once permissions are granted, and an update
 * dialog when the server reports a newer version.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import fraud.finder.in.Activity.DashboardActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.Activity.SplashActivity;
import fraud.finder.in.Activity.Splashcheckpermission;
import fraud.finder.in.utils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening the app; `mvn test -Dtest=StartTest` is the README's way to do it. */
public class StartTest extends ScreenTestBase {

    @Test
    public void newUserLandsOnLogin() {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void unreachableServerIsToldOnTheSplash() {
        // Stopping the server first makes the splash's request fail.
        server.stop();
        open(SplashActivity.class);
        waitForToast(Constant.Network_message);
    }

    @Test
    public void loggedInUserReachesDashboardOncePermissionsAreGranted() throws Exception {
        register("asha", "9876543210", "secret1");
        loginAs("asha", "secret1");
        open(SplashActivity.class);
        Splashcheckpermission permissions = (Splashcheckpermission) next();
        tap(permissions, R.id.bt_proceed);
        // Reads back what the screen asked for, so the test grants exactly those permissions
        // without naming them.
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // A new int array holds zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[asked.length];
        permissions.onRequestPermissionsResult(Splashcheckpermission.Permission_All, asked, granted);
        assertTrue(next() instanceof DashboardActivity);
    }

    @Test
    public void newerVersionAsksForTheUpdate() {
        server.setCurrentVersion("1.4");
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the store intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=fraud.finder.in", market.getDataString());
        // An AlertDialog button click dismisses the dialog, so it is shown again to reach the
        // negative button.
        update.show();
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }
}
