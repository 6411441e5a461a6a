package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdvanceSearchTest extends ScreenTestBase {

    @Test
    public void pickersFillTheirBoxesAndTheSearchShowsOnlyMatchingReports() throws Exception {
        String asha = user("asha", "9876543210");
        report(asha, "2", "2", "Lottery call", "100");
        report(asha, "2", "1", "Lottery mail", "100");
        report(asha, "1", "2", "Lottery shop", "100");
        report(asha, "2", "2", "Fake job", "100");
        Activity dash = loginAs("asha", "secret1");
        tap(dash, R.id.ll_advancesearch);
        Activity search = next();
        tap(search, R.id.et_city);
        assertEquals("Please Select Country First", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        choose(search, R.id.et_selectcategory, "Job Offers");
        choose(search, R.id.et_country, "India");
        choose(search, R.id.et_city, "Surat");
        assertEquals("Job Offers India Surat", text(search, R.id.et_selectcategory) + " "
                + text(search, R.id.et_country) + " " + text(search, R.id.et_city));
        tap(search, R.id.bt_submit);
        assertEquals("What are you looking for", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        type(search, R.id.et_customword, "lottery");
        tap(search, R.id.bt_submit);
        assertEquals(List.of("Lottery call"), rows(next(), R.id.rv_fraud, R.id.tv_name, 1));
    }
}
