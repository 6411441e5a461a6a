/*
 * Drives the feedback and about-us screens from the dashboard through Robolectric, against the
 * server that ScreenTestBase starts before each test. The first test checks that a blank feedback
 * is refused with a toast and that a filled one is stored with the logged-in user's id. It then
 * compares the about-us text for each language button with what get_about_info_api returns. The
 * second test checks that the language buttons still respond when the server is down.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import fraud.finder.in.Activity.AboutusActivity;
import fraud.finder.in.utils.Constant;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FeedbackAboutTest extends ScreenTestBase {

    @Test
    public void feedbackIsSavedAndAboutUsShowsEachButtonsLanguage() throws Exception {
        Activity dashboard = dashboard();
        tap(dashboard, R.id.ll_feedback);
        Activity feedback = next();
        // Two spaces only, so the check must trim the input before treating it as empty.
        type(feedback, R.id.et_feedback, "  ");
        tap(feedback, R.id.bt_submit);
        assertEquals("Please enter Corrective feedback", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_feedback, "Please add a share button on reports");
        tap(feedback, R.id.bt_submit);
        // The screen finishes after a successful save, so once it is finishing the server's stored
        // feedback can be read.
        waitFor(feedback::isFinishing);
        assertEquals(1, server.feedback.size());
        Map<String, String> saved = server.feedback.get(0);
        assertEquals("Please add a share button on reports", saved.get("user_feedback"));
        assertEquals(userId(), saved.get("user_id"));

        // Fetched directly so the expected texts come from the server's own data rather than being
        // written into the test.
        JSONObject about = call("get_about_info_api", "api_key", Constant.securityapikey).getJSONArray("Response").getJSONObject(0);
        tap(dashboard, R.id.ll_aboutus);
        Activity aboutus = next();
        // English is what the screen shows once its load completes, before any button is tapped.
        waitFor(() -> text(aboutus, R.id.tv_about).equals(about.optString("about_eng")));
        tap(aboutus, R.id.bt_hinabt);
        assertEquals(about.getString("about_hindi"), text(aboutus, R.id.tv_about));
        tap(aboutus, R.id.bt_gujabt);
        assertEquals(about.getString("about_guj"), text(aboutus, R.id.tv_about));
        tap(aboutus, R.id.bt_engabt);
        assertEquals(about.getString("about_eng"), text(aboutus, R.id.tv_about));
    }

    @Test
    public void languageButtonsTakeTapsAfterAboutUsFailsToLoad() {
        // With the server stopped the load fails, and openLoaded only waits for the progress
        // dialog to close; the text staying empty after the tap shows the tap is handled with no
        // data loaded.
        server.stop();
        Activity aboutus = openLoaded(AboutusActivity.class);
        tap(aboutus, R.id.bt_hinabt);
        assertEquals("", text(aboutus, R.id.tv_about));
    }
}
