/*
 * Exercises the daily sales report and payment receipt forms: filling them, submitting them,
 * checking the stored records and result dialogs, and opening their history screens. Further tests
 * check drag and pinch on the receipt image and the message shown when the receipt list fails to
 * load. open() starts a form from home and picks the second location once the list arrives. fill()
 * types the fields and answers the form's image picker with a file. touch() builds multi-finger
 * MotionEvents, and answer() waits for the result dialog's title. Some of the counts asserted
 * depend on the records seeded before each test.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.DailySalesReport_trxhistoryActivity;
import com.cylanor.ipacposapp.activities.Dailysalesreport_Activity;
import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.ReceiptTransactionActivity;
import com.cylanor.ipacposapp.activities.UploadPaymentReceiptActivity;
import com.cylanor.ipacposapp.activities.Uploadreceipt_txtHistoryActivity;
import com.cylanor.ipacposapp.utils.ConfigApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** J23 daily sales report and its history, J24 payment receipt upload and its history; the receipt list that fails to load. */
public class ReportJobsTest extends JobTestBase {

    /**
     * The fields the report form requires, in the order its validation flags them; the first test
     * relies on this order matching the form's.
     */
    private static final int[] REQUIRED = {R.id.Shop_et, R.id.M1salesamt_et, R.id.TPG_et, R.id.Singtel_et, R.id.Starhub_et, R.id.Easytop_et,
            R.id.Singtel_balance_et, R.id.starhub_balance_et, R.id.Singtelsim_et, R.id.Starhubsim_et, R.id.Paynowtransaction_et};

    @Test
    public void dailySalesReportIsCheckedSubmittedAndListed() throws Exception {
        MainActivity main = home();
        Dailysalesreport_Activity form = open(main, R.id.daily_sales_report_rlv, Dailysalesreport_Activity.class);
        for (int id : REQUIRED) {
            // Each pass submits with only the earlier fields filled, so the field of this pass
            // must be the one carrying the error.
            Ui.click(form.findViewById(R.id.Submit_btn));
            assertEquals("This is a required question", String.valueOf(((EditText) form.findViewById(id)).getError()));
            // Shop cost gets 12.50 and every other field gets 7, and the combined assertion below
            // reads these back.
            Ui.type(form.findViewById(id), id == R.id.Shop_et ? "12.50" : "7");
        }
        Ui.click(form.findViewById(R.id.Submit_btn));
        assertEquals("SUCCESS", answer());
        JSONObject report = last("daily_reports");
        // The stored fields are joined with spaces so one assertion compares them all; tpg_balance
        // comes back empty, which leaves the trailing space after 7.
        assertEquals("D02 " + DEVICE + " 12.50 7 ", report.getString("location_id") + " " + report.getString("created_by") + " "
                + report.getString("shop_cost") + " " + report.getString("singtel_balance") + " " + report.getString("tpg_balance"));
        // Approving the success dialog closes the form.
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        assertTrue(form.isFinishing());

        form = open(main, R.id.daily_sales_report_rlv, Dailysalesreport_Activity.class);
        Ui.click(form.findViewById(R.id.trxlist_img));
        DailySalesReport_trxhistoryActivity history = Ui.next(form, DailySalesReport_trxhistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.dailyreporttrx_rlv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount()); // this one and the seeded earlier one
        Ui.tapRow(list, 0);
        assertEquals("Harbour Dorm", Ui.text(Ui.dialog().findViewById(R.id.location_tv)));
        assertEquals("12.50", Ui.text(Ui.dialog().findViewById(R.id.shop_cost_tv)));
        // The detail shows the date in the pattern yyyy MMM , dd, so this check expects the report
        // to be dated today in the default locale.
        assertEquals(new SimpleDateFormat("yyyy MMM , dd").format(new Date()), Ui.text(Ui.dialog().findViewById(R.id.created_at_tv)));
    }

    @Test
    public void dailySalesReportWithAnAmountThatIsNoNumberIsRefused() throws Exception {
        Dailysalesreport_Activity form = open(home(), R.id.daily_sales_report_rlv, Dailysalesreport_Activity.class);
        for (int id : REQUIRED) {
            // Every field gets 5 except Easytop, which gets a lone dot; the form sends it, and the
            // server refuses it with its own message.
            Ui.type(form.findViewById(id), id == R.id.Easytop_et ? "." : "5");
        }
        Ui.click(form.findViewById(R.id.Submit_btn));
        assertEquals("FAILURE", answer());
        assertEquals("ezytop_sales must be an amount: .", Ui.text(Ui.dialog().findViewById(R.id.dialog_msgtv)));
        assertEquals(2, server.list("daily_reports").length());
    }

    @Test
    public void receiptIsUploadedServedAndListed() throws Exception {
        MainActivity main = home();
        UploadPaymentReceiptActivity form = open(main, R.id.UlploadPaymentReceipt_rlv, UploadPaymentReceiptActivity.class);
        // The picker returns exactly these bytes, and the server must later serve the same bytes
        // back.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        fill(form, "Week 10 cash", "250.5", image);
        Ui.click(form.findViewById(R.id.Upload_btn));
        assertEquals("SUCCESS", answer());
        JSONObject upload = last("receipt_uploads");
        assertEquals("Harbour Dorm 250.5 M1001 " + DEVICE, upload.getString("dormitory_name") + " " + upload.getString("deposit_amount") + " "
                + upload.getString("mid") + " " + upload.getString("device_id"));
        // The stored image is fetched straight from the server by the upload's id and must match
        // the picked bytes one for one.
        try (InputStream in = new URL(ConfigApp.BASEURL + "receipt/image/" + upload.getString("id") + ".jpg").openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }

        Ui.click(form.findViewById(R.id.trxlist_img));
        Uploadreceipt_txtHistoryActivity history = Ui.next(form, Uploadreceipt_txtHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.uploadtrx_rlv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount()); // the seeded upload is another device's
        Ui.tapRow(list, 0);
        // The list shows the amount with a dollar sign and two decimals, so 250.5 appears as
        // $250.50.
        assertEquals("$250.50", Ui.text(list.getChildAt(0).findViewById(R.id.deposit_amount)));
        assertNotNull(Ui.dialog().findViewById(R.id.resident_img));
    }

    @Test
    public void receiptWithNoDepositIsRefused() throws Exception {
        UploadPaymentReceiptActivity form = open(home(), R.id.UlploadPaymentReceipt_rlv, UploadPaymentReceiptActivity.class);
        // A deposit of 0 reaches the server and is refused there.
        fill(form, "Nothing paid", "0", new byte[] {1, 2, 3});
        Ui.click(form.findViewById(R.id.Upload_btn));
        assertEquals("FAILURE", answer());
        assertEquals("Deposit amount must be more than 0", Ui.text(Ui.dialog().findViewById(R.id.dialog_msgtv)));
        // The count of 1 is the seeded upload alone, so the refused upload stored nothing.
        assertEquals(1, server.list("receipt_uploads").length());
    }

    @Test
    public void receiptImageIsDraggedByOneFingerAndOnlyScaledByTwo() throws Exception {
        UploadPaymentReceiptActivity form = open(home(), R.id.UlploadPaymentReceipt_rlv, UploadPaymentReceiptActivity.class);
        fill(form, "Week 10 cash", "250.5", new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        Ui.click(form.findViewById(R.id.Upload_btn));
        assertEquals("SUCCESS", answer());
        Ui.click(form.findViewById(R.id.trxlist_img));
        RecyclerView list = Ui.next(form, Uploadreceipt_txtHistoryActivity.class).findViewById(R.id.uploadtrx_rlv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        Ui.tapRow(list, 0);
        View image = Ui.dialog().findViewById(R.id.resident_img);
        float x = image.getX();
        // One finger goes down at (100, 100) and moves 30 px right, and the image must move by the
        // same 30.
        touch(image, MotionEvent.ACTION_DOWN, 100, 100);
        touch(image, MotionEvent.ACTION_MOVE, 130, 100);
        assertEquals(x + 30, image.getX(), 0.01);
        // A second finger 100 px away spreads to 150 px and holds there while the first one moves.
        touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 100, 230, 100);
        // The second finger moves from 230 to 280, so the spread goes from 100 at pointer down to
        // 150.
        touch(image, MotionEvent.ACTION_MOVE, 130, 100, 280, 100);
        touch(image, MotionEvent.ACTION_MOVE, 150, 100, 300, 100);
        touch(image, MotionEvent.ACTION_MOVE, 150, 100, 300, 100);
        // A spread of 150 over the starting 100 gives a scale of 1.5.
        assertEquals(1.5f, image.getScaleX(), 0.01);
        // The first finger moved 20 px during the pinch but the image did not, so two fingers only
        // scale.
        assertEquals(x + 30, image.getX(), 0.01);
        touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 100, 300, 100);
        // After the second finger lifts, moving the remaining finger to 170 still leaves the image
        // at x + 30.
        touch(image, MotionEvent.ACTION_MOVE, 170, 100);
        assertEquals(x + 30, image.getX(), 0.01);
    }

    @Test
    public void receiptListThatFailsToLoadSaysSo() throws Exception {
        loggedIn("M1001");
        // The order list request fails, so the screen must show the failure label and the toast.
        server.failing.add("/shop/orderlist");
        ReceiptTransactionActivity receipts = Robolectric.buildActivity(ReceiptTransactionActivity.class).setup().get();
        Ui.waitUntil(() -> "Loading failed".equals(Ui.text(receipts.findViewById(R.id.transempty_tv))));
        assertEquals("Loading failed,\ncan't receive record.", Ui.toast());
    }

    private static MainActivity home() throws Exception {
        // The merchant login is stored first so that the home screen starts logged in.
        loggedIn("M1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens a form from the home button, waits for its location list and picks the second (Harbour Dorm). */
    private static <A extends Activity> A open(MainActivity main, int button, Class<A> form) {
        Ui.click(main.findViewById(button));
        A screen = Ui.next(main, form);
        Spinner locations = screen.findViewById(R.id.location_spi);
        // The location list arrives asynchronously, and selecting before the adapter is set would
        // have nothing to select.
        Ui.waitUntil(() -> locations.getAdapter() != null);
        // Position 1 is the second location, which the assertions expect to be Harbour Dorm with
        // id D02.
        locations.setSelection(1);
        // Ui.idle lets the selection listener run before the form is used.
        Ui.idle();
        return screen;
    }

    /** Types description and amount and chooses a file holding image through the form's picker. */
    private static void fill(UploadPaymentReceiptActivity form, String description, String amount, byte[] image) throws Exception {
        Ui.type(form.findViewById(R.id.description_et), description);
        Ui.type(form.findViewById(R.id.deposit_amount_et), amount);
        Ui.click(form.findViewById(R.id.choose_receipt_btn));
        // The picker intent is taken from the activities started for a result and its action is
        // checked; the test then answers it directly.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The bytes are written to a cache file, and that file's Uri comes back as the picker's
        // result data.
        File file = new File(form.getCacheDir(), "receipt.jpg");
        Files.write(file.toPath(), image);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Sends view a touch event of action with a finger at each x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // xy holds one x, y pair per finger, and integer division drops an odd trailing value.
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the pair index, so pointer 1 is the second pair, matching the
            // index shifted into POINTER_DOWN and POINTER_UP.
            fingers[i].id = i;
            fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // The event goes straight to the view, with down time and event time both set to now and a
        // touchscreen source; Ui.idle then runs any work it posts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, fingers.length, fingers, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        Ui.idle();
    }

    /** Waits for the result dialog after a request and returns its title. */
    private static String answer() {
        // The result dialog is recognised by its title view, so a progress dialog or none at all
        // keeps the wait going.
        Ui.waitUntil(() -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.dialog_titletv) != null);
        return Ui.text(Ui.dialog().findViewById(R.id.dialog_titletv));
    }
}
