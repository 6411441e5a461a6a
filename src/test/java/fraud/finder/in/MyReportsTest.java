/*
 * Exercises adding, listing, searching and editing reports under My Reports, plus the crop screen
 * with no picture. The first test fills the add form step by step, checking the toast for each
 * missing field. It adds and removes pictures through the shared Constant.imagemultifile list,
 * then confirms the saved report is listed, filtered by search, and opened with one picture and
 * the chosen values. The second edits an existing report and checks the detail screen shows the
 * new name and amount after returning.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import fraud.finder.in.Activity.AddfraudActivity;
import fraud.finder.in.Activity.FruaddetailActivity;
import fraud.finder.in.Activity.MultiplefileCropActivity;
import fraud.finder.in.Activity.MyfraudActivity;
import fraud.finder.in.utils.Constant;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyReportsTest extends ScreenTestBase {

    @Test
    public void addedReportShowsInMyReportsAndItsDetail() throws Exception {
        Activity dashboard = dashboard();
        tap(dashboard, R.id.ll_myfraud);
        MyfraudActivity mine = (MyfraudActivity) next();
        tap(mine, R.id.bt_add);
        AddfraudActivity add = (AddfraudActivity) next();
        // With nothing chosen the category toast comes first; once a category is set, the next
        // missing-field toast follows.
        tap(add, R.id.bt_submit);
        assertEquals(Constant.selectcategory, ShadowToast.getTextOfLatestToast());
        choose(add, R.id.tv_selectcategory, "Job Offers");
        tap(add, R.id.bt_submit);
        assertEquals(Constant.usernamemsg, ShadowToast.getTextOfLatestToast());
        choose(add, R.id.tv_country, "India");
        choose(add, R.id.tv_city, "Surat");
        assertEquals("Job Offers|India|Surat", text(add, R.id.tv_selectcategory) + "|" + text(add, R.id.tv_country) + "|" + text(add, R.id.tv_city));
        // Two pictures are added, then the second is deleted, leaving one.
        pickPicture(add, R.id.bt_addphoto);
        pickPicture(add, R.id.bt_addphoto);
        RecyclerView pictures = add.findViewById(R.id.rv_images);
        waitFor(() -> pictures.getChildCount() == 2);
        pictures.getChildAt(1).findViewById(R.id.iv_delete_addimage).performClick();
        waitFor(() -> pictures.getChildCount() == 1);
        Constant.imagemultifile.add(new File(add.getCacheDir(), "gone.jpg")); // a listed picture that is no longer there
        // Resuming rebuilds the picture rows from Constant.imagemultifile, so the missing file
        // gets a row showing the fallback image.
        comeBack(add);
        waitFor(() -> pictures.getChildCount() == 2 && shownPixel(pictures.getChildAt(1).findViewById(R.id.adapter_additem_setimage)) == 0xFFD7CCC8); // no_imgnew
        // Deleting that row leaves only the real picture to be uploaded.
        pictures.getChildAt(1).findViewById(R.id.iv_delete_addimage).performClick();
        waitFor(() -> pictures.getChildCount() == 1);
        type(add, R.id.et_name, "Quick Jobs Ltd");
        type(add, R.id.et_type, "Company");
        type(add, R.id.et_mobileno, "9123456780");
        type(add, R.id.et_amount, "5000");
        type(add, R.id.et_basicdesc, "Asked a fee for a job");
        type(add, R.id.et_fulldesc, "They took the fee and vanished");
        tap(add, R.id.bt_submit);
        waitFor(add::isFinishing);
        // A second report for the same user gives My Reports two rows and gives the search
        // something to filter out.
        call("add_fraud_api", "fraudm_user_id", userId(),
                "fraudm_name", "Lucky Draw Co", "api_key", Constant.securityapikey);
        // Coming back makes the list reload, now with both reports.
        comeBack(mine);
        RecyclerView list = mine.findViewById(R.id.rv_myfraud);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(mine.findViewById(R.id.et_search).isShown());
        // The upper-case query still matches "Quick Jobs Ltd" and drops "Lucky Draw Co", so the
        // filter ignores case.
        type(mine, R.id.et_search, "QUICK");
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Quick Jobs Ltd", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        FruaddetailActivity detail = (FruaddetailActivity) next();
        waitFor(() -> text(detail, R.id.tv_fname).equals("Quick Jobs Ltd"));
        ViewPager slider = detail.findViewById(R.id.multiimageslider);
        // Only the one remaining picture was uploaded.
        assertEquals(1, slider.getAdapter().getCount());
        assertEquals("Job Offers|India|Surat|5000", text(detail, R.id.tv_category) + "|" + text(detail, R.id.tv_country) + "|" + text(detail, R.id.tv_city) + "|" + text(detail, R.id.tv_amount));
    }

    @Test
    public void editSavesChangedNameAndAmount() throws Exception {
        Activity dashboard = dashboard();
        // Category 4, country 230 and city 5 are expected to show as Lottery and Prizes, United
        // Kingdom and London on the edit screen.
        call("add_fraud_api", "fraudm_user_id", userId(),
                "fraudm_category", "4", "fraudm_country", "230", "fraudm_city", "5", "fraudm_name", "Lucky Draw Co",
                "fraudm_amount", "700", "fraudm_basicdesc", "Fake prize", "api_key", Constant.securityapikey);
        tap(dashboard, R.id.ll_myfraud);
        RecyclerView list = next().findViewById(R.id.rv_myfraud);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        FruaddetailActivity detail = (FruaddetailActivity) next();
        // Edit becomes visible only after the detail has loaded and the report is recognised as
        // the user's own.
        waitFor(() -> detail.findViewById(R.id.bt_edit).isShown());
        tap(detail, R.id.bt_edit);
        Activity edit = next();
        waitFor(() -> text(edit, R.id.et_name).equals("Lucky Draw Co"));
        assertEquals("Lottery and Prizes|United Kingdom|London|700|Fake prize", text(edit, R.id.tv_selectcategory) + "|"
                + text(edit, R.id.tv_country) + "|" + text(edit, R.id.tv_city) + "|" + text(edit, R.id.et_amount) + "|" + text(edit, R.id.et_basicdesc));
        type(edit, R.id.et_name, "Lucky Draw Pvt");
        type(edit, R.id.et_amount, "900");
        tap(edit, R.id.bt_submit);
        waitFor(edit::isFinishing);
        // Returning to the detail makes it fetch the report again, so the new name appears.
        comeBack(detail);
        waitFor(() -> text(detail, R.id.tv_fname).equals("Lucky Draw Pvt"));
        // Fields the edit left alone (category, city, basic description) must keep their values.
        assertEquals("900|Lottery and Prizes|London|Fake prize", text(detail, R.id.tv_amount) + "|" + text(detail, R.id.tv_category)
                + "|" + text(detail, R.id.tv_city) + "|" + text(detail, R.id.tv_basicdesc));
    }

    @Test
    public void cropWithNoPictureLoadedAddsNone() {
        // Resets the shared static state, which earlier tests may leave set, before opening the
        // crop screen with no image.
        Constant.imagemultifile.clear();
        Constant.croppingimage = false;
        Activity crop = open(MultiplefileCropActivity.class);
        // Cropping with no bitmap loaded must neither add a file nor set the cropping flag.
        tap(crop, R.id.crop_btn);
        assertTrue(Constant.imagemultifile.isEmpty());
        assertFalse(Constant.croppingimage);
    }
}
