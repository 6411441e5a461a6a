/*
 * Robolectric tests of the advanced search screen, its three pickers and the quick-search results
 * list, run against a test server through ScreenTestBase helpers. Each test seeds users and
 * reports, taps and types into views, and then checks the toasts, the started intents and the rows
 * shown.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import fraud.finder.in.Activity.Customsearch;
import fraud.finder.in.Activity.SelectcategoryActivity;
import fraud.finder.in.Activity.SelectcityActivity;
import fraud.finder.in.Activity.SelectcountryActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdvanceSearchTest extends ScreenTestBase {

    @Test
    public void pickersFillTheirBoxesAndTheSearchShowsOnlyMatchingReports() throws Exception {
        // Each of the last three reports differs from "Lottery call" in exactly one respect: the
        // first id argument, the second id argument, or the search word. Filtering on all three
        // must therefore leave only that one report.
        String asha = user("asha", "9876543210");
        report(asha, "2", "2", "Lottery call", "100");
        report(asha, "2", "1", "Lottery mail", "100");
        report(asha, "1", "2", "Lottery shop", "100");
        report(asha, "2", "2", "Fake job", "100");
        Activity dash = loginAs("asha", "secret1");
        tap(dash, R.id.ll_advancesearch);
        Activity search = next();
        // Tapping the city box before any country is chosen must show a toast and start nothing.
        tap(search, R.id.et_city);
        assertEquals("Please Select Country First", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        choose(search, R.id.et_selectcategory, "Job Offers");
        choose(search, R.id.et_country, "India");
        choose(search, R.id.et_city, "Surat");
        assertEquals("Job Offers India Surat", text(search, R.id.et_selectcategory) + " "
                + text(search, R.id.et_country) + " " + text(search, R.id.et_city));
        // With all three picks made but no search word, the submit is refused with its own toast.
        tap(search, R.id.bt_submit);
        assertEquals("What are you looking for", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        type(search, R.id.et_customword, "lottery");
        tap(search, R.id.bt_submit);
        assertEquals(List.of("Lottery call"), rows(next(), R.id.rv_fraud, R.id.tv_name, 1));
    }

    @Test
    public void eachPickerShowsEveryRowAgainOnceItsSearchIsCleared() throws Exception {
        Activity search = dashboard();
        tap(search, R.id.ll_advancesearch);
        search = next();
        // A country is chosen first, because otherwise the city picker would refuse to open.
        choose(search, R.id.et_country, "India");
        for (int field : new int[] {R.id.et_selectcategory, R.id.et_country, R.id.et_city}) {
            tap(search, field);
            Activity picker = next();
            List<String> all = rows(picker, R.id.rv_selectcat, R.id.tv_catname, 2);
            // A filter that no row contains empties the list. Clearing it must bring back the same
            // rows in the same order.
            type(picker, R.id.et_search, "zz");
            assertEquals(0, rows(picker, R.id.rv_selectcat, R.id.tv_catname, 0).size());
            type(picker, R.id.et_search, "");
            assertEquals(all, rows(picker, R.id.rv_selectcat, R.id.tv_catname, 0));
        }
    }

    @Test
    public void quickSearchResultsComePageByPage() throws Exception {
        String asha = user("asha", "9876543210");
        // 23 reports make a full first page of 20 and a second page of 3.
        for (int i = 0; i < 23; i++) {
            report(asha, "3", "1", "Loan " + i, "10");
        }
        Activity dash = loginAs("asha", "secret1");
        type(dash, R.id.et_search, "loan");
        tap(dash, R.id.bt_search);
        Activity results = next();
        assertEquals(20, rows(results, R.id.rv_fraud, R.id.tv_name, 20).size());
        RecyclerView list = results.findViewById(R.id.rv_fraud);
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 23); // page 2 joins page 1, where the list stays
        // The list is newest first, so the earliest report, "Loan 0", ends it at index 22.
        assertEquals("Loan 0", rows(results, R.id.rv_fraud, R.id.tv_name, 0).get(22));
        // After page 2 is added, the list must still show around row 19 rather than jumping back
        // to the top.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 19);
    }

    @Test
    public void listsTakeTypingAfterTheirLoadFails() {
        // With the server down, every load fails. The loop passes as long as typing into each
        // screen's search box throws nothing.
        server.stop();
        for (Class<? extends Activity> screen : List.of(Customsearch.class, SelectcategoryActivity.class,
                SelectcountryActivity.class, SelectcityActivity.class)) {
            Activity list = openLoaded(screen);
            type(list, R.id.et_search, "a");
        }
    }
}
