/*
 * Static helpers with no state of their own: SharedPreferences by file name and key, dp and sp to
 * pixel conversion and screen metrics, connectivity and address lookups, device and build facts,
 * soft keyboard control, text for prices, dates, character widths and durations, and writing or
 * deleting files. Methods without a Context parameter read resources through the application
 * context; the others use the Context passed in. getUUID is built on getFromSP and saveToSP. Many
 * lookups return "" or false when a value is missing or an exception is caught, instead of
 * throwing.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.lanrevik.renvara.BuildConfig;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntryModleJ;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Small helpers the screens share: SharedPreferences by file and key, sizes in pixels, network and
 * device facts, the soft keyboard, price and time text.
 */
public class MassageUtils {

    /**
     * The application context from LesvinAppApplication; the size, version and screen helpers use
     * it, so callers need not pass a Context.
     */
    private static Context app() {
        return LesvinAppApplication.getContext();
    }

    // ---------------------------------------------------------------- SharedPreferences

    public static void saveToSP(Context context, String fileName, String key, String value) {
        // apply() updates the in-memory prefs at once and writes to disk in the background, so a
        // getFromSP right after this already sees the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The stored value, or "" when there is none. */
    public static String getFromSP(Context context, String fileName, String key) {
        // Callers can't tell a key stored as "" from a key never stored.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    /** Empties the whole file. */
    public static void deleteToSP(Context context, String fileName) {
        // Every key in the file is removed, not only one.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** Writes the object (a list, or null to empty it) to the private file of that name. */
    public static void saveDataToLocate(Context context, String fileName, Object data) {
        // openFileOutput in MODE_PRIVATE replaces any earlier content of the file; the object must
        // be Serializable for writeObject to succeed.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(data);
        } catch (Exception e) {
            // A failure is only printed; the caller gets no sign that nothing was written.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- sizes

    public static int dip2px(float dpValue) {
        // density is the device's pixels per dp.
        float scale = app().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5
        // + 0.5 = 8.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        // scaledDensity also includes the user's font size setting, so sp sizes grow with it.
        float scale = app().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int getSceenWidth() {
        return app().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSceenHeight() {
        return app().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the platform's own status_bar_height dimension; getIdentifier returns 0 when no such
     * resource exists.
     */
    public static int getStatusHeight() {
        int id = app().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is not found the height is taken as 0.
        return id > 0 ? app().getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives the two halves of a banner with a second image half the view's width each. */
    public static void ScaleWidthHeight(View view, ImageView iv1, ImageView iv2) {
        // A view not laid out yet has width 0, so half the screen width is used instead.
        int half = view.getWidth() > 0 ? view.getWidth() / 2 : getSceenWidth() / 2;
        for (ImageView iv : new ImageView[]{iv1, iv2}) {
            // Null image views are skipped, so a banner with one image can pass null for the
            // other.
            if (iv == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // A view without layout params, e.g. not yet added to a parent, is left as it is.
            if (lp != null) {
                lp.width = half;
                iv.setLayoutParams(lp);
            }
        }
    }

    // ---------------------------------------------------------------- network

    public static boolean isNetworkConnected(Context context) {
        // A null context counts as offline rather than throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which also counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network's type is checked, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The Wi-Fi address as dotted text. */
    public static String getIP(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        }
        WifiInfo info = wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        // The int holds the first octet in its lowest byte: 0x0101A8C0 gives 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /** The first non-loopback IPv4 address of any interface (mobile data). */
    public static String getIpAddress() {
        try {
            // Interfaces and addresses are tried in the order the system lists them; the first
            // that matches wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing interfaces falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // A null address from the system becomes "".
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- device

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes "", which getUUID treats as no id.
        return id == null ? "" : id;
    }

    /** A device id made once and kept in the prefs. */
    public static String getUUID(Context context) {
        // The id is read from the "device_info" prefs file under "uuid" and made only when that is
        // empty.
        String uuid = getFromSP(context, "device_info", "uuid");
        if (TextUtils.isEmpty(uuid)) {
            String androidId = getAndroidId(context);
            // A name-based UUID of the ANDROID_ID is the same each time for the same id, so it
            // comes back unchanged after the prefs are cleared; only without an ANDROID_ID is a
            // random one used.
            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            saveToSP(context, "device_info", "uuid", uuid);
        }
        return uuid;
    }

    /** A fresh random id without dashes. */
    public static String getMyUUID() {
        // Removing the four dashes leaves 32 hex digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getVerName() {
        try {
            // Asks the package manager for this app's own installed package.
            PackageInfo info = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when the lookup fails or the package has no versionName.
        return BuildConfig.VERSION_NAME;
    }

    public static String getAbi() {
        // The first supported ABI is the device's preferred one; "" when the list is empty.
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static boolean isApkInDebug(Context context) {
        try {
            // FLAG_DEBUGGABLE is set when the installed app was built as debuggable.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- keyboard

    public static void hideSoftInput(View view) {
        // Any view in the window works, since only its window token is needed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        // Focus comes first so the input method has a focused view to attach to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT shows the keyboard as a suggestion, so the system may decline to show
            // it.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---------------------------------------------------------------- text

    /** Full-width brackets become half-width ones, the form the back end stores names in. */
    public static String trans_brackets(String s) {
        if (s == null) {
            return "";
        }
        // Only the two round brackets change; other full-width characters stay as they are.
        return s.replace('（', '(').replace('）', ')');
    }

    /** A price as text with two decimals ("12" gives "12.00"); text that is no number comes back as it is. */
    public static String intToFloat(String s) {
        // Null or empty gives a zero price instead of an error.
        if (TextUtils.isEmpty(s)) {
            return "0.00";
        }
        try {
            // Locale.US keeps the decimal point a dot whatever the device language is; "3.456"
            // gives "3.46".
            return String.format(Locale.US, "%.2f", Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    public static boolean isNumeric(String s) {
        // An optional minus, digits, then optionally a point with at least one digit: "12.5" and
        // "-3" pass, "12.", ".5" and "+1" do not.
        return !TextUtils.isEmpty(s) && Pattern.matches("-?[0-9]+(\\.[0-9]+)?", s);
    }

    /** The date part of a date-time text ("2024-05-01T10:00:00" or "2024-05-01 10:00"). */
    public static String timeSplit(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // Splits at the first "T" or space; with neither, the whole text is parts[0].
        String[] parts = s.split("[T ]");
        return parts[0];
    }

    /** Half-width characters to full-width. */
    public static String ToSBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // A half-width space maps to the ideographic space U+3000, which is not at the common
            // offset.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                // Other characters below 127 move by 65248 (0xFEE0): "A" (65) becomes U+FF21, the
                // full-width "A".
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /** Full-width characters to half-width. */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The reverse of ToSBC: U+3000 becomes a plain space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Only U+FF01 to U+FF5E move back by 65248; all other characters are unchanged.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** Whole hours of a span in milliseconds, two digits. */
    public static String getHour(long time) {
        // Hours are not limited to 24: 90,000,000 ms gives "25".
        return String.format(Locale.US, "%02d", time / 3600000);
    }

    public static String getMin(long time) {
        // Minutes left after whole hours: 3,725,000 ms leaves 125,000 ms, giving "02".
        return String.format(Locale.US, "%02d", (time % 3600000) / 60000);
    }

    public static String getSencond(long time) {
        // Seconds left after whole minutes: 3,725,000 ms leaves 5,000 ms, giving "05".
        return String.format(Locale.US, "%02d", (time % 60000) / 1000);
    }

    // ---------------------------------------------------------------- files

    public static void saveBitmap2file(Bitmap bmp, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG at quality 100; any transparency in the bitmap is not kept.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes the folder's files and folders beneath it (the folder itself stays). */
    public static void getAllFiles(File dir) {
        // listFiles returns null for a missing path or a non-folder, so such input does nothing.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A subfolder is emptied first, because File.delete does not remove a folder that
                // still has content.
                getAllFiles(f);
            }
            // Delete results are not checked, so a file that can't be removed stays without
            // notice.
            f.delete();
        }
    }

    // ---------------------------------------------------------------- home resources

    /**
     * Sets the module's display type from its content type: the types 1 to 8 are those BaseMode
     * names, any other is TYPE_RESOUR_NOT.
     */
    public static FastEntryModleJ getFastEntryType(FastEntryModleJ modle) {
        // The module object is changed in place and returned, so callers can chain the call.
        int type = modle.getContentType();
        // The bounds are inclusive; a content type outside the range becomes TYPE_RESOUR_NOT.
        modle.setMOD_ETTYPE(type >= BaseMode.TYPE_RESOUR && type <= BaseMode.TYPE_RESOUR_Modle ? type : BaseMode.TYPE_RESOUR_NOT);
        return modle;
    }

    /** The intent opened for a fast entry; callers may hold a context that is no Activity. */
    public static Intent getFastEntryIntent(Intent intent) {
        // The same intent is changed and returned; it is not started here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
