/*
 * Checks the report detail screen reached through the dashboard's quick search. Two users each
 * file a report, and the test logs in as asha. Her view of the other user's report shows every
 * field and both pictures, plus the message, helpful and report buttons, each of whose dialogs
 * posts through insert_commonquery_api. Her own report shows only the edit button. The private
 * interstitial ad field is read by reflection to confirm an ad is created only on the fifth detail
 * view.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fraud.finder.in.Activity.FruaddetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FraudDetailTest extends ScreenTestBase {

    /** Opens the first report the dashboard's quick search finds for the word, once its details show. */
    private Activity detail(Activity dash, String word) {
        // next() opens the results screen the search starts, and its list is read from there.
        type(dash, R.id.et_search, word);
        tap(dash, R.id.bt_search);
        RecyclerView results = next().findViewById(R.id.rv_fraud);
        // Results arrive asynchronously, so the first row's holder stays null until the adapter
        // has bound it.
        waitFor(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        Activity detail = next();
        // A non-empty name marks the end of the detail load; the other fields are filled by the
        // same response.
        waitFor(() -> !text(detail, R.id.tv_fname).isEmpty());
        return detail;
    }

    /**
     * Returns visibilities in the fixed order edit, send message, helpful, report, so tests
     * compare against a four-item list.
     */
    private static List<Integer> buttons(Activity detail) {
        List<Integer> shown = new ArrayList<>();
        for (int id : new int[] {R.id.bt_edit, R.id.bt_sendmessage, R.id.bt_helpful, R.id.bt_report}) {
            shown.add(detail.findViewById(id).getVisibility());
        }
        return shown;
    }

    /** Opens a button's dialog, fills it and submits it; returns the dialog. */
    private static Dialog send(Activity detail, int button, String message, String amount) {
        tap(detail, button);
        // Both fields are set even when the amount is blank; the dialog is returned so a caller
        // can check whether it stayed open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_message)).setText(message);
        ((TextView) dialog.findViewById(R.id.et_amount)).setText(amount);
        dialog.findViewById(R.id.tv_submit).performClick();
        return dialog;
    }

    /**
     * A null field means no interstitial has been created on that detail screen.
     */
    private static Object interstitial(Activity detail) throws Exception {
        java.lang.reflect.Field ad = FruaddetailActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        return ad.get(detail);
    }

    @Test
    public void showsReportTakesQueriesOnOthersEditOnOwnAndAsksAdOnFifthView() throws Exception {
        String ben = user("ben", "9000000002"), asha = user("asha", "9876543210");
        // Ben's report carries two picture parts, which the slider later counts; asha's carries
        // none.
        report(ben, "2", "2", "Fake job", "1200", new byte[] {1, 2}, new byte[] {3, 4});
        report(asha, "1", "1", "Fake shop", "500");
        Activity dash = loginAs("asha", "secret1");

        // The lower-case word still finds "Fake job", so the quick search does not depend on case.
        Activity other = detail(dash, "fake job");
        int[] fields = {R.id.tv_category, R.id.tv_fname, R.id.tv_ftype, R.id.tv_basicdesc, R.id.tv_fulldesc,
                R.id.tv_address, R.id.tv_country, R.id.tv_city, R.id.tv_mobno, R.id.tv_email, R.id.tv_website,
                R.id.tv_amount, R.id.tv_link};
        List<String> shown = new ArrayList<>();
        for (int id : fields) {
            shown.add(text(other, id));
        }
        // These follow from report(): category "2" shows as Job Offers, country 101 as India, city
        // "2" as Surat, and the other texts are the name plus fixed suffixes.
        assertEquals(List.of("Job Offers", "Fake job", "Fake job type", "Fake job basic", "Fake job full",
                "Fake job street", "India", "Surat", "9000000001", "x@fraud.example", "fraud.example", "1200",
                "http://fraud.example/x"), shown);
        assertEquals(2, ((ViewPager) other.findViewById(R.id.multiimageslider)).getAdapter().getCount());
        assertEquals(View.GONE, other.findViewById(R.id.noimg_availble).getVisibility());
        // On another user's report edit is hidden and the three query buttons are shown.
        assertEquals(List.of(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), buttons(other));
        // An empty message keeps the dialog open and shows a toast instead of sending.
        assertTrue(send(other, R.id.bt_sendmessage, "", "").isShowing());
        assertEquals("Please Enter Message", ShadowToast.getTextOfLatestToast());
        send(other, R.id.bt_sendmessage, "Is this you?", "");
        waitForToast("Your message has been sent");
        send(other, R.id.bt_helpful, "Saved me", "300");
        waitForToast("Thank you, the fraud is marked as helpful");
        send(other, R.id.bt_report, "Spam", "");
        waitForToast("Your report has been sent");
        // Three sends reached the server (message, helpful, report); the refused empty attempt
        // made no call.
        assertEquals(3, server.calls.stream().filter("insert_commonquery_api"::equals).count());

        Activity own = detail(dash, "fake shop");
        assertEquals(List.of(View.VISIBLE, View.GONE, View.GONE, View.GONE), buttons(own));
        // This is the second detail opened in the session, so no ad exists yet.
        assertNull(interstitial(own));
        // Views three to five follow; only the fifth opening must create the interstitial.
        for (int view = 3; view <= 5; view++) {
            Object ad = interstitial(detail(dash, "fake"));
            assertEquals(view == 5, ad != null);
        }
    }
}
