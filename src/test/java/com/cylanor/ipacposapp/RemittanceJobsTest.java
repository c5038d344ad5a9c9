/*
 * Runs the remittance flows end to end. A sender logs in through the mobile-number dialog, picks a
 * country, a bank or branch and a recipient, and sends; the test then checks what the test server
 * recorded. Further tests cover the separate remittance login screen and receipt printing to a
 * file. The helpers form a chain: sender() builds the send screen and logs the seeded sender in,
 * loaded() waits until a list dialog has its rows, and proceed() presses send and returns the
 * dialog that replaces the progress dialog. The print test points the telpo.printer.file system
 * property at a file, and clearPrinter removes that property after every test.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.MainActivity2;
import com.cylanor.ipacposapp.activities.RemittTransactionPrintActivity;
import com.cylanor.ipacposapp.activities.RemittanceActivity;
import com.cylanor.ipacposapp.utils.ConfigApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** J20 remittance send (MainActivity2), J21 remittance login (RemittanceActivity), J22 receipts and their print. */
public class RemittanceJobsTest extends JobTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void clearPrinter() {
        // This runs after every test, failing ones included, because a property left set would
        // still be visible to later tests in the same JVM.
        System.clearProperty("telpo.printer.file");
    }

    private MainActivity home() throws Exception {
        // The merchant login is stored first so that the home screen built next starts as a
        // logged-in one.
        loggedIn("M1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** MainActivity2 with the seeded sender logged in (its countries loaded, India preselected). */
    private MainActivity2 sender() {
        MainActivity2 send = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // The login dialog opens at start-up, so Ui.dialog() here returns that dialog.
        Ui.type(Ui.dialog().findViewById(R.id.remtinc_mobet), "91000100");
        Ui.click(Ui.dialog().findViewById(R.id.remtinc_loginbtn));
        // The test waits on the country label rather than on the dialog closing, so the country
        // list is loaded and India is chosen before any amount is read.
        Ui.waitUntil(() -> "India".equals(Ui.text(send.findViewById(R.id.countries_list_tv))));
        return send;
    }

    /** The list listId of the shown dialog, once a dialog holding it is shown (some open on the server's answer) with its rows set. */
    private static RecyclerView loaded(int listId) {
        // Polls until a showing dialog holds the list and the list has an adapter; while there is
        // no dialog yet, or the rows have not arrived, the wait goes on.
        Ui.waitUntil(() -> {
            RecyclerView list = Ui.dialog() != null && Ui.dialog().isShowing() ? Ui.dialog().findViewById(listId) : null;
            return list != null && list.getAdapter() != null;
        });
        // The list is looked up again here because the value found inside the lambda cannot be
        // returned from it.
        return Ui.dialog().findViewById(listId);
    }

    /** Sends the transfer and returns the dialog shown when the answer came. */
    private static Dialog proceed(MainActivity2 send) {
        // The send row must already be visible, so a call made too early fails here instead of on
        // a click that does nothing.
        assertEquals(View.VISIBLE, send.findViewById(R.id.proccedbutton_rlv).getVisibility());
        Ui.click(send.findViewById(R.id.proceedsendmonebtn_tv));
        // A ProgressDialog is shown while the request runs, and whatever dialog replaces it is the
        // answer.
        Ui.waitUntil(() -> !(Ui.dialog() instanceof ProgressDialog));
        return Ui.dialog();
    }

    private static String read(File file) {
        try {
            // A file that does not exist yet reads as empty, so a caller that is waiting keeps
            // polling instead of failing on the first check.
            return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        } catch (java.io.IOException e) {
            // An I/O error fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    @Test
    public void sendsMoneyToIndiaToANewRecipientFromTheHomeMenu() throws Exception {
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.airtimetopup_rlv));
        // The home menu item opens a popup, and row 1 of it leads to the send screen.
        Ui.tapRow(Ui.dialog().findViewById(R.id.popup_menurecycler), 1);
        MainActivity2 send = Ui.next(home, MainActivity2.class);
        Dialog login = Ui.dialog();
        // An unregistered number is tried first, which checks the error text and that the dialog
        // stays open for a second try.
        Ui.type(login.findViewById(R.id.remtinc_mobet), "91000199");
        Ui.click(login.findViewById(R.id.remtinc_loginbtn));
        Ui.waitUntil(() -> Ui.screen(send).contains("INVALID_CREDENTIALS!"));
        Ui.type(login.findViewById(R.id.remtinc_mobet), "91000100");
        Ui.click(login.findViewById(R.id.remtinc_loginbtn));
        Ui.waitUntil(() -> "India".equals(Ui.text(send.findViewById(R.id.countries_list_tv))));
        assertFalse(login.isShowing());

        Ui.type(send.findViewById(R.id.totalammount_et), "100");
        // Typing 100 shows 5818.75 with INR appended directly, the same figure the server later
        // stores as receive_amount.
        assertEquals("5818.75INR", Ui.text(send.findViewById(R.id.receive_amount_tv)));
        // The IFSC code is typed in lower case, and the verify lookup must still resolve it to a
        // bank.
        Ui.type(send.findViewById(R.id.ifsccode_et), "sbin0001234");
        Ui.click(send.findViewById(R.id.verifybank_tv));
        Ui.waitUntil(() -> Ui.text(send.findViewById(R.id.ifscbankdetails)).startsWith("State Bank of India"));

        Ui.click(send.findViewById(R.id.accountproof_rlv));
        Dialog sheet = Ui.dialog();
        Ui.click(sheet.findViewById(R.id.recipientbtn_tv));
        // fields and values are paired by index, so both arrays must keep the same order and
        // length.
        int[] fields = {R.id.accountnumber_et, R.id.firstname_et, R.id.lastname_et, R.id.address_et, R.id.city_et, R.id.state_et, R.id.zipcode_et};
        String[] values = {"30098765432", "Meena", "Devi", "9 Temple Road", "Madurai", "Tamil Nadu", "625001"};
        for (int i = 0; i < fields.length; i++) {
            Ui.type(sheet.findViewById(fields[i]), values[i]);
        }
        ((Spinner) sheet.findViewById(R.id.relationship_sp)).setSelection(4);
        Ui.click(sheet.findViewById(R.id.proceed_btn));
        // The recipient sheet's proceed button makes the send row appear, and proceed() then sends
        // the transfer.
        assertEquals("SUCCESS", Ui.text(proceed(send).findViewById(R.id.dialog_titletv)));

        // last reads the newest record stored under remit_transfers, which is how the test sees
        // what was actually sent.
        JSONObject sent = last("remit_transfers");
        assertEquals("Meena Devi", sent.getString("Receiver_name"));
        assertEquals("State Bank of India", sent.getString("Receiver_bank_name"));
        assertEquals("30098765432", sent.getString("receiver_acc_no"));
        // The amount is recorded with two decimals even though 100 was typed.
        assertEquals("100.00", sent.getString("amount"));
        assertEquals("5818.75", sent.getString("receive_amount"));
        assertEquals("1", sent.getString("dormitory"));
    }

    @Test
    public void sendsToASavedRecipientAfterPickingABranchInBangladesh() throws Exception {
        MainActivity2 send = sender();
        Ui.click(send.findViewById(R.id.countries_list_tv));
        // Picking country row 1 switches the receive amount to BDT with a space before the code,
        // unlike the INR format above.
        Ui.tapRow(loaded(R.id.banklist_rclv), 1);
        assertEquals("4025.00 BDT", Ui.text(send.findViewById(R.id.receive_amount_tv)));
        Ui.click(send.findViewById(R.id.verifybanklist_tv));
        // The branch dialog fills in once its request answers, so loaded waits for the rows.
        RecyclerView branches = loaded(R.id.banklist_rclv);
        assertEquals(2, branches.getAdapter().getItemCount());
        Ui.tapRow(branches, 1);
        assertEquals("Sonali Bank Agrabad", Ui.text(send.findViewById(R.id.bankbranchesdetails)));

        Ui.click(send.findViewById(R.id.accountproof_rlv));
        // The sender has one saved recipient, and tapping it fills the recipient and shows the
        // send row, so proceed can be called at once.
        RecyclerView favourites = loaded(R.id.favorite_rclv);
        assertEquals(1, favourites.getAdapter().getItemCount());
        Ui.tapRow(favourites, 0);
        assertEquals("SUCCESS", Ui.text(proceed(send).findViewById(R.id.dialog_titletv)));
        JSONObject sent = last("remit_transfers");
        assertEquals("Karim Rahman", sent.getString("Receiver_name"));
        assertEquals("2001456789", sent.getString("receiver_acc_no"));
        assertEquals("Bangladesh", sent.getString("send_to"));
    }

    /** Below the minimum the screen keeps the last converted amounts; the server refuses what no longer adds up. */
    @Test
    public void anAmountBelowTheMinimumIsRefusedAndNotRecorded() throws Exception {
        MainActivity2 send = sender();
        Ui.click(send.findViewById(R.id.accountproof_rlv));
        Ui.tapRow(loaded(R.id.favorite_rclv), 0);
        EditText amount = send.findViewById(R.id.totalammount_et);
        // An amount of 40 sets the field error but leaves the converted amounts from before in
        // place, so the send still goes out.
        Ui.type(amount, "40");
        assertEquals("Minimum Amount 50 SGD", String.valueOf(amount.getError()));
        // The record count is taken before sending, so the equal count afterwards shows the
        // refusal stored nothing.
        int recorded = server.list("remit_transfers").length();
        Dialog refused = proceed(send);
        // The server's message starts with a space, and the comparison keeps it.
        assertEquals(" The amounts do not match the rate and charge", Ui.text(refused.findViewById(R.id.dialog_msgtv)));
        assertEquals(recorded, server.list("remit_transfers").length());
    }

    /** Cash pickup, as a bank deposit does: once the recipient and the proof ID are given, the sheet closes and the send button shows. */
    @Test
    public void cashPickupRecipientShowsTheSendButton() {
        MainActivity2 send = sender();
        ((Spinner) send.findViewById(R.id.spinner_bank)).setSelection(1);
        Ui.idle();
        Ui.click(send.findViewById(R.id.accountproof_rlv));
        Dialog sheet = Ui.dialog();
        Ui.click(sheet.findViewById(R.id.recipientbtn_tv));
        // Cash pickup has no account number field; the proof ID number takes that place in this
        // list.
        int[] fields = {R.id.firstname_et, R.id.lastname_et, R.id.address_et, R.id.city_et, R.id.state_et, R.id.zipcode_et, R.id.receiverproofid_noet};
        String[] values = {"Meena", "Devi", "9 Temple Road", "Madurai", "Tamil Nadu", "625001", "P1234567"};
        for (int i = 0; i < fields.length; i++) {
            Ui.type(sheet.findViewById(fields[i]), values[i]);
        }
        ((Spinner) sheet.findViewById(R.id.relationship_sp)).setSelection(4);
        ((Spinner) sheet.findViewById(R.id.receiverproofid_typespinr)).setSelection(2);
        Ui.click(sheet.findViewById(R.id.proceed_btn));
        assertFalse(sheet.isShowing());
        assertEquals(View.VISIBLE, send.findViewById(R.id.proccedbutton_rlv).getVisibility());
    }

    /** Typing in the country or branch search when its list did not come (its request failed) leaves the screen as it was. */
    @Test
    public void searchingAListThatDidNotComeKeepsTheScreen() {
        MainActivity2 send = sender();
        // From here both list requests fail, so each list dialog opens without rows.
        server.failing.add("/remit/countries");
        server.failing.add("/remit/branches");
        for (int opener : new int[]{R.id.countries_list_tv, R.id.verifybanklist_tv}) {
            Ui.click(send.findViewById(opener));
            Dialog list = Ui.dialog();
            ((SearchView) list.findViewById(R.id.search_view)).setQuery("ban", false);
            Ui.idle();
            assertTrue(list.isShowing());
            Ui.click(list.findViewById(R.id.loginclose_img));
        }
        // The India choice made at login survives both failed lists.
        assertEquals("India", Ui.text(send.findViewById(R.id.countries_list_tv)));
    }

    @Test
    public void remittanceActivityLogsInAndLoadsTheCountries() {
        RemittanceActivity remit = Robolectric.buildActivity(RemittanceActivity.class, new Intent(app, RemittanceActivity.class)).setup().get();
        Dialog login = Ui.dialog();
        Ui.type(login.findViewById(R.id.remtinc_mobet), "92000200");
        Ui.click(login.findViewById(R.id.remtinc_loginbtn));
        // This screen confirms by toast rather than by a label, so the test waits for the toast.
        Ui.waitUntil(() -> "Countries loaded".equals(Ui.toast()));
        assertFalse(login.isShowing());
        // Success also stores the typed number, read back here through the activity's own context.
        assertEquals("92000200", ConfigApp.getValue(remit, ConfigApp.MobileNo));
    }

    @Test
    public void printsAReceiptOfTheChosenDormitoryWithTelpoPresent() throws Exception {
        // Marks the host device as having the printer present; the test relies on printing
        // reaching the file set below.
        Ui.hostDevice(DEVICE, true);
        File paper = new File(app.getFilesDir(), "remittance-receipt.txt");
        // The receipt is written to this file, and read() polls it.
        System.setProperty("telpo.printer.file", paper.getPath());
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.remittance_printrlv));
        RemittTransactionPrintActivity print = Ui.next(home, RemittTransactionPrintActivity.class);
        // The dormitory dialog fills in once its list arrives, and choosing row 0 loads that
        // dormitory's transactions.
        Ui.tapRow(loaded(R.id.dormitory_recyclview), 0);
        assertEquals("Dorm Name: Sunrise Dorm", Ui.text(print.findViewById(R.id.remitt_dormitorynametv)));
        RecyclerView rows = print.findViewById(R.id.remittrans_printrclv);
        // The first page holds 10 rows.
        Ui.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 10);

        Ui.click(print.findViewById(R.id.increase_pagetv));
        // The next page shows a loading dialog, so waiting for it to close with 2 rows shows that
        // page 2 replaced page 1 rather than being added to it.
        Ui.waitUntil(() -> !Ui.dialog().isShowing() && rows.getAdapter().getItemCount() == 2);
        assertEquals("2", Ui.text(print.findViewById(R.id.page_numbertv)));
        Ui.tapRow(rows, 1);
        Dialog receipt = Ui.dialog();
        assertEquals("RM0001", Ui.text(receipt.findViewById(R.id.remitt_receiptprinttv)));
        Ui.click(receipt.findViewById(R.id.remitt_printbtn_tv));
        // Printing runs asynchronously, so the test waits for the closing line before reading the
        // whole receipt.
        Ui.waitUntil(() -> read(paper).contains("Thank you!"));
        String printed = read(paper);
        // The printed text is passed as the assertion message, so a failure shows what was
        // printed.
        assertTrue(printed, printed.contains("RECEIPT NO:") && printed.contains("RM0001") && printed.contains("Acme Mart"));
        assertTrue(printed, printed.contains("Priya Kumar") && printed.contains("S$ 60.00"));
    }

    /** Leaving the print screen gives back the battery receiver it registered for the printer. */
    @Test
    public void leavingThePrintScreenUnregistersItsBatteryReceiver() throws Exception {
        Ui.hostDevice(DEVICE, true);
        loggedIn("M1001");
        ActivityController<RemittTransactionPrintActivity> print = Robolectric.buildActivity(RemittTransactionPrintActivity.class).setup();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Once the print screen is up, exactly one receiver for battery-change broadcasts is
        // registered.
        assertEquals(1, shadowOf((Application) app).getReceiversForIntent(battery).size());
        // Walking the controller through pause, stop and destroy runs the teardown, after which no
        // receiver may remain.
        print.pause().stop().destroy();
        assertEquals(0, shadowOf((Application) app).getReceiversForIntent(battery).size());
    }
}
