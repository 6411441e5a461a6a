/*
 * Robolectric test of the dashboard: its two sets of totals and the toggle between them, the
 * target screen of each drawer row, the rate and share intents, quick search, and logout.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import fraud.finder.in.Activity.AboutusActivity;
import fraud.finder.in.Activity.AdvanceSearchActivity;
import fraud.finder.in.Activity.CategoryActivity;
import fraud.finder.in.Activity.Customsearch;
import fraud.finder.in.Activity.FeedbackActivity;
import fraud.finder.in.Activity.LoginActivity;
import fraud.finder.in.Activity.MessageActivity;
import fraud.finder.in.Activity.MyfraudActivity;
import fraud.finder.in.Activity.ProfileActivity;

import java.util.List;

import org.junit.Test;

public class DashboardTest extends ScreenTestBase {

    /**
     * Joins the eight total views with single spaces and none after the last, so one string
     * comparison covers all of them.
     */
    private static String totals(Activity d) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] {R.id.tv_you, R.id.tvumonth, R.id.tvuyear, R.id.tvulifetime,
                R.id.tv_all, R.id.tvallmonth, R.id.tvallyear, R.id.tvalllifetime}) {
            s.append(text(d, id)).append(id == R.id.tvalllifetime ? "" : " ");
        }
        return s.toString();
    }

    @Test
    public void totalsTogglesDrawerRowsAndQuickSearch() throws Exception {
        String ben = user("ben", "9000000002"), asha = user("asha", "9876543210");
        String mine = report(asha, "1", "1", "Fake shop", "500"), his = report(ben, "2", "2", "Fake job", "1200");
        // The two queries carry 70 and 300. The dashboard shows 70 for asha and 370 (70 + 300)
        // across all users.
        query(ben, mine, asha, "Helpful", "70", "Saved me");
        query(asha, his, ben, "Helpful", "300", "Saved me too");
        Activity dash = loginAs("asha", "secret1");
        // All data is created during the test, so the month, year and lifetime columns hold the
        // same sums.
        String helpful = "Helpful You 70 70 70 Helpful All Over 370 370 370";
        waitFor(() -> totals(dash).equals(helpful));
        tap(dash, R.id.ll_fraud);
        // Fraud totals sum the report amounts: 500 for asha's report, and 500 + 1200 = 1700 across
        // all users.
        assertEquals("Fraud with You 500 500 500 Fraud All Over 1700 1700 1700", totals(dash));
        tap(dash, R.id.ll_helpful);
        assertEquals(helpful, totals(dash));
        tap(dash, R.id.ll_fraud);
        comeBack(dash); // reloads the helpful totals, which must come with their captions
        waitFor(() -> totals(dash).equals(helpful));

        int[] rows = {R.id.ll_category, R.id.ll_myfraud, R.id.ll_advancesearch, R.id.ll_message,
                R.id.ll_feedback, R.id.ll_aboutus, R.id.slide_user_img};
        List<Class<?>> screens = List.of(CategoryActivity.class, MyfraudActivity.class, AdvanceSearchActivity.class,
                MessageActivity.class, FeedbackActivity.class, AboutusActivity.class, ProfileActivity.class);
        // Rows and screens are paired by index, so the two lists must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            tap(dash, rows[i]);
            assertEquals(screens.get(i).getName(), started().getComponent().getClassName());
        }
        tap(dash, R.id.ll_rateapp);
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=fraud.finder.in", rate.getDataString());
        tap(dash, R.id.ll_shareapp);
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Please Download & Share Fraud Finder App"));

        type(dash, R.id.et_search, "job");
        tap(dash, R.id.bt_search);
        Activity results = next();
        assertTrue(results instanceof Customsearch);
        assertEquals(List.of("Fake job"), rows(results, R.id.rv_fraud, R.id.tv_name, 1));

        tap(dash, R.id.ll_logout);
        // The default is true, so the check fails if logout never stored userlogin as false.
        // Logout must also open login and finish the dashboard.
        assertFalse(dash.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE).getBoolean("userlogin", true));
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(dash.isFinishing());
    }
}
