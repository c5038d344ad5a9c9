/*
 * Tests QR payment, voucher redemption by scan, voucher lookup and redemption by FIN, and the
 * merchant's voucher history. The screens are driven through Ui and through the home, scan and
 * result helpers of TopupJobsTest. Scanning tests start from TopupJobsTest.home. The FIN and
 * history tests call loggedIn and then build their screen directly. Server lists are edited before
 * a screen is built to set up a case, and read afterwards to check the outcome.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.VoucherHistoryActivity;
import com.cylanor.ipacposapp.activities.VoucherRedeemReportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** J8 QR payment, J9 voucher redeem by scan, J10 voucher check and redeem by FIN, J26 voucher history. */
public class VoucherJobsTest extends JobTestBase {

    /**
     * Builds a fresh report screen on every call, types the FIN and taps search, then returns
     * without waiting, so callers wait for the server's answer themselves.
     */
    private static VoucherRedeemReportActivity lookUp(String fin) {
        VoucherRedeemReportActivity report = Robolectric.buildActivity(VoucherRedeemReportActivity.class).setup().get();
        Ui.type(report.findViewById(R.id.finsearch_ed), fin);
        Ui.click(report.findViewById(R.id.finsearch_btnimg));
        return report;
    }

    @Test
    public void paymentQrIsPaidOnceFromItsWalletAndAShortOrExpiredOneIsNot() throws Exception {
        MainActivity home = TopupJobsTest.home();
        // The placeholders are id, token, amount and datetime; datetime uses the format defined
        // next, the local time of the scan.
        String qr = "{\"id\":\"%s\",\"token\":\"%s\",\"amount\":\"%s\",\"type\":\"PAYMENT\",\"payby\":\"WALLET\",\"phone\":\"91000100\",\"datetime\":\"%s\"}";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String fresh = String.format(qr, "PQ5001", "tk7f3a9c21", "12.50", format.format(new Date()));
        String ofEmptyWallet = String.format(qr, "PQ5002", "tk0b8e4d77", "8.00", format.format(new Date()));
        // Each row pairs a scanned payload with the expected result: the first QR is paid, the
        // same QR is refused as already paid, and the second QR is refused for its wallet's
        // balance.
        String[][] scans = {{fresh, "SUCCESS: TXNID : "}, {fresh, "FAILURE: Payment QR already paid"}, {ofEmptyWallet, "FAILURE: Insufficient balance"}};
        for (String[] scan : scans) {
            // Compares the row by identity, so the device switch happens exactly before the second
            // scan.
            if (scan == scans[1]) {
                Ui.hostDevice(DEVICE, true); // the Telpo terminal's own scanner answers the same way
            }
            Ui.click(home.findViewById(R.id.qrpayment_lv));
            TopupJobsTest.scan(home, scan[0]);
            assertEquals("Payment QR Scan Details", Ui.text(Ui.dialog().findViewById(R.id.dialog_titletv)));
            Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
            // Removes the first payment QR's trans_id from the result, so the success line
            // compares as a fixed prefix; the failure lines do not contain it.
            assertEquals(scan[1], TopupJobsTest.result().replace(server.list("payment_qrs").getJSONObject(0).getString("trans_id"), ""));
            // Closes the result dialog so that the next scan starts from the home screen.
            Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        }
        JSONObject last = last("card_transactions");
        // Only the paid scan is recorded as a card transaction, with the remaining amount the stub
        // computed.
        assertEquals("QR 91000100 12.50 7.50", last.getString("type") + " " + last.getString("mobile") + " " + last.getString("tran_amt") + " " + last.getString("rem_amt"));

        Ui.click(home.findViewById(R.id.qrpayment_lv));
        // A datetime six minutes in the past makes the second QR expired, so its approve button
        // announces expiry instead of paying.
        TopupJobsTest.scan(home, String.format(qr, "PQ5002", "tk0b8e4d77", "8.00", format.format(new Date(System.currentTimeMillis() - 6 * 60 * 1000))));
        assertEquals("Voucher Expired!", Ui.text(Ui.dialog().findViewById(R.id.dialog_approvebtn)).trim());
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        assertEquals("Vourcher Expired!", Ui.toast());
        // The expired scan leaves the second QR unpaid on the server.
        assertEquals("unpaid", server.list("payment_qrs").getJSONObject(1).getString("status"));
    }

    @Test
    public void scannedVoucherRedeemsOnceAndIsCounted() throws Exception {
        MainActivity home = TopupJobsTest.home();
        // The dormitory count is loaded from the server; scanning before it arrives would make the
        // later count checks unreliable.
        Ui.waitUntil(() -> "1".equals(Ui.text(home.findViewById(R.id.dormitorycount_tv))));
        Ui.click(home.findViewById(R.id.voucherscan_rv));
        TopupJobsTest.scan(home, "{\"id\":\"V101\",\"phone\":\"92000200\"}");
        assertEquals("SUCCESS: Lunch Box $5 redeemed", TopupJobsTest.result());
        // One redemption raises the voucher count to 1 and the dormitory count from 1 to 2.
        assertEquals("1", Ui.text(home.findViewById(R.id.vouchercout_tv)));
        assertEquals("2", Ui.text(home.findViewById(R.id.dormitorycount_tv)));

        // The dialog closes after a second and the scanner opens again; the same voucher is refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The rescan of the same voucher is refused, and the refusal names when it was redeemed.
        TopupJobsTest.scan(home, "{\"id\":\"V101\",\"phone\":\"92000200\"}");
        assertTrue(TopupJobsTest.result().startsWith("FAILURE: Voucher already redeemed on "));
        assertEquals("1", Ui.text(home.findViewById(R.id.vouchercout_tv)));
        // The refused rescan leaves the on-screen count at 1 and the stub's redemptions list at
        // three entries.
        assertEquals(3, server.list("redemptions").length());
    }

    @Test
    public void voucherLookedUpByFinIsRedeemedThenShownRedeemed() throws Exception {
        loggedIn("M1001");
        // A FIN this short is rejected at once with a toast, before any server answer is waited
        // for.
        lookUp("G76");
        assertEquals("Enter Correct Fin No.", Ui.toast());
        VoucherRedeemReportActivity report = lookUp("G7654321K");
        Ui.waitUntil(() -> report.findViewById(R.id.voucherreport_lv).getVisibility() == View.VISIBLE);
        // Three fields are joined into one string so that a failure shows them together.
        assertEquals("Lunch Box $5 NOT REDEEMED Mob.: 92000200", Ui.text(report.findViewById(R.id.report_title_tv)) + " "
                + Ui.text(report.findViewById(R.id.reportstatus_tv)) + " " + Ui.text(report.findViewById(R.id.reportmobile_tv)));
        Ui.click(report.findViewById(R.id.voucherredeem_lv));
        assertEquals("SUCCESS: Lunch Box $5 redeemed", TopupJobsTest.result());
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        // Closing the redemption result finishes the report screen.
        assertTrue(report.isFinishing());

        // A lowercase FIN finds the same voucher, which now reads REDEEMED and hides its redeem
        // button.
        VoucherRedeemReportActivity again = lookUp("g7654321k");
        Ui.waitUntil(() -> "REDEEMED".equals(Ui.text(again.findViewById(R.id.reportstatus_tv))));
        assertEquals(View.GONE, again.findViewById(R.id.voucherredeem_lv).getVisibility());
    }

    @Test
    public void lookupWhoseDataHasNoRedeemTypeHidesTheEarlierVoucherAndItsRedeemButton() throws Exception {
        loggedIn("M1001");
        server.list("vouchers").getJSONObject(2).remove("redeem_type"); // FIN F1122334Q's voucher
        VoucherRedeemReportActivity report = lookUp("G7654321K");
        // The first lookup must show its redeem button, so the check below proves the second
        // lookup hid it.
        Ui.waitUntil(() -> report.findViewById(R.id.voucherredeem_lv).getVisibility() == View.VISIBLE);
        Ui.type(report.findViewById(R.id.finsearch_ed), "F1122334Q");
        Ui.click(report.findViewById(R.id.finsearch_btnimg));
        // The status toast shows that the second lookup's answer has arrived before the views are
        // checked.
        Ui.waitUntil(() -> Ui.toast() != null && Ui.toast().startsWith("Status > "));
        assertEquals(View.GONE, report.findViewById(R.id.voucherredeem_lv).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.voucherreport_lv).getVisibility());
    }

    @Test
    public void voucherHistoryListsTheMerchantsRedemptions() throws Exception {
        loggedIn("M1001");
        VoucherHistoryActivity history = Robolectric.buildActivity(VoucherHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measures and lays out the list by hand, as Ui.tapRow does, so that findViewByPosition
        // has a row to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        View row = list.getLayoutManager().findViewByPosition(0);
        // One string holds the row's voucher number, mobile, type and date, so a mismatch shows
        // every field.
        assertEquals("V.NO V100 81234567 QR 01-12-2026", Ui.text(row.findViewById(R.id.txn_amt)) + " " + Ui.text(row.findViewById(R.id.txn_no)) + " "
                + Ui.text(row.findViewById(R.id.txn_type)) + " " + Ui.text(row.findViewById(R.id.txn_date)));
    }
}
