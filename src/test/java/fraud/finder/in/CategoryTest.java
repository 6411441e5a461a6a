/*
 * Robolectric tests of the category list, its search filter, the paged list of reports under one
 * category, and typing after a failed load.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fraud.finder.in.Activity.SubcategoryDetailactivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CategoryTest extends ScreenTestBase {

    @Test
    public void listsAndFiltersCategoriesAndOpensTheirReportsPageByPage() throws Exception {
        String asha = user("asha", "9876543210");
        report(asha, "1", "1", "Fake shop", "500");
        for (int i = 0; i < 23; i++) {
            report(asha, "3", "1", "Loan " + i, "10");
        }
        Activity dash = loginAs("asha", "secret1");
        tap(dash, R.id.ll_category);
        Activity categories = next();
        List<String> all = List.of("Online Shopping", "Job Offers", "Loans and Finance", "Lottery and Prizes",
                "Real Estate", "Phone and SMS");
        assertEquals(all, rows(categories, R.id.rv_category, R.id.tv_catname, 6));
        // The filter ignores case and matches anywhere in the name. "LO" hits "Loans and Finance"
        // and "Lottery and Prizes" but not "Online Shopping".
        type(categories, R.id.et_search, "LO");
        assertEquals(List.of("Loans and Finance", "Lottery and Prizes"), rows(categories, R.id.rv_category, R.id.tv_catname, 0));
        type(categories, R.id.et_search, "");
        assertEquals(all, rows(categories, R.id.rv_category, R.id.tv_catname, 0));
        type(categories, R.id.et_search, "loan");
        // Row 0 of the filtered list is "Loans and Finance", so the tap must resolve against the
        // filtered rows, not the full six.
        tapRow(categories, R.id.rv_category, 0);

        Activity reports = next();
        List<String> page1 = rows(reports, R.id.rv_fraud, R.id.tv_name, 20);
        assertEquals(20, page1.size());
        // Pages come newest first, so the last report seeded, "Loan 22", heads page 1.
        assertEquals("Loan 22", page1.get(0));
        RecyclerView list = reports.findViewById(R.id.rv_fraud);
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 23); // page 2 joins page 1, where the list stays
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() >= 19);
        assertEquals("Loan 0", rows(reports, R.id.rv_fraud, R.id.tv_name, 0).get(22));
        list.scrollToPosition(22); // page 3 is empty: the list and its search box stay
        // Three list calls mean pages 1, 2 and 3 were each requested once, and the spinner must be
        // gone after the empty page.
        waitFor(() -> server.calls.stream().filter("get_fraud_list_api"::equals).count() == 3
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(23, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, reports.findViewById(R.id.et_search).getVisibility());
        // Filtering the joined pages keeps their order: "Loan 2" matches four names, newest first.
        type(reports, R.id.et_search, "Loan 2");
        assertEquals(List.of("Loan 22", "Loan 21", "Loan 20", "Loan 2"), rows(reports, R.id.rv_fraud, R.id.tv_name, 0));
    }

    @Test
    public void reportsTakeTypingAfterTheirLoadFails() {
        // There is no assertion; the test passes if typing after the failed load throws nothing.
        server.stop();
        Activity reports = openLoaded(SubcategoryDetailactivity.class);
        type(reports, R.id.et_search, "a");
    }
}
