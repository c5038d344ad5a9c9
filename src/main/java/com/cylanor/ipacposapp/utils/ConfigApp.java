/*
 * Gathers process-wide settings: keys and helpers for one private SharedPreferences file, endpoint
 * strings built from BASEURL, and small helpers for network state, package lookups, Base64 and
 * date text. Every URL is computed once, when the class is first loaded. Changing the system
 * property or APKNAME after that has no effect on them. The date helpers use Locale.US and return
 * a fallback value instead of throwing on input they cannot parse.
 */
package com.cylanor.ipacposapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App-wide settings: the stored values (SharedPreferences), their keys, the server's addresses and
 * small helpers. Every address derives from BASEURL, read from the Java system property
 * "ipacpos.baseurl"; its default is the loopback address where the stubs/ server listens.
 */
public class ConfigApp {

    /**
     * Every getValue and putValue call goes to this one file, so two features that use the same
     * key overwrite each other.
     */
    private static final String PREFS = "ipacposapp";

    /**
     * These mutable statics live only in memory. Every caller in the process shares them, and they
     * are lost when the process ends, unlike the stored values.
     */
    public static boolean isAppUpdate = false;
    public static String token = "";
    /**
     * Read only once, when URL_APKDOWNLOAD is built; reassigning it later leaves that URL
     * unchanged.
     */
    public static String APKNAME = "IPAC_POSTerminal.apk";

    // Keys of the stored values
    public static final String MNAME = "MNAME";
    public static final String MID = "MID";
    public static final String LOCALMID = "LOCALMID";
    public static final String TID = "TID";
    public static final String DeviceID = "DeviceID";
    public static final String LOGINSTATUS = "LOGINSTATUS";
    public static final String PASS_CODE = "PASS_CODE";
    public static final String vouchercount = "vouchercount";
    public static final String Custom_token = "Custom_token";
    public static final String WalletToken = "WalletToken";
    public static final String RemittanceToken = "RemittanceToken";
    public static final String MobileNo = "MobileNo";
    public static final String Dormitory_id = "Dormitory_id";
    public static final String DormName = "DormName";
    public static final String SEND_CRASH_REPORT = "SEND_CRASH_REPORT";

    /**
     * Read once at class load. The value must end with a slash, because every address below
     * appends its path directly; without the slash the host and path would run together.
     */
    public static final String BASEURL = System.getProperty("ipacpos.baseurl", "http://127.0.0.1:8686/");

    /**
     * This address keeps a trailing slash, so anything appended to it needs no separator.
     */
    public static final String LOGINURL = BASEURL + "merchant/login/";
    public static final String URL_APKDOWNLOAD = BASEURL + "apk/" + APKNAME;
    public static final String VOUCHERREDEEM = BASEURL + "voucher/redeem";
    public static final String VOUCHERREDEEMCOUNT = BASEURL + "voucher/redeemcount";
    public static final String VOUCHERREDEEMHISTORY = BASEURL + "voucher/redeemhistory";
    public static final String URL_CHECKVOUCHERREDEEM = BASEURL + "voucher/check";
    public static final String VOUCHERTRANSACTION = BASEURL + "voucher/transactions";
    public static final String POSSCANPAY = BASEURL + "pos/scanpay";
    public static final String TOPUPURL = BASEURL + "card/topup";
    public static final String MERCHANTPAYMENTURL = BASEURL + "card/payment";
    public static final String WALLETTOPUPURL = BASEURL + "wallet/topup";
    public static final String TXNHISTORYURL = BASEURL + "txn/history";
    public static final String PREPAIDCARDTXN = BASEURL + "card/transactions";
    public static final String VOIDPREPAIDPAYMENT = BASEURL + "card/void";
    public static final String MRNTSETTLEMENT = BASEURL + "card/settlement";
    public static final String URL_ECOMMERCEPRODUCTSEARCH = BASEURL + "shop/productsearch";
    public static final String URL_ECOMMERCEPRODUCT = BASEURL + "shop/products";
    public static final String URL_ECOMS_MINIMARTSHOPORDER = BASEURL + "shop/order";
    public static final String URL_MYMASHOP_ORDERLIST = BASEURL + "shop/orderlist";
    public static final String URL_MYMASHOP_ORDERDETAILS = BASEURL + "shop/orderdetails";
    public static final String URL_SALESCLOSE = BASEURL + "shop/salesclose";
    /**
     * URL_INVOICE and URL_EASYTOPUP_BASEURL also end with a slash and serve as prefixes for a
     * further path segment.
     */
    public static final String URL_INVOICE = BASEURL + "invoice/";
    public static final String URL_EASYTOPUP_BASEURL = BASEURL + "easytopup/";
    public static final String URL_EASYTOPUP_TransNoURL = BASEURL + "easytopup/TransNo";
    public static final String URL_EASYTOPUP_TransHistory = BASEURL + "easytopup/TransHistory";
    public static final String URL_COUNTRY_AIRTIME = BASEURL + "airtime/countries";
    public static final String URL_TOKEN_AIRTIME = BASEURL + "airtime/token";
    public static final String URL_AIRTIME_OPERATORSAUTO = BASEURL + "airtime/operator";
    public static final String URL_AIRTIME_TOPUPSEND = BASEURL + "airtime/topup";
    public static final String URL_REMITLOGIN = BASEURL + "remit/login";
    public static final String URL_REMITTANCE = BASEURL + "remit/countries";
    public static final String URL_REMITBankBrancheslist = BASEURL + "remit/branches";
    public static final String URL_REMITIFSCcode = BASEURL + "remit/ifsc";
    public static final String URL_REMITFAVERT = BASEURL + "remit/favourites";
    public static final String URL_REMITPROCEED = BASEURL + "remit/proceed";
    public static final String URL_REMITgetuserdetails = BASEURL + "remit/userdetails";
    public static final String URL_RemittanceTransDetails = BASEURL + "remit/receipts";
    public static final String DormitaryListURL = BASEURL + "dormitory/list";
    public static final String URL_Dailysalesreport = BASEURL + "dailysales/report";
    public static final String URL_Dailysalesreport_trxhistory = BASEURL + "dailysales/history";
    public static final String URL_UploadPaymentReceipt = BASEURL + "receipt/upload";
    public static final String URL_UploadPaymentReceipt_trxhistory = BASEURL + "receipt/history";
    public static final String URL_BARBERSHOP = BASEURL + "barber/services";
    public static final String URL_BARBERPAYMENT_OPTION = BASEURL + "barber/paymentoptions";
    public static final String URL_BARBERSHOP_SEND = BASEURL + "barber/sale";
    public static final String URL_BARBERHISTORY = BASEURL + "barber/history";
    public static final String URL_BARBERSUMMARY = BASEURL + "barber/summary";

    private static SharedPreferences prefs(Context context) {
        // Going through the application context means any Context, from any screen, reaches the
        // same file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when the key was never set. */
    public static String getValue(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes asynchronously. getValue sees the new value at once, but it may not reach
        // disk if the process dies immediately afterwards.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that exists but is not
        // connected all return false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own versionName; if the lookup fails, the method returns ""
            // instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Whether a package of that name is installed, e.g. the Telpo device SDK. */
    public static boolean checkPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidID(Context context) {
        // Can return null, which getDeviceDetails turns into an empty stored value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Stores the Android ID under DeviceID; true when there is one. */
    public static boolean getDeviceDetails(Context context) {
        String androidId = getAndroidID(context);
        // A null ID is stored as "", so later getValue calls see the same empty value as a key
        // that was never set, and the return value reports false.
        putValue(context, DeviceID, androidId == null ? "" : androidId);
        return !TextUtils.isEmpty(androidId);
    }

    /** Base64 of the UTF-8 text, the form in which the payment endpoints take ids. */
    public static String getEncodeData(String data) {
        // NO_WRAP keeps the output on one line with no inserted newlines; for example "12" becomes
        // "MTI=". Null data throws here.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * A payment QR carries the time it was made ("yyyy-MM-dd HH:mm:ss"); it can be paid for five
     * minutes after that. True while it is still valid.
     */
    public static boolean parseDatetoTimeVoucher(String datetime) {
        Date made = parse(datetime, "yyyy-MM-dd HH:mm:ss");
        // 5 * 60 * 1000 is 300000 ms. Made at 10:00:00 and checked at 10:04:59, the gap is 299000
        // ms, so the result is true; at 10:05:01 it is false. A time in the future gives a
        // negative gap and counts as valid, and unparseable text gives false.
        return made != null && System.currentTimeMillis() - made.getTime() <= 5 * 60 * 1000;
    }

    /** "yyyy-MM-dd HH:mm:ss" from the server to "h:mm a". */
    public static String parseDateToTimehmma(String datetime) {
        // For example, 13:05:00 becomes 1:05 PM; text that does not match the pattern comes back
        // unchanged.
        return format(datetime, "yyyy-MM-dd HH:mm:ss", "h:mm a");
    }

    /** "yyyy-MM-dd HH:mm:ss" from the server to "dd-MM-yyyy". */
    public static String parseDateToddMMyyyy(String datetime) {
        return format(datetime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy");
    }

    /** A created_at with microseconds, "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", to "dd-MM-yyyy h:mm a". */
    public static String parseDateToddMMyyyyFFFFFF(String datetime) {
        // The input pattern covers only up to the seconds. SimpleDateFormat.parse(String) stops
        // there and ignores the fraction and the trailing Z, and it reads the time in the device's
        // time zone.
        return format(datetime, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy h:mm a");
    }

    public static String getCurrentDate() {
        // Uses the device clock and time zone; Locale.US keeps the digits ASCII whatever the
        // device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** Cuts text into pieces of size characters; the last piece may be shorter. */
    public static List<String> splitEqually(String text, int size) {
        List<String> pieces = new ArrayList<>();
        // size must be above zero, since start advances by size on each pass. For "ABCDEFG" and 3
        // the pieces are "ABC", "DEF" and "G"; empty text gives an empty list.
        for (int start = 0; start < text.length(); start += size) {
            // Math.min ends the last piece at the end of the text instead of running past it.
            pieces.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return pieces;
    }

    private static Date parse(String text, String pattern) {
        try {
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // threads. parse(String) reads from the start and ignores any trailing text.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            // Reached for both unparseable and null text, so callers get null in either case.
            return null;
        }
    }

    /** The text re-formatted; text that does not parse is returned as it is. */
    private static String format(String text, String from, String to) {
        Date date = parse(text, from);
        // Unparseable text is returned as given, so a bad value shows up raw rather than failing,
        // and null input gives null back.
        return date == null ? text : new SimpleDateFormat(to, Locale.US).format(date);
    }
}
