/*
 * Process-wide mutable static fields used as shared state between screens, holding validation
 * message texts, the current city, country and category picks, crop and upload image state, and
 * registration inputs and ids. Nothing here resets them, so values last until some code overwrites
 * them or the process ends.
 */
package fraud.finder.in.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class Constant {

    //security key
    public static String securityapikey="";

// messages
    public static String Network_message="No Internet Connection";
    public static String firstname_message="Please Enter FirstName";
    public static String username_message="Please Enter Username";
    public static String password_message="Please Enter Password";
    public  static  String cnfpassword_message="Please Enter Confirm Password";
    public static String Usernameenter_message="Please Enter Mobile Number";
    public static String Phonenumber_message="Please Entetr valid phone Number";
    public static String Termcondition_message="Please Read our term and conditionand check";
    public static String selectcitymsg="Please Select City";
    public static String usernamemsg="Please Enter Name";

    public static String selectcategory = "Please Select Keyword";
    public static String feedbackmessage = "Please Enter your feedback";


    /**
     * Starts null, unlike the city, country and category fields, which start as empty strings;
     * readers must handle both kinds of unset value.
     */
    public static String otp;


    public static String cityid="";
    public static String cityname="";

    public static String countryid="";
    public static String countryname="";

    public static String categoryid="";
    public static String categoryname="";

    /**
     * Paired with croppingimage, but the bitmap and the flag are set independently, and nothing
     * here ties them together.
     */
    public static  Bitmap cropImageImage = null;
    public static  boolean croppingimage=false;

    public static File addpost_imagefile=null;

    //registration
    public static String sfname;
    public static String susername;
    public static String spass;
    public static String smobno;

    public static String mobno;
    public static String termstype="";

    public static String fraudcatid;
    public static String fraudid;

    public static  String forgotuserid;
    public static  String custommword;

    /**
     * A single shared list created once at class load; it grows until some caller clears it.
     */
    public static  ArrayList<File> imagemultifile= new ArrayList<>();


}
