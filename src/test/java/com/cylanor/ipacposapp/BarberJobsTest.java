/*
 * Drives the barber screens against the test server, mostly for merchant M2002. Each test builds
 * an activity with Robolectric, waits for a list's adapter or a view state, taps through, then
 * checks the shown text against the sale rows the server holds. Failures are made by adding an
 * endpoint path to server.failing, which stays set until cleared. The checkout and pay helpers
 * open the checkout screen with chosen extras and pick a payment option; loading tells whether a
 * progress dialog is still up.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.BarberCheckoutActivity;
import com.cylanor.ipacposapp.activities.BarberShopActivity;
import com.cylanor.ipacposapp.activities.BarberShopHistoryActivity;
import com.cylanor.ipacposapp.utils.ConfigApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J16 barber services and checkout, J17 barber history and daily summary. */
public class BarberJobsTest extends JobTestBase {

    @Test
    public void serviceIsSoldWithAQuantityOfOneToFour() throws Exception {
        loggedIn("M2002");
        BarberShopActivity shop = Robolectric.buildActivity(BarberShopActivity.class).setup().get();
        RecyclerView grid = shop.findViewById(R.id.product_Rcv);
        // The grid can only be tapped once the services have loaded and an adapter is set.
        Ui.waitUntil(() -> grid.getAdapter() != null);
        Ui.tapRow(grid, 0);
        BarberCheckoutActivity checkout = Ui.next(shop, BarberCheckoutActivity.class);
        for (int i = 0; i < 4; i++) {
            Ui.click(checkout.findViewById(R.id.add_btn));
        }
        // Four presses of add go past the top of the one-to-four range, the quantity field is left
        // empty, and checkout is refused.
        assertEquals("", Ui.text(checkout.findViewById(R.id.qty_show)));
        Ui.click(checkout.findViewById(R.id.btn_checkout));
        assertEquals("Quantity Value Missing?", Ui.toast());
        // One sub then one add land on a quantity of 2; at 25 a service that makes 2 × 25 = 50,
        // which the sale row repeats.
        Ui.click(checkout.findViewById(R.id.sub_btn));
        Ui.click(checkout.findViewById(R.id.add_btn));
        assertEquals("50", Ui.text(checkout.findViewById(R.id.cutting_amount)));

        Ui.click(checkout.findViewById(R.id.btn_checkout));
        RecyclerView options = Ui.dialog().findViewById(R.id.popupPaymentOption_Rlv);
        Ui.waitUntil(() -> options.getAdapter() != null);
        // Position 1 of the payment options is the MyMA card, as the success detail and the saved
        // payment_option confirm.
        Ui.tapRow(options, 1);
        Ui.waitUntil(() -> Ui.dialog().findViewById(R.id.btn_okay) != null);
        Dialog result = Ui.dialog();
        assertEquals("success", Ui.text(result.findViewById(R.id.successMsg)));
        assertEquals("Haircut x2: $50.00 paid by myma_card", Ui.text(result.findViewById(R.id.detailMsg)));
        JSONObject sale = last("barber_sales");
        // Three sale fields joined into one string so a single assert checks quantity, total and
        // payment together.
        assertEquals("2 50 myma_card", sale.getString("quantity") + " " + sale.getString("totalprice") + " " + sale.getString("payment_option"));
        Ui.click(result.findViewById(R.id.btn_okay));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void checkoutWithValuesMissingOrFailingIsToldAndPostsNothing() throws Exception {
        loggedIn("M2002");
        // Sale count before any attempt; every failed path below must leave it unchanged.
        int sales = server.list("barber_sales").length();
        // Without a productId extra the sale is refused on the screen with "Data Missing", and
        // nothing reaches the server.
        BarberCheckoutActivity noId = checkout(new Intent().putExtra("totalPrice", "25"));
        pay(noId, 0);
        Ui.waitUntil(() -> !loading());
        assertEquals("Data Missing", Ui.text(Ui.dialog().findViewById(R.id.successMsg)));
        assertEquals(sales, server.list("barber_sales").length());

        BarberCheckoutActivity checkout = checkout(new Intent().putExtra("totalPrice", "25").putExtra("productId", "B1"));
        server.failing.add("/barber/paymentoptions");
        Ui.click(checkout.findViewById(R.id.btn_checkout));
        // The options load fails, a toast says so and no progress dialog is left behind.
        Ui.waitUntil(() -> "Payment options not loaded, please try again".equals(Ui.toast()));
        assertFalse(loading());
        // Closes the options dialog from the failed load before pay opens a fresh one.
        Ui.dialog().dismiss();
        // Clearing lets the options load again, so only the sale post fails next.
        server.failing.clear();
        server.failing.add("/barber/sale");
        pay(checkout, 0);
        Ui.waitUntil(() -> "Order not placed, please try again".equals(Ui.toast()));
        assertFalse(loading());
        // A failed sale keeps the checkout screen open for another try.
        assertFalse(checkout.isFinishing());
        assertEquals(sales, server.list("barber_sales").length());
    }

    @Test
    public void shopWithoutServicesShowsTheServerMessage() throws Exception {
        loggedIn("M1001");
        BarberShopActivity shop = Robolectric.buildActivity(BarberShopActivity.class).setup().get();
        // M1001 has no barber services, so the message view is shown instead of the grid.
        Ui.waitUntil(() -> shop.findViewById(R.id.noDataMsg).getVisibility() == View.VISIBLE);
        assertEquals("No services for this shop yet", Ui.text(shop.findViewById(R.id.noDataMsg)));
    }

    @Test
    public void historyPagesTheDaysSalesAndTheSummaryTotalsThem() throws Exception {
        loggedIn("M2002");
        String today = ConfigApp.getCurrentDate();
        // Eleven sales of 15 each for today: the first six paid in Cash, the other five by
        // voucher, at distinct times from 09:10 to 09:20.
        for (int i = 0; i < 11; i++) {
            server.list("barber_sales").put(new JSONObject().put("merchant_id", "M2002").put("prouduct_id", "B2").put("ProductName", "Shave")
                    .put("quantity", "1").put("totalprice", "15").put("payment_option", i < 6 ? "Cash" : "voucher")
                    .put("created_at", today + " 09:" + (10 + i) + ":00"));
        }
        BarberShopHistoryActivity history = Robolectric.buildActivity(BarberShopHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.bbhistory_rcv);
        // Pages hold ten rows: eleven sales give 10 then 1, and a third page is empty with the
        // next button disabled.
        Ui.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);
        Ui.click(history.findViewById(R.id.next_btn));
        Ui.waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        Ui.click(history.findViewById(R.id.next_btn));
        Ui.waitUntil(() -> history.findViewById(R.id.disMsg).getVisibility() == View.VISIBLE);
        assertEquals("No record found!", Ui.text(history.findViewById(R.id.disMsg)));
        assertFalse(history.findViewById(R.id.next_btn).isEnabled());

        Ui.click(history.findViewById(R.id.sCalender));
        DatePickerDialog picker = (DatePickerDialog) Ui.dialog();
        // DatePickerDialog months count from zero, so 11 picks the twelfth month; the list then
        // shows the two rows the server has for that day.
        picker.updateDate(2026, 11, 1);
        Ui.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.waitUntil(() -> rows.getVisibility() == View.VISIBLE && rows.getAdapter().getItemCount() == 2);
        assertEquals("2026-12-01", Ui.text(history.findViewById(R.id.timeDate)));

        Ui.click(history.findViewById(R.id.sumPopup));
        Dialog summary = Ui.dialog();
        // The summary still totals today's eleven sales, not the picked day's two rows: Cash 6 ×
        // 15 = 90, voucher 5 × 15 = 75, nothing on card, 165 in all.
        Ui.waitUntil(() -> Ui.text(summary.findViewById(R.id.todayTrans)).equals("11"));
        assertEquals("$ 90.00 $ 0 $ 75.00 $ 165.00", Ui.text(summary.findViewById(R.id.cashType)) + " " + Ui.text(summary.findViewById(R.id.mymaCardType))
                + " " + Ui.text(summary.findViewById(R.id.voucherType)) + " " + Ui.text(summary.findViewById(R.id.todayCollect)));
    }

    @Test
    public void historyRowsGoWhenTheNextPageFails() throws Exception {
        loggedIn("M2002");
        for (int i = 0; i < 2; i++) {
            server.list("barber_sales").put(new JSONObject().put("merchant_id", "M2002").put("prouduct_id", "B2").put("ProductName", "Shave")
                    .put("quantity", "1").put("totalprice", "15").put("payment_option", "Cash")
                    .put("created_at", ConfigApp.getCurrentDate() + " 09:1" + i + ":00"));
        }
        BarberShopHistoryActivity history = Robolectric.buildActivity(BarberShopHistoryActivity.class).setup().get();
        RecyclerView rows = history.findViewById(R.id.bbhistory_rcv);
        // getChildCount counts laid-out rows, so the later 0 shows the rows were really taken off
        // the screen.
        Ui.waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        server.failing.add("/barber/history");
        Ui.click(history.findViewById(R.id.next_btn));
        Ui.waitUntil(() -> !loading());
        // An extra idle pass lets the list lay out again after the progress dialog closes, before
        // its rows are counted.
        Ui.idle();
        assertEquals(0, rows.getChildCount());
    }

    /** A checkout screen started with extras, as the services grid starts it. */
    private static BarberCheckoutActivity checkout(Intent extras) {
        // Setting the class on the application context turns the extras intent into one that
        // starts BarberCheckoutActivity.
        return Robolectric.buildActivity(BarberCheckoutActivity.class,
                extras.setClass(RuntimeEnvironment.getApplication(), BarberCheckoutActivity.class)).setup().get();
    }

    /** Opens the payment options of checkout and taps the one at position. */
    private static void pay(BarberCheckoutActivity checkout, int position) {
        Ui.click(checkout.findViewById(R.id.btn_checkout));
        RecyclerView options = Ui.dialog().findViewById(R.id.popupPaymentOption_Rlv);
        // The options list can be tapped only once it has loaded.
        Ui.waitUntil(() -> options.getAdapter() != null);
        Ui.tapRow(options, position);
    }

    /** Whether a progress dialog is showing. */
    private static boolean loading() {
        // Shown dialogs can include ones already dismissed, so each is also checked with
        // isShowing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }
}
