/*
 * Drives the sign-up screens from the login screen and checks the toasts, screens and stored data
 * that follow. fillSignup reaches SignupActivity through the sign-up link and fills it with valid
 * values, so each test alters only what it means to break.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import fraud.finder.in.Activity.DashboardActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.Activity.SignupActivity;
import fraud.finder.in.Activity.Verifyotp;
import fraud.finder.in.utils.Constant;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends ScreenTestBase {

    /**
     * The full name and both passwords are fixed; the first test reads Ravi Kumar back from the
     * preferences and logs in with secret1.
     */
    private SignupActivity fillSignup(String username, String mobile) {
        LoginActivity login = (LoginActivity) launch();
        tap(login, R.id.ll_signup);
        SignupActivity signup = (SignupActivity) next();
        type(signup, R.id.etfname, "Ravi Kumar");
        type(signup, R.id.etusername, username);
        type(signup, R.id.etmobno, mobile);
        type(signup, R.id.etpassword, "secret1");
        type(signup, R.id.etcnfpass, "secret1");
        tap(signup, R.id.cb_checked);
        return signup;
    }

    @Test
    public void wrongOtpClearsResendAndRightOtpCreatesTheAccount() throws Exception {
        tap(fillSignup("ravi", "9123456780"), R.id.bt_submit);
        Verifyotp verify = (Verifyotp) next();
        // A wrong code is expected to empty the field and raise the toast at once, with no
        // waiting.
        type(verify, R.id.et_otp, "000000");
        assertEquals("", text(verify, R.id.et_otp));
        assertEquals("Please enter valid otp", ShadowToast.getTextOfLatestToast());
        // Moves the main looper's clock on 61 seconds so the timer behind tv_main_time has run out
        // and the label reads RESEND.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("RESEND", text(verify, R.id.tv_main_time));
        tap(verify, R.id.tv_main_time);
        waitForToast("Otp Send successfully");
        // Entering Constant.otp is expected to open the dashboard without any submit tap.
        type(verify, R.id.et_otp, Constant.otp);
        Activity dashboard = next();
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals("Ravi Kumar", dashboard.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).getString("user_fullname", ""));
        // A server login with the new credentials shows the account was stored there, not only on
        // the device.
        assertEquals("1", call("check_login_api", "user_username", "ravi", "password", "secret1",
                "api_key", Constant.securityapikey).getString("status"));
    }

    @Test
    public void takenUsernameIsRefusedWithTheServersMessage() throws Exception {
        // Same username but another mobile number, so only the username clashes.
        register("ravi", "9000000001", "other12");
        tap(fillSignup("ravi", "9123456780"), R.id.bt_submit);
        waitForToast("Username is already taken");
    }

    @Test
    public void fieldChecksRefuseBeforeSending() {
        // Each later step mends one fault and brings in the next, so each toast belongs to a
        // single failing check.
        SignupActivity signup = fillSignup("rav", "9123456780");
        tap(signup, R.id.bt_submit);
        assertEquals("Please enter minmimum 4 letter", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etusername, "ravi");
        type(signup, R.id.etmobno, "912345678");
        tap(signup, R.id.bt_submit);
        assertEquals("Please enter valid phonenumber", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etmobno, "9123456780");
        type(signup, R.id.etcnfpass, "secret2");
        tap(signup, R.id.bt_submit);
        assertEquals("Password do not match", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etcnfpass, "secret1");
        // A second tap unticks the box that fillSignup ticked.
        tap(signup, R.id.cb_checked);
        tap(signup, R.id.bt_submit);
        assertEquals("Please Accept the Terma Condition and Privacy Policy", ShadowToast.getTextOfLatestToast());
        // None of the four refusals may have reached the server.
        assertFalse(server.calls.contains("user_check_api"));
    }
}
