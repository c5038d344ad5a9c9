/*
 * Robolectric tests that drive the home screen, MainActivity, against the stub server, which
 * JobTestBase puts back to its seed before each test. Most tests first store a merchant's login
 * with loggedIn, then build the screen, click views through the Ui helpers and check the screens
 * started, the dialogs, toasts, stored ConfigApp values and server records that result. The last
 * three tests cover the app update download, the crash report screen and the manifest's device
 * admin receiver.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.BillPrintActivity;
import com.cylanor.ipacposapp.activities.Dailysalesreport_Activity;
import com.cylanor.ipacposapp.activities.EasyTopupActivity;
import com.cylanor.ipacposapp.activities.LoginActivity;
import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.MainActivity2;
import com.cylanor.ipacposapp.activities.RemittTransactionPrintActivity;
import com.cylanor.ipacposapp.activities.SendCrashReport;
import com.cylanor.ipacposapp.activities.SettlementActivity;
import com.cylanor.ipacposapp.activities.TransactionHistoryActivity;
import com.cylanor.ipacposapp.activities.UploadPaymentReceiptActivity;
import com.cylanor.ipacposapp.activities.VoidActivity;
import com.cylanor.ipacposapp.activities.VoucherRedeemReportActivity;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipFile;

/** J4 home, J27 app update, J28 crash report, J29 device admin receiver. */
public class HomeJobsTest extends JobTestBase {

    /**
     * The application context, shared by the ConfigApp reads and writes and the package manager
     * lookup below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up the home screen, then blocks until the dormitory count view reads "1", so
     * a test only starts clicking once that value is on screen.
     */
    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.waitUntil(() -> Ui.text(home.findViewById(R.id.dormitorycount_tv)).equals("1"));
        return home;
    }

    @Test
    public void homeShowsVersionAndRedeemCountsAndResetsTheDeviceCount() throws Exception {
        loggedIn("M1001");
        // Stored before the screen is built, so the redeem count view shows "3".
        ConfigApp.putValue(app, ConfigApp.vouchercount, "3");
        MainActivity home = home();
        assertEquals("v.1.8", Ui.text(home.findViewById(R.id.version_tv)));
        assertEquals("3", Ui.text(home.findViewById(R.id.vouchercout_tv)));
        RecyclerView history = home.findViewById(R.id.Voucherhistory_rclv);
        // Polls until the voucher history list has an adapter holding exactly one row.
        Ui.waitUntil(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 1);

        // Confirming the reset sets the view to "0" but leaves the stored count as an empty
        // string, not "0".
        Ui.click(home.findViewById(R.id.VoucherResetcount_tv));
        Ui.click(((androidx.appcompat.app.AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0", Ui.text(home.findViewById(R.id.vouchercout_tv)));
        assertEquals("", ConfigApp.getValue(app, ConfigApp.vouchercount));
    }

    @Test
    public void barberMerchantSeesOnlyTheBarberBlock() throws Exception {
        loggedIn("M2002");
        // Built directly rather than through home(), so this test does not wait on the dormitory
        // count.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.paymentsBill_ll).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.billAndReceipt_ll).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.barbershopMain_ll).getVisibility());
    }

    @Test
    public void menusOpenTheirScreens() throws Exception {
        loggedIn("M1001");
        MainActivity home = home();
        // Each pair is a menu view id and the activity a click on it must start.
        Object[][] buttons = {{R.id.txnhistory_rv, TransactionHistoryActivity.class}, {R.id.settlement_rv, SettlementActivity.class},
                {R.id.moneyvoid_rv, VoidActivity.class}, {R.id.voucherrpt_rv, VoucherRedeemReportActivity.class},
                {R.id.daily_sales_report_rlv, Dailysalesreport_Activity.class}, {R.id.UlploadPaymentReceipt_rlv, UploadPaymentReceiptActivity.class},
                {R.id.billprint_rlv, BillPrintActivity.class}, {R.id.remittance_printrlv, RemittTransactionPrintActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each pass checks only the
        // screen started by its own click.
        for (Object[] b : buttons) {
            Ui.click(home.findViewById((Integer) b[0]));
            assertEquals(((Class<?>) b[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The airtime view opens a popup list: row 0 must start EasyTopupActivity and row 1
        // MainActivity2.
        for (Class<?> item : new Class<?>[]{EasyTopupActivity.class, MainActivity2.class}) {
            Ui.click(home.findViewById(R.id.airtimetopup_rlv));
            Ui.tapRow(Ui.dialog().findViewById(R.id.popup_menurecycler), item == EasyTopupActivity.class ? 0 : 1);
            assertEquals(item.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The voucher view opens a dialog whose report entry must also start
        // VoucherRedeemReportActivity.
        Ui.click(home.findViewById(R.id.homevoucher_rv));
        Ui.click(Ui.dialog().findViewById(R.id.voucher_reportlv));
        assertEquals(VoucherRedeemReportActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A payment QR is read on its own: one without its datetime is not paid on the freshness of the QR scanned before it. */
    @Test
    public void paymentQrWithoutDatetimeIsNotPaidOnTheLastScansCheck() throws Exception {
        loggedIn("M1001");
        MainActivity home = home();
        // Left without its closing brace, so the same payload can be scanned once with a datetime
        // field and once without one.
        String qr = "{\"id\":\"PQ5001\",\"token\":\"tk7f3a9c21\",\"amount\":\"12.50\",\"type\":\"PAYMENT\",\"payby\":\"WALLET\",\"phone\":\"91000100\"";
        Ui.click(home.findViewById(R.id.qrpayment_lv));
        // The first scan carries the current time in yyyy-MM-dd HH:mm:ss, so this QR is fresh.
        TopupJobsTest.scan(home, qr + ",\"datetime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\"}");
        Ui.click(Ui.dialog().findViewById(R.id.dialogclose_img));
        Ui.click(home.findViewById(R.id.qrpayment_lv));
        // The second scan has no datetime, and it must be judged on its own rather than on the
        // first scan's fresh time.
        TopupJobsTest.scan(home, qr + "}");
        // The approve button shows the expired text after trimming, and pressing it gives the
        // toast text asserted exactly as the app shows it.
        assertEquals("Voucher Expired!", Ui.text(Ui.dialog().findViewById(R.id.dialog_approvebtn)).trim());
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        assertEquals("Vourcher Expired!", Ui.toast());
        // The seeded payment QR record must still read "unpaid" on the server.
        assertEquals("unpaid", server.list("payment_qrs").getJSONObject(0).getString("status"));
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        loggedIn("M1001");
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.logout_img));
        // This confirmation is a framework AlertDialog, taken from ShadowDialog, unlike the
        // androidx dialogs in the other tests.
        Ui.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Logging out stores "FAILURE" as the login status and starts LoginActivity.
        assertEquals("FAILURE", ConfigApp.getValue(app, ConfigApp.LOGINSTATUS));
        Ui.next(home, LoginActivity.class);
    }

    @Test
    public void updateDownloadsTheApkAndAsksToInstallIt() throws Exception {
        loggedIn("M1001");
        // Storage permissions are granted before the screen is built, so the download does not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.autoupdate_img));
        Ui.click(((androidx.appcompat.app.AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // peekNextStartedActivity leaves the intent queued, so the following get still returns it.
        Ui.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The install intent's data URI must carry the app's provider authority.
        assertEquals("com.cylanor.ipacposapp.provider", install.getData().getAuthority());
        // The downloaded file in the public Downloads folder must open as a zip that holds a
        // version.txt entry.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), ConfigApp.APKNAME);
        try (ZipFile zip = new ZipFile(apk)) {
            assertNotNull(zip.getEntry("version.txt"));
        }
    }

    @Test
    public void crashOpensTheReportWhoseChoiceIsStored() {
        // No login is stored; the crash handler is called directly with the screen as its context.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ExceptionHandler(home).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        SendCrashReport report = Ui.next(home, SendCrashReport.class);
        // The report text must contain the exception's class name and message.
        assertTrue(Ui.text(report.findViewById(R.id.crash_reporttv)).contains("IllegalStateException: boom"));
        ((CheckBox) report.findViewById(R.id.send_chekbox)).setChecked(true);
        // Checking the box stores "true" at once, before the screen is left.
        assertEquals("true", ConfigApp.getValue(app, ConfigApp.SEND_CRASH_REPORT));
        // Pressing back on the report must start MainActivity again.
        report.onBackPressed();
        Ui.next(report, MainActivity.class);
    }

    @Test
    public void deviceAdminReceiverIsRegistered() {
        // The broadcast is limited to the app's own package, so the first resolved receiver must
        // be the app's.
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA).get(0);
        assertEquals(MyDeviceAdminReceiver.class.getName(), found.activityInfo.name);
        assertEquals(Manifest.permission.BIND_DEVICE_ADMIN, found.activityInfo.permission);
        // The receiver must require the device admin bind permission and carry the device admin
        // metadata key.
        assertTrue(found.activityInfo.metaData.containsKey(DeviceAdminReceiver.DEVICE_ADMIN_META_DATA));
    }
}
