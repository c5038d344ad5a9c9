/*
 * Covers the history screens for merchant M1001: the history tabs, sales close, settlement, void
 * and the receipt list with its invoice. Each test opens a screen with Robolectric, waits for its
 * list or counters to fill from the test server, acts through dialogs, then checks the toast or
 * the server lists. Many tests open the screen again to show the change persisted. Endpoints are
 * made to fail by adding their paths to server.failing, and the row and rowText helpers lay a list
 * out at a fixed size so rows can be looked up by position.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.cylanor.ipacposapp.activities.PDF_ViewActivity;
import com.cylanor.ipacposapp.activities.ReceiptShopOrderDetailActivity;
import com.cylanor.ipacposapp.activities.ReceiptTransactionActivity;
import com.cylanor.ipacposapp.activities.SettlementActivity;
import com.cylanor.ipacposapp.activities.TransactionHistoryActivity;
import com.cylanor.ipacposapp.activities.VoidActivity;
import com.cylanor.ipacposapp.utils.AppController;
import com.cylanor.ipacposapp.utils.ConfigApp;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** J11 transaction history, J12 sales close, J13 settlement, J14 void, J25 receipt list and invoice. */
public class HistoryJobsTest extends JobTestBase {

    @Before
    public void login() throws Exception {
        loggedIn("M1001");
    }

    @Test
    public void historyTabsListWhatTheServerHolds() {
        TransactionHistoryActivity tha = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        RecyclerView list = tha.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // The orders tab opens first, with INV5002 in row 0.
        assertEquals("Invoc. No: INV5002", rowText(list, 0, R.id.invoice_tv));
        assertEquals("2", Ui.text(tha.findViewById(R.id.salesclose_counttv)));
        // The sales-close bar counts the two order receipts and sums them to 19.75.
        assertEquals("$ 19.75", Ui.text(tha.findViewById(R.id.salesclose_tamttv)));
        Ui.click(tha.findViewById(R.id.prepaidtxn_rlv));
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("TXN100002", rowText(list, 0, R.id.txn_no));
        // A card payment shows its amount with a trailing minus.
        assertEquals("$ 10.00-", rowText(list, 0, R.id.txn_amt));
        Ui.click(tha.findViewById(R.id.vouchertxn_rlv));
        // On the voucher tab the amount column holds the voucher number instead.
        Ui.waitUntil(() -> "V.NO V100".equals(rowText(list, 0, R.id.txn_amt)));
        Ui.click(tha.findViewById(R.id.airtimetxn_rlv));
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 1 && rowText(list, 0, R.id.Order_tv).equals("Transaction No: EZ7001"));
        // The sales-close bar is hidden on the airtime tab.
        assertEquals(View.GONE, tha.findViewById(R.id.salesclose_botmlv).getVisibility());
    }

    @Test
    public void salesCloseNeedsARemarkThenClosesTheReceipts() throws Exception {
        TransactionHistoryActivity tha = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        Ui.waitUntil(() -> ((RecyclerView) tha.findViewById(R.id.transhisty_rclv)).getAdapter() != null);
        Ui.click(tha.findViewById(R.id.salesclose_lv));
        android.app.Dialog remark = Ui.dialog();
        // A remark of "abc" is refused with a snackbar inside the dialog, while "Day end" below is
        // accepted.
        Ui.type(remark.findViewById(R.id.settleremark_et), "abc");
        Ui.click(remark.findViewById(R.id.dialog_approvebtn));
        Ui.waitUntil(() -> remark.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Enter the remarks", Ui.text(remark.findViewById(com.google.android.material.R.id.snackbar_text)));
        Ui.type(remark.findViewById(R.id.settleremark_et), "Day end");
        Ui.click(remark.findViewById(R.id.dialog_approvebtn));
        // Waits for the result dialog to replace the remark dialog.
        Ui.waitUntil(() -> Ui.dialog() != remark);
        // The closed totals match the bar: 2 receipts, 19.75.
        assertEquals("Sales closed: 2 receipts, $ 19.75", Ui.text(Ui.dialog().findViewById(R.id.dialog_titletv)));
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        assertTrue(tha.isFinishing());
        TransactionHistoryActivity again = Robolectric.buildActivity(TransactionHistoryActivity.class).setup().get();
        // Reopened, the orders list is empty, so the close took effect on the server.
        Ui.waitUntil(() -> "No order transaction found!".equals(Ui.text(again.findViewById(R.id.transempty_tv))));
    }

    @Test
    public void settlementShowsTotalSettlesAndEmptiesTheList() {
        SettlementActivity sa = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        // Settlement covers two card transactions totalling 30.00.
        Ui.waitUntil(() -> "2".equals(Ui.text(sa.findViewById(R.id.settlement_counttv))));
        assertEquals("$ 30.00", Ui.text(sa.findViewById(R.id.settlement_tamttv)));
        Ui.click(sa.findViewById(R.id.settlemoney_lv));
        Ui.type(Ui.dialog().findViewById(R.id.settleremark_et), "Shift 1");
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        Ui.waitUntil(sa::isFinishing);
        assertEquals("Settled 2 transactions, $ 30.00", Ui.toast());
        SettlementActivity again = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        Ui.waitUntil(() -> "No Records Found!".equals(Ui.text(again.findViewById(R.id.transempty_tv))));
        // With nothing left to settle, the settle button is hidden but keeps its space.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.settlemoney_lv).getVisibility());
    }

    @Test
    public void settlementApprovedTwiceWhilePendingIsSentOnce() {
        AtomicInteger sent = new AtomicInteger();
        // Counts each request queued for the settlement URL, whichever code queued it.
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().equals(ConfigApp.MRNTSETTLEMENT)) {
                sent.incrementAndGet();
            }
        });
        SettlementActivity sa = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        Ui.waitUntil(() -> "2".equals(Ui.text(sa.findViewById(R.id.settlement_counttv))));
        Ui.click(sa.findViewById(R.id.settlemoney_lv));
        android.app.Dialog remark = Ui.dialog();
        Ui.type(remark.findViewById(R.id.settleremark_et), "Shift 1");
        // Two clicks back to back with nothing run in between, so the second comes while the first
        // request is still pending.
        remark.findViewById(R.id.dialog_approvebtn).performClick();
        remark.findViewById(R.id.dialog_approvebtn).performClick();
        // Only one settlement request was queued.
        assertEquals(1, sent.get());
        Ui.waitUntil(sa::isFinishing);
        assertEquals("Settled 2 transactions, $ 30.00", Ui.toast());
    }

    @Test
    public void voidAndSettlementThatFailSaySo() {
        // Both endpoints fail for the whole test.
        server.failing.add("/card/void");
        server.failing.add("/card/settlement");
        VoidActivity va = Robolectric.buildActivity(VoidActivity.class).setup().get();
        RecyclerView list = va.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        Ui.tapRow(list, 0);
        Ui.click(Ui.dialog().findViewById(R.id.void_refunds_lv));
        Ui.waitUntil(() -> "Void failed, try again".equals(Ui.toast()));
        // A failed void keeps the list open.
        assertFalse(va.isFinishing());
        SettlementActivity sa = Robolectric.buildActivity(SettlementActivity.class).setup().get();
        Ui.waitUntil(() -> "2".equals(Ui.text(sa.findViewById(R.id.settlement_counttv))));
        Ui.click(sa.findViewById(R.id.settlemoney_lv));
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        Ui.waitUntil(() -> "Settlement failed, try again".equals(Ui.toast()));
        // After a failed settlement the settle button stays visible for a retry.
        assertEquals(View.VISIBLE, sa.findViewById(R.id.settlemoney_lv).getVisibility());
    }

    @Test
    public void voidListRowsShowOnlyTheirOwnAmountAndVoidMark() throws Exception {
        org.json.JSONArray txns = server.list("card_transactions");
        // Marks row 1 as already void.
        txns.getJSONObject(1).put("void", "1");
        // Copying through toString makes a separate object, so the new REFUND row of 5.00 leaves
        // row 0 untouched.
        txns.put(new JSONObject(txns.getJSONObject(0).toString()).put("trans_no", "TXN100009").put("trans_type", "REFUND")
                .put("tran_amt", "5.00").put("datetime", "2026-12-16 13:00:00").put("void", ""));
        VoidActivity va = Robolectric.buildActivity(VoidActivity.class).setup().get();
        RecyclerView list = va.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        SearchView search = va.findViewById(R.id.search_view);
        search.setQuery("TXN100002", false);
        // The plain payment row shows its amount with a trailing minus.
        assertEquals("$ 10.00-", rowText(list, 0, R.id.txn_amt));
        search.setQuery("TXN100009", false);
        assertEquals("", rowText(list, 0, R.id.txn_amt));
        // The refund row shows no amount, and its header background is 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) row(list, 0).findViewById(R.id.voucherhead_lv).getBackground()).getColor());
    }

    @Test
    public void voidReversesThePaymentOnceAndIsThenRefused() throws Exception {
        VoidActivity va = Robolectric.buildActivity(VoidActivity.class).setup().get();
        RecyclerView list = va.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        ((SearchView) va.findViewById(R.id.search_view)).setQuery("TXN100002", false);
        // The search narrows the list to the one matching transaction.
        assertEquals(1, list.getAdapter().getItemCount());
        Ui.tapRow(list, 0);
        assertEquals("TXN100002", Ui.text(Ui.dialog().findViewById(R.id.txn_no)));
        Ui.click(Ui.dialog().findViewById(R.id.void_refunds_lv));
        Ui.waitUntil(va::isFinishing);
        assertEquals("Transaction TXN100002 void, $ 10.00 reversed", Ui.toast());
        // The reversed 10.00 is back on the first card, whose balance now reads 60.00.
        assertEquals("60.00", server.list("cards").getJSONObject(0).getString("balance"));
        VoidActivity again = Robolectric.buildActivity(VoidActivity.class).setup().get();
        RecyclerView list2 = again.findViewById(R.id.transhisty_rclv);
        Ui.waitUntil(() -> list2.getAdapter() != null);
        ((SearchView) again.findViewById(R.id.search_view)).setQuery("91000100", false);
        // Searching the card's mobile finds two rows; row 0 is now the voided one, which refuses a
        // second void.
        assertEquals(2, list2.getAdapter().getItemCount());
        Ui.tapRow(list2, 0);
        assertEquals("Already Void transaction done!", Ui.toast());
    }

    @Test
    public void receiptListOpensOrderDetailStatusInvoiceViewAndDownload() throws Exception {
        ReceiptTransactionActivity rt = Robolectric.buildActivity(ReceiptTransactionActivity.class).setup().get();
        RecyclerView list = rt.findViewById(R.id.receipttxn_rclv);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // Row 2 is the EZ7001 recharge, whose details come up as an alert titled with its status.
        assertEquals(3, list.getAdapter().getItemCount());
        Ui.click(row(list, 2).findViewById(R.id.orderdetais_btntv));
        Ui.waitUntil(() -> Ui.dialog() != null && Ui.dialog().isShowing());
        assertEquals("Txn No.: EZ7001\nTxn Status:Recharge successful", Ui.text(Ui.dialog().findViewById(androidx.appcompat.R.id.alertTitle)));
        ((SearchView) rt.findViewById(R.id.search_view)).setQuery("INV5001", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row view is kept, and its buttons are clicked again after the detail screen opens.
        View row = row(list, 0);
        Ui.click(row.findViewById(R.id.orderdetais_btntv));
        ReceiptShopOrderDetailActivity detail = Ui.next(rt, ReceiptShopOrderDetailActivity.class);
        RecyclerView products = detail.findViewById(R.id.receiptproduct_rclv);
        Ui.waitUntil(() -> products.getAdapter() != null);
        assertEquals("\u25CFMilo 1kg", rowText(products, 0, R.id.item_prdnametv));
        Ui.click(row.findViewById(R.id.pdfbtnview_tv));
        Ui.click(row.findViewById(R.id.ViewPdf_tv));
        PDF_ViewActivity pdf = Ui.next(rt, PDF_ViewActivity.class);
        // The viewer loads a URL naming the invoice file.
        assertTrue(shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl().contains("INV5001.pdf"));
        Ui.click(row.findViewById(R.id.DownloadPdf_tv));
        DownloadManager dm = (DownloadManager) rt.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request queued with DownloadManager points at URL_INVOICE plus the invoice
        // file name.
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        assertEquals(ConfigApp.URL_INVOICE + "INV5001.pdf", url);
        // ISO-8859-1 maps each byte to one character, so the binary PDF bytes survive and the text
        // markers can be searched.
        String invoice = new String(read(new URL(url).openStream()), StandardCharsets.ISO_8859_1);
        assertTrue(invoice.startsWith("%PDF-") && invoice.contains("INVOICE INV5001") && invoice.contains("Milo 1kg") && invoice.contains("TOTAL $ 12.50"));
    }

    /** The row at position of a laid-out list. */
    private static View row(RecyclerView list, int position) {
        // Measures the list at 720 by 20000 pixels so every row gets laid out; a row outside the
        // laid-out area would not be found by position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // A missing row or view yields "" rather than an exception, so waitUntil conditions can
        // poll before the list fills.
        return row == null || row.findViewById(id) == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo copies until the end of the stream, and the stream is then closed.
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }
}
