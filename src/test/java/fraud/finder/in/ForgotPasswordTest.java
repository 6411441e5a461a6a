/*
 * Walks the forgot-password flow from the login screen. An unregistered number is refused with a
 * toast, and a registered one leads to OTP entry. Constant.otp then opens the change-password
 * screen. After submitting, the app returns to login, and the login helper calls check_login_api
 * directly to confirm that the new password gives status "1" and the old one "0".
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fraud.finder.in.Activity.ChangepasswordActivity;
import fraud.finder.in.Activity.ForgotVerifyotp;
import fraud.finder.in.Activity.ForgotpActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.utils.Constant;

import org.junit.Test;

public class ForgotPasswordTest extends ScreenTestBase {

    @Test
    public void otpLeadsToANewPasswordThatReplacesTheOld() throws Exception {
        register("meena", "9988776655", "oldpass");
        LoginActivity login = (LoginActivity) launch();
        tap(login, R.id.bt_forgot);
        ForgotpActivity forgot = (ForgotpActivity) next();
        type(forgot, R.id.et_mobno, "9000000000");
        tap(forgot, R.id.bt_submit);
        waitForToast("This mobile number is not registered");
        type(forgot, R.id.et_mobno, "9988776655");
        tap(forgot, R.id.bt_submit);
        ForgotVerifyotp verify = (ForgotVerifyotp) next();
        // No submit tap follows, so typing the OTP by itself is what starts the change-password
        // screen.
        type(verify, R.id.et_otp, Constant.otp);
        ChangepasswordActivity change = (ChangepasswordActivity) next();
        type(change, R.id.et_npass, "newpass");
        type(change, R.id.et_cnfnpass, "newpass");
        tap(change, R.id.bt_submit);
        assertTrue(next() instanceof LoginActivity);
        assertEquals("1", login("newpass"));
        assertEquals("0", login("oldpass"));
    }

    /**
     * Returns the raw status string of check_login_api for user meena, without parsing the rest of
     * the response.
     */
    private String login(String password) throws Exception {
        return call("check_login_api", "user_username", "meena", "password", password,
                "api_key", Constant.securityapikey).getString("status");
    }
}
