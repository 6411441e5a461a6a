/*
 * Covers the login screen. The field checks run before any request is sent. A right password opens
 * the dashboard and stores the user in the PREFERENCE shared preferences. A wrong password keeps
 * the screen open with the server's message, and the eye icon toggles the password field's input
 * type.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import fraud.finder.in.Activity.DashboardActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ScreenTestBase {

    @Test
    public void refusesEmptyFieldsAndUntickedTermsWithoutSending() {
        // Opened directly rather than through the splash, so no earlier call can be counted.
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.bt_submit);
        assertEquals(Constant.username_message, ShadowToast.getTextOfLatestToast());
        type(login, R.id.etUsername, "asha");
        tap(login, R.id.bt_submit);
        assertEquals(Constant.password_message, ShadowToast.getTextOfLatestToast());
        type(login, R.id.etPassword, "secret1");
        tap(login, R.id.bt_submit);
        // The terms box is left unticked, so even with both fields filled the login is held back.
        assertEquals("Please Accept the Terma Condition and Privacy Policy", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts reached the server.
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void rightPasswordOpensDashboardAndStoresUser() throws Exception {
        register("asha", "9876543210", "secret1");
        Activity dashboard = loginAs("asha", "secret1");
        assertTrue(dashboard instanceof DashboardActivity);
        SharedPreferences prefs = dashboard.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("userlogin", false));
        // register() sets the full name to the username plus " Full".
        assertEquals("asha Full", prefs.getString("user_fullname", ""));
        assertEquals("9876543210", prefs.getString("user_mobile_no", ""));
        // The stored user_id must match the id the server returns for the same credentials.
        assertEquals(call("check_login_api", "user_username", "asha", "password", "secret1",
                "api_key", Constant.securityapikey).getJSONObject("Response").getString("user_id"),
                prefs.getString("user_id", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        register("asha", "9876543210", "secret1");
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.etUsername, "asha");
        type(login, R.id.etPassword, "wrong");
        // Ticks the terms box so the request is actually sent.
        tap(login, R.id.cb_checked);
        tap(login, R.id.bt_submit);
        waitForToast("Invalid username or password");
        assertTrue(!login.isFinishing());
    }

    @Test
    public void eyeIconRevealsAndMasksThePasswordAsText() {
        LoginActivity login = open(LoginActivity.class);
        EditText password = login.findViewById(R.id.etPassword);
        // The first tap leaves the field masked with the password variation, and the second shows
        // it as visible text; each tap flips between the two.
        tap(login, R.id.iv_showpassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        tap(login, R.id.iv_showpassword);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
    }
}
