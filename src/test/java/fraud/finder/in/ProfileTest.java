/*
 * Tests the profile screen opened from the dashboard's user picture. The first test checks that
 * the form is filled from the registered user, that a blank full name is refused, and that the
 * saved name, email, country, city and red picture show when the profile is opened again. The
 * second replaces the Fraudfinder folder in external storage with a plain file so the picked
 * picture cannot be saved, and checks the cropping flag stays false.
 */
package fraud.finder.in;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.Environment;
import android.widget.ImageView;

import fraud.finder.in.Activity.ProfileActivity;
import fraud.finder.in.utils.Constant;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ScreenTestBase {

    @Test
    public void changedProfileAndPictureShowWhenOpenedAgain() throws Exception {
        Activity dashboard = dashboard();
        tap(dashboard, R.id.slide_user_img);
        ProfileActivity profile = (ProfileActivity) next();
        // The profile loads from the server, so the username field fills asynchronously.
        waitFor(() -> text(profile, R.id.et_uname).equals("asha"));
        assertEquals("asha Full|9876543210", text(profile, R.id.et_fname) + "|" + text(profile, R.id.et_mobilenumber));
        // A single space counts as an empty name.
        type(profile, R.id.et_fname, " ");
        tap(profile, R.id.bt_submit);
        assertEquals("Please Enter Full Name", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.et_fname, "Asha Patel");
        type(profile, R.id.et_email, "asha@example.in");
        choose(profile, R.id.et_country, "United States");
        choose(profile, R.id.et_city, "Chicago");
        pickPicture(profile, R.id.user_img);
        tap(profile, R.id.bt_submit);
        waitFor(profile::isFinishing);
        tap(dashboard, R.id.slide_user_img);
        Activity again = next();
        waitFor(() -> text(again, R.id.et_fname).equals("Asha Patel"));
        assertEquals("asha@example.in|United States|Chicago", text(again, R.id.et_email) + "|"
                + text(again, R.id.et_country) + "|" + text(again, R.id.et_city));
        ImageView picture = again.findViewById(R.id.user_img);
        // pickPicture supplies an all-red bitmap, so a high red and low green channel at the
        // sampled pixel shows the saved picture was loaded back.
        waitFor(() -> Color.red(shownPixel(picture)) > 200 && Color.green(shownPixel(picture)) < 50);
    }

    @Test
    public void pictureThatCannotBeSavedIsNotTakenAsCropped() throws Exception {
        Activity dashboard = dashboard();
        tap(dashboard, R.id.slide_user_img);
        ProfileActivity profile = (ProfileActivity) next();
        Constant.croppingimage = false;
        File folder = Environment.getExternalStoragePublicDirectory("Fraudfinder");
        // mkdirs makes sure the folder exists, so listFiles returns an array rather than null, and
        // emptying it lets delete succeed on the directory.
        folder.mkdirs();
        for (File saved : folder.listFiles()) saved.delete();
        assertTrue(folder.delete() && folder.createNewFile()); // a file where the folder goes: nothing can be saved
        pickPicture(profile, R.id.user_img);
        // The flag was cleared before picking, so false here means the failed save did not mark
        // the picture as cropped.
        assertFalse(Constant.croppingimage);
    }
}
