/*
 * Static helpers shared across screens: backend base addresses, a connectivity check, and soft
 * keyboard hide and show calls that each look up a system service from the passed Context.
 */
package fraud.finder.in.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;

public class AppControler {
    /**
     * Public and non-final, so any code can reassign it at runtime.
     */
    public static String appurl ="https://app-backend.example/front/apis/";
    public static String imagebaseuri="https://app-backend.example/";


    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();


        return activeNetworkInfo != null &&
                activeNetworkInfo.isConnected();
    }


    public static  void hidekeyboard(Context context){

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Casts to Activity to reach the window token, so passing an application or service
        // context throws ClassCastException.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(),0);
    }

    public static  void showkeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }



}
