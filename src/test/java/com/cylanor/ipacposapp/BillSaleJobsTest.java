/*
 * Exercises the bill-sale screen for merchant M1001: searching and picking products, adding typed
 * items, removing cart lines, saving the cart as an order against a mobile number and printing its
 * slip. The printer writes the slip to a file, which is deleted before each test so its presence
 * reflects only that test's print. Saved orders are read from the server's "shop_orders" list, and
 * the paper state is set through a system property cleared after each test. The helpers pickRice,
 * addOther and save each perform one step of that flow.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.BillPrintActivity;
import com.cylanor.ipacposapp.activities.ProductAllListActiviy;
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** J15 bill sale: product search and picker, cart, order save, slip printing on the Telpo printer stand-in. */
public class BillSaleJobsTest extends JobTestBase {

    /**
     * File the printer writes each slip to; read() decodes it for the print assertions.
     */
    private final File slip = UsbThermalPrinter.outputFile(RuntimeEnvironment.getApplication());

    @Before
    public void merchantWithTelpo() throws Exception {
        loggedIn("M1001");
        slip.delete();
        Ui.hostDevice(DEVICE, true);
    }

    @After
    public void paperBack() {
        // Clears the no-paper setting one test makes, so it does not carry into later tests.
        System.clearProperty("telpo.printer.paper");
    }

    @Test
    public void cartIsSavedAsAnOrderAndItsSlipPrinted() throws Exception {
        BillPrintActivity bill = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        ((SearchView) bill.findViewById(R.id.productsearch_view)).setQuery("rice", false);
        RecyclerView found = bill.findViewById(R.id.productlist_rclv);
        Ui.waitUntil(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 2);
        Ui.tapRow(found, 0);
        Ui.type(bill.findViewById(R.id.mymaqty_edt), "2");
        // The first rice product costs 12.50, so a quantity of 2 fills in 25.00.
        assertEquals("25.00", Ui.text(bill.findViewById(R.id.mymaprice_edt)));
        Ui.click(bill.findViewById(R.id.mymaproduct_addbtntv));

        Ui.click(bill.findViewById(R.id.allproduct_btntv));
        ProductAllListActiviy picker = Ui.next(bill, ProductAllListActiviy.class);
        RecyclerView all = picker.findViewById(R.id.productlist_rclv);
        Ui.waitUntil(() -> all.getAdapter() != null);
        Ui.tapRow(all, 0);
        assertTrue(picker.isFinishing());
        // Robolectric does not pass the picker's result back on its own, so it is handed to the
        // bill screen here.
        shadowOf(bill).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("9.50", Ui.text(bill.findViewById(R.id.mymaprice_edt)));
        Ui.click(bill.findViewById(R.id.mymaproduct_addbtntv));
        addOther(bill, "1");
        // Cart total 25.00 + 9.50 + 7.25 = 41.75.
        assertEquals("$ 41.75", Ui.text(bill.findViewById(R.id.totalamt_tv)));

        Ui.tapRow(bill.findViewById(R.id.prdcheckout_rlv), 1);
        // Tapping cart row 1, the 9.50 line, asks for confirmation; accepting removes it, leaving
        // 41.75 − 9.50 = 32.25.
        Ui.click(((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("$ 32.25", Ui.text(bill.findViewById(R.id.totalamt_tv)));

        Ui.type(bill.findViewById(R.id.mymamobile_et), "1234");
        Ui.click(bill.findViewById(R.id.mymamobile_btntv));
        // A four-digit mobile is rejected before anything is sent.
        assertEquals("Enter Valid Mobile no", Ui.toast());
        JSONObject order = save(bill, "91000100");
        assertEquals("Reference no:\n\t" + order.getString("order_number"), Ui.text(bill.findViewById(R.id.billreference_notv)));
        assertEquals("32.25", order.getString("order_amount"));
        // 91000100 is a registered mobile, so the order carries that user's id.
        assertEquals("U2001", order.getString("user_id"));
        assertEquals(2, order.getJSONArray("lines").length());
        // No dialog is left open after saving for a registered mobile.
        assertFalse(Ui.dialog().isShowing());

        Ui.click(bill.findViewById(R.id.printbill_btntv));
        Ui.waitUntil(() -> slip.exists() && read().contains("TOTAL AMOUNT"));
        String printed = read();
        // (?s) lets .* span lines, " +" absorbs the column padding and \\$ is a literal dollar;
        // the two item lines must be adjacent, so the removed 9.50 line is not printed.
        assertTrue(printed, printed.matches("(?s).*MERCHANT NAME: +Acme Mart\nREFERENCE NO: +" + order.getString("order_number") + "\n.*"
                + "\u25CFJasmine Rice 5kg +2    25.00\\$\n\u25CFPhone card +1    7.25\\$\n.*TOTAL AMOUNT: +\\$ 32.25\n.*"));
        // After printing, the bill screen closes itself.
        Ui.waitUntil(bill::isFinishing);
    }

    @Test
    public void unregisteredMobileIsToldAndNoPaperRaisesTheAlert() throws Exception {
        // Set before the screen opens so the printer reports no paper.
        System.setProperty("telpo.printer.paper", "none");
        BillPrintActivity bill = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        addOther(bill, "1");
        // An unregistered mobile still saves the order, with an empty user_id, and the merchant is
        // shown a notice.
        assertEquals("", save(bill, "93000300").getString("user_id"));
        Dialog told = Ui.dialog();
        assertEquals("93000300 Mobile No MyMA app not registered,\nMerchant Give a short message about MyMA app.",
                Ui.text(told.findViewById(R.id.dialog_msgtv)));
        Ui.click(told.findViewById(R.id.dialog_approvebtn));

        Ui.click(bill.findViewById(R.id.printbill_btntv));
        // The no-paper alert replaces printing: the screen stays open and no slip file is written.
        Ui.waitUntil(() -> bill.getString(R.string.noPaper).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(bill.isFinishing());
        assertFalse(slip.exists());
    }

    @Test
    public void amountsOfAThousandOrInACommaLocaleAddUpAndRemove() throws Exception {
        BillPrintActivity bill = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        pickRice(bill, "80");
        // 80 × 12.50 = 1000.00, and the total shows no thousands separator.
        assertEquals("1000.00", Ui.text(bill.findViewById(R.id.mymaprice_edt)));
        Ui.click(bill.findViewById(R.id.mymaproduct_addbtntv));
        assertEquals("$ 1000.00", Ui.text(bill.findViewById(R.id.totalamt_tv)));

        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma; the screen still has to show and add amounts
        // with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            BillPrintActivity de = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
            pickRice(de, "2");
            assertEquals("25.00", Ui.text(de.findViewById(R.id.mymaprice_edt)));
            Ui.click(de.findViewById(R.id.mymaproduct_addbtntv));
            addOther(de, "1");
            assertEquals("$ 32.25", Ui.text(de.findViewById(R.id.totalamt_tv)));
            Ui.tapRow(de.findViewById(R.id.prdcheckout_rlv), 1);
            Ui.click(((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            // Removing row 1, the 7.25 line, leaves 32.25 − 7.25 = 25.00.
            assertEquals("$ 25.00", Ui.text(de.findViewById(R.id.totalamt_tv)));
        } finally {
            // Restores the default locale even if an assert fails, so other tests are unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void typingOnWhileResultsShowDropsTheShownRows() throws Exception {
        BillPrintActivity bill = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        SearchView search = bill.findViewById(R.id.productsearch_view);
        search.setQuery("ric", false);
        RecyclerView found = bill.findViewById(R.id.productlist_rclv);
        Ui.waitUntil(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() == 2);
        View row = found.getChildAt(0);
        // Centre of the first shown row, kept so the same spot can be tapped after the list
        // changes.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // The next search fails, so the rows from "ric" have to be dropped rather than kept.
        server.failing.add("/shop/productsearch");
        search.setQuery("rice", false);
        Ui.idle();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 20 ms apart make a tap where the old first row was.
        found.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        found.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        Ui.idle();
        assertEquals(0, found.getChildCount());
        // No row was left to tap, so no product name is filled in.
        assertEquals("", Ui.text(bill.findViewById(R.id.mymaprdname_edt)));
    }

    @Test
    public void zeroQuantityLineIsRefusedAndNothingRecorded() throws Exception {
        BillPrintActivity bill = Robolectric.buildActivity(BillPrintActivity.class).setup().get();
        int orders = server.list("shop_orders").length();
        // Quantity 0 for the typed Phone card line.
        addOther(bill, "0");
        Ui.type(bill.findViewById(R.id.mymamobile_et), "91000100");
        Ui.click(bill.findViewById(R.id.mymamobile_btntv));
        Ui.waitUntil(() -> "Invalid quantity or amount for Phone card".equals(Ui.toast()));
        assertEquals(orders, server.list("shop_orders").length());
        // With no order saved, the print button stays hidden.
        assertEquals(View.GONE, bill.findViewById(R.id.printbill_btntv).getVisibility());
    }

    /** Searches "rice", picks the first product found and types qty. */
    private static void pickRice(BillPrintActivity bill, String qty) {
        ((SearchView) bill.findViewById(R.id.productsearch_view)).setQuery("rice", false);
        RecyclerView found = bill.findViewById(R.id.productlist_rclv);
        // "rice" matches two products.
        Ui.waitUntil(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getItemCount() == 2);
        Ui.tapRow(found, 0);
        Ui.type(bill.findViewById(R.id.mymaqty_edt), qty);
    }

    /** Adds a typed "Phone card" of quantity qty for 7.25 to the cart. */
    private static void addOther(BillPrintActivity bill, String qty) {
        Ui.click(bill.findViewById(R.id.otherproduct_rbtn));
        Ui.type(bill.findViewById(R.id.productname_edt), "Phone card");
        Ui.type(bill.findViewById(R.id.quantity_edt), qty);
        Ui.type(bill.findViewById(R.id.price_edt), "7.25");
        Ui.click(bill.findViewById(R.id.addproduct_btntv));
    }

    /** Saves the cart with mobile; returns the order the server recorded. */
    private static JSONObject save(BillPrintActivity bill, String mobile) throws Exception {
        // The same JSONArray the server appends to, so its length after saving shows how many
        // orders were added.
        JSONArray orders = server.list("shop_orders");
        int before = orders.length();
        Ui.type(bill.findViewById(R.id.mymamobile_et), mobile);
        Ui.click(bill.findViewById(R.id.mymamobile_btntv));
        // The print button appears once the save has gone through.
        Ui.waitUntil(() -> bill.findViewById(R.id.printbill_btntv).getVisibility() == View.VISIBLE);
        assertEquals(before + 1, orders.length());
        // Exactly one new order, read at the index of the old length.
        return orders.getJSONObject(before);
    }

    private String read() {
        try {
            // Decoded as UTF-8 because the slip holds the ● bullet character.
            return new String(Files.readAllBytes(slip.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            // An unreadable slip fails the test as an assertion error, so callers need not declare
            // IOException.
            throw new AssertionError(e);
        }
    }
}
