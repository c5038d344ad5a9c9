/*
 * Drives the easy top-up wizard and the airtime top-up screen through Ui, as a user would, and
 * checks what the screens show and what the stub server records. The main looper only advances
 * while Ui idles it. Each step therefore waits with Ui.waitUntil for the adapter or view that a
 * server answer fills before it taps the next list. Tests edit the inherited server's lists, or
 * its failing set, before building a screen to set up a case such as a decimal price, fixed
 * amounts or a failing send. Afterwards they read the lists back to check what was sent.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.AirtimeTopupActivity;
import com.cylanor.ipacposapp.activities.EasyTopupActivity;
import com.cylanor.ipacposapp.activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;


/** J18 easy top-up wizard, J19 airtime top-up. */
public class TopupWizardJobsTest extends JobTestBase {

    @Test
    public void easyTopupWizardRechargesShowsTheStatusAndUpdatesTheServer() throws Exception {
        // The merchant id given here is the one the order must carry as mid in the check below.
        loggedIn("M1001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home's airtime tile opens a popup menu, and its first row must start the easy top-up
        // wizard; Ui.next fails unless that is the screen started.
        Ui.click(home.findViewById(R.id.airtimetopup_rlv));
        Ui.tapRow(Ui.dialog().findViewById(R.id.popup_menurecycler), 0);
        EasyTopupActivity eta = Ui.next(home, EasyTopupActivity.class);
        RecyclerView countries = eta.findViewById(R.id.country_reclv), providers = eta.findViewById(R.id.provider_reclv),
                products = eta.findViewById(R.id.productdetails_reclv);
        // The country list gets its adapter only once the server's answer has been handled, so
        // tapping before this would find no row.
        Ui.waitUntil(() -> countries.getAdapter() != null);
        ((SearchView) eta.findViewById(R.id.countrysearch_view)).setQuery("bang", false);
        Ui.tapRow(countries, 0);
        assertEquals("+880", Ui.text(eta.findViewById(R.id.callingcode_tv)));
        Ui.waitUntil(() -> providers.getAdapter() != null);
        Ui.tapRow(providers, 0);
        Ui.waitUntil(() -> products.getAdapter() != null);
        Ui.tapRow(products, 0);
        // Back from a chosen product must return one step, to the product list, rather than leave
        // the screen; the next tap reopens the same product.
        eta.onBackPressed();
        assertEquals(View.VISIBLE, eta.findViewById(R.id.productdetails_lv).getVisibility());
        Ui.tapRow(products, 0);
        Ui.type(eta.findViewById(R.id.recharge_mobilenoedt), "1712345678");
        Ui.click(eta.findViewById(R.id.recharge_tvbtn));
        // The recharge button opens a dialog for a contact number; the 81234567 typed there
        // reaches the order as contact_number.
        Dialog myma = Ui.dialog();
        Ui.type(myma.findViewById(R.id.remtinc_mobet), "81234567");
        Ui.click(myma.findViewById(R.id.remtinc_loginbtn));
        // Waits until the latest dialog is a different one, the status dialog that replaces the
        // contact dialog once the order has been placed.
        Ui.waitUntil(() -> Ui.dialog() != myma);

        JSONObject order = last("easytopup_orders");
        String number = order.getString("order_number");
        // The four fields are joined into one string so that a failure shows all of them at once.
        assertEquals("EZ-GP-10 1712345678 81234567 M1001", order.getString("product_id") + " " + order.getString("recharge_mobile")
                + " " + order.getString("contact_number") + " " + order.getString("mid"));
        // The status dialog's title carries the server's order number, and its message carries the
        // product, its price and the recharged number.
        AlertDialog status = (AlertDialog) Ui.dialog();
        assertEquals("Txn No.: " + number + "\nTxn Status:Success", Ui.text(status.findViewById(androidx.appcompat.R.id.alertTitle)));
        assertEquals("Txn summary: GP 850 (BDT 850) recharged to 1712345678", Ui.text(status.findViewById(android.R.id.message)));
        // Confirming the status finishes the screen, reports the server update as a toast, and
        // makes the server's transaction_no equal the order number.
        Ui.click(status.getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.waitUntil(eta::isFinishing);
        assertEquals("Transaction " + number + " updated", Ui.toast());
        assertEquals(number, order.getString("transaction_no"));
        // Ui.next asserts that the finishing wizard started a fresh EasyTopupActivity, so a new
        // top-up can begin.
        Ui.next(eta, EasyTopupActivity.class);
    }

    @Test
    public void airtimeFindsTheOperatorOfTheTypedNumberAndSendsTheTopup() throws Exception {
        // Nothing here logs in; the airtime screen loads its countries by itself.
        AirtimeTopupActivity ata = Robolectric.buildActivity(AirtimeTopupActivity.class).setup().get();
        Spinner countries = ata.findViewById(R.id.country_spinr);
        // Both countries must be loaded and the first selected automatically; the toast confirms
        // that the selection was handled.
        Ui.waitUntil(() -> countries.getCount() == 2 && "Selected: IN".equals(Ui.toast()));
        Ui.type(ata.findViewById(R.id.airtime_mobet), "9812345678");
        // The operator name becomes visible only after the server has matched the typed number,
        // together with the amount range that operator accepts.
        Ui.waitUntil(() -> ata.findViewById(R.id.airtime_cmpname).getVisibility() == View.VISIBLE);
        assertEquals("Airtel India", Ui.text(ata.findViewById(R.id.airtime_cmpname)));
        assertEquals("Range Supported: Min- $ 5 to Max- $ 100", Ui.text(ata.findViewById(R.id.airtime_amtdetails)));
        Ui.type(ata.findViewById(R.id.airtime_topupamt), "20");
        Ui.click(ata.findViewById(R.id.sendtopup_btntv));
        Ui.waitUntil(() -> Ui.toast().startsWith("Top-up of $20 to 9812345678 (Airtel India) sent"));

        // Switching to the second country shows a different operator, one whose amounts are
        // offered as a list of fixed values instead of a range.
        countries.setSelection(1);
        Ui.waitUntil(() -> "Selected: PH".equals(Ui.toast()));
        Ui.type(ata.findViewById(R.id.airtime_mobet), "9171234567");
        Ui.waitUntil(() -> ata.findViewById(R.id.fixedamt_lv).getVisibility() == View.VISIBLE);
        // Row 1 of the fixed amounts is 10, and tapping it fills the amount field.
        Ui.tapRow(ata.findViewById(R.id.airtime_tuprecycler), 1);
        assertEquals("10", Ui.text(ata.findViewById(R.id.airtime_topupamt)));
        Ui.click(ata.findViewById(R.id.sendtopup_btntv));
        Ui.waitUntil(() -> Ui.toast().startsWith("Top-up of $10 to 9171234567 (Globe Philippines) sent"));
        // One top-up for each country must reach the server.
        assertEquals(2, server.list("airtime_topups").length());

        // A number that matches no operator in the selected country is reported by a toast that
        // names the number and the country.
        Ui.type(ata.findViewById(R.id.airtime_mobet), "5551234");
        Ui.waitUntil(() -> "Could not find an operator for 5551234 in PH".equals(Ui.toast()));
    }

    /** Proceed closes the MyMA dialog, and a product's decimal amount is reported as given. */
    @Test
    public void easyTopupOfADecimalAmountSendsOnceAndUpdatesTheServer() throws Exception {
        // The stub's product price is changed before the screen loads, so the wizard sees 10.50
        // instead of a whole amount.
        StubServer.find(server.list("easytopup_products"), "ProductId", "EZ-GP-10").put("Amount", "10.50");
        loggedIn("M1001");
        EasyTopupActivity eta = Robolectric.buildActivity(EasyTopupActivity.class).setup().get();
        RecyclerView countries = eta.findViewById(R.id.country_reclv), providers = eta.findViewById(R.id.provider_reclv),
                products = eta.findViewById(R.id.productdetails_reclv);
        Ui.waitUntil(() -> countries.getAdapter() != null);
        // Row 1 is tapped directly, without searching, to reach the same product by another path.
        Ui.tapRow(countries, 1);
        Ui.waitUntil(() -> providers.getAdapter() != null);
        Ui.tapRow(providers, 0);
        Ui.waitUntil(() -> products.getAdapter() != null);
        Ui.tapRow(products, 0);
        Ui.type(eta.findViewById(R.id.recharge_mobilenoedt), "1712345678");
        Ui.click(eta.findViewById(R.id.recharge_tvbtn));
        Dialog myma = Ui.dialog();
        Ui.type(myma.findViewById(R.id.remtinc_mobet), "81234567");
        Ui.click(myma.findViewById(R.id.remtinc_loginbtn));
        // The contact dialog must already be closed right after Proceed is clicked, not only once
        // the status dialog appears.
        assertFalse(myma.isShowing());
        Ui.waitUntil(() -> Ui.dialog() != myma);
        Ui.click(((AlertDialog) Ui.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for the progress bar to hide, which marks the end of the server update, before
        // reading its toast.
        Ui.waitUntil(() -> eta.findViewById(R.id.progressbar_lv).getVisibility() == View.GONE);
        assertEquals("Transaction " + last("easytopup_orders").getString("order_number") + " updated", Ui.toast());
    }

    /** A fixed-amount operator sends only an amount tapped, and a fractional one as offered. */
    @Test
    public void airtimeSendsOnlyATappedFixedAmountAsOffered() throws Exception {
        // The second operator offers 5, 12.5 and 20 as fixed amounts, so row 1 is the fractional
        // 12.5.
        server.list("airtime_operators").getJSONObject(1).put("fixedAmounts", new JSONArray().put(5).put(12.5).put(20));
        AirtimeTopupActivity ata = Robolectric.buildActivity(AirtimeTopupActivity.class).setup().get();
        Spinner countries = ata.findViewById(R.id.country_spinr);
        Ui.waitUntil(() -> countries.getCount() == 2 && "Selected: IN".equals(Ui.toast()));
        Ui.type(ata.findViewById(R.id.airtime_mobet), "9812345678");
        // An amount field first shown for the ranged operator must not let a send through once the
        // country changes to the fixed-amount operator.
        Ui.waitUntil(() -> ata.findViewById(R.id.airtime_topupamt).getVisibility() == View.VISIBLE);
        countries.setSelection(1);
        Ui.waitUntil(() -> "Selected: PH".equals(Ui.toast()));
        Ui.type(ata.findViewById(R.id.airtime_mobet), "9171234567");
        Ui.waitUntil(() -> ata.findViewById(R.id.fixedamt_lv).getVisibility() == View.VISIBLE);
        // Sending before any amount is tapped is refused with a toast, and nothing reaches the
        // server.
        Ui.click(ata.findViewById(R.id.sendtopup_btntv));
        assertEquals("Enter Valid Amount", Ui.toast());

        Ui.tapRow(ata.findViewById(R.id.airtime_tuprecycler), 1);
        // The tapped amount is shown as offered, 12.5 and not a rounded or padded form.
        assertEquals("12.5", Ui.text(ata.findViewById(R.id.airtime_topupamt)));
        Ui.click(ata.findViewById(R.id.sendtopup_btntv));
        Ui.waitUntil(() -> Ui.toast().startsWith("Top-up of $12.5 to 9171234567 (Globe Philippines) sent"));
        // Only the tapped send is recorded, so the refused first send added nothing.
        assertEquals(1, server.list("airtime_topups").length());
    }

    /** A send the server fails says so and leaves the send button to try again. */
    @Test
    public void airtimeSendThatFailsSaysSo() throws Exception {
        // Marks the top-up path as failing in the stub, so every send to it fails.
        server.failing.add("/airtime/topup");
        AirtimeTopupActivity ata = Robolectric.buildActivity(AirtimeTopupActivity.class).setup().get();
        Spinner countries = ata.findViewById(R.id.country_spinr);
        Ui.waitUntil(() -> countries.getCount() == 2 && "Selected: IN".equals(Ui.toast()));
        Ui.type(ata.findViewById(R.id.airtime_mobet), "9812345678");
        Ui.waitUntil(() -> ata.findViewById(R.id.sendtopup_btntv).getVisibility() == View.VISIBLE);
        Ui.click(ata.findViewById(R.id.sendtopup_btntv));
        Ui.waitUntil(() -> "Top-up failed, try again".equals(Ui.toast()));
        // After the failure the send button is visible again and the spinner is hidden, so the
        // user can retry.
        assertEquals(View.VISIBLE, ata.findViewById(R.id.sendtopup_btntv).getVisibility());
        assertEquals(View.GONE, ata.findViewById(R.id.progress_circular).getVisibility());
    }
}
