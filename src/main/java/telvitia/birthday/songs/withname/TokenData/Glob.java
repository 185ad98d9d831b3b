/*
 * Holds app-wide static values and small helpers: a network check, plus int and boolean read and
 * write helpers that all use one private SharedPreferences file named after the package. A key
 * written by setPref or setBoolPref is read back by getPref or getBoolPref under the same name.
 */
package telvitia.birthday.songs.withname.TokenData;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Glob {
    public static String app_name = "Birthday Song with Name";
    public static String app_link = "https://play.google.com/store/apps/details?id=telvitia.birthday.songs.withname\n";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developers";
    public static String privacy_link = "https://privacy.example/";
    public static int appID = 1315;
    public static String GSM_link = "http://gcm.example/service/storeGCM/" +
            "example_developers";

    public static boolean dialog = true;
    public static int dialog1 = 0;

    public static String save_folder = "BirthdayName";

    public static int profileppos = 0;


    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the lookup gives null and the result is false.
     */
    public static Boolean CheckNet(Context mContext) {
        ConnectivityManager connec = (ConnectivityManager) mContext.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connec.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A key never written reads as 1, so an unset key cannot be told apart from one stored as 1.
     */
    public static int getPref(Context context, String pref) {
        SharedPreferences pre = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pre.getInt(pref, 1);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getPref sees the value but no write error is reported.
     */
    public static void setPref(Context context, String pref, int value) {
        SharedPreferences pre = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putInt(pref, value);
        edit.apply();

    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolPref(Context context, String pref) {
        SharedPreferences pre = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        return pre.getBoolean(pref, false);
    }

    public static void setBoolPref(Context context, String pref, boolean value) {
        SharedPreferences pre = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putBoolean(pref, value);
        edit.apply();

    }

}
