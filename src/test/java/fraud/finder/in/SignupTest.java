package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import fraud.finder.in.Activity.DashboardActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.Activity.SignupActivity;
import fraud.finder.in.Activity.Verifyotp;
import fraud.finder.in.utils.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends ScreenTestBase {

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
    public void otpCreatesTheAccountWhichThenLogsIn() throws Exception {
        tap(fillSignup("ravi", "9123456780"), R.id.bt_submit);
        Verifyotp verify = (Verifyotp) next();
        String otp = Constant.otp;
        type(verify, R.id.et_otp, otp.equals("000000") ? "111111" : "000000");
        assertEquals("", text(verify, R.id.et_otp));
        assertEquals("Please enter valid otp", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_otp, otp);
        Activity dashboard = next();
        assertTrue(dashboard instanceof DashboardActivity);
        assertEquals("Ravi Kumar", dashboard.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).getString("user_fullname", ""));
        assertEquals("1", call("check_login_api", "user_username", "ravi", "password", "secret1",
                "api_key", Constant.securityapikey).getString("status"));
    }

    @Test
    public void takenUsernameIsRefusedWithTheServersMessage() throws Exception {
        register("ravi", "9000000001", "other12");
        tap(fillSignup("ravi", "9123456780"), R.id.bt_submit);
        waitForToast("Username is already taken");
    }

    @Test
    public void fieldChecksRefuseBeforeSending() {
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
        tap(signup, R.id.cb_checked);
        tap(signup, R.id.bt_submit);
        assertEquals("Please Accept the Terma Condition and Privacy Policy", ShadowToast.getTextOfLatestToast());
        assertFalse(server.calls.contains("user_check_api"));
    }
}
