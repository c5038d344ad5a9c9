/*
 * Tests the card top-up, merchant payment and wallet top-up screens. A test picks an amount and
 * enters a FIN, a mobile number or a card by scanner or NFC. Where the screen asks for one, it
 * passes the PIN screen, then checks the result dialog and the balances held by the test server.
 * scan() and pinAccepted() answer the activities a screen started by feeding results back through
 * Robolectric's shadow, since nothing else returns them. result() waits for the response dialog
 * and flattens it into "title: message". Failing server paths and the NFC system property are set
 * before the screen is built or used.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.PinLockActivity;
import com.cylanor.ipacposapp.activities.TopupPaymentActivity;
import com.cylanor.ipacposapp.activities.TopupPaymentActivityThree;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J5 prepaid card top-up, J6 merchant payment, J7 wallet top-up. */
public class TopupJobsTest extends JobTestBase {

    /** Answers the scanner the screen started as the stand-in does when code is typed and Scan pressed. */
    /** Answers the scanner stand-in from started (the camera's, or with Telpo present the Telpo SDK's) with code. */
    static void scan(Activity from, String code) throws Exception {
        // The started activity is built with that same intent, so it sees the same extras.
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // The scanner's root layout is taken to hold a text field first and a button second.
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        Ui.type(form.getChildAt(0), code);
        Ui.click(form.getChildAt(1));
        // The scanner's result code and intent are delivered back to the screen as its activity
        // result.
        shadowOf(from).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Ui.idle();
    }

    /** Waits for a shown result dialog (dialog_responselayout) and answers "title: message". */
    static String result() {
        // The wait is for a dialog holding dialog_rlv, so progress dialogs and other dialogs are
        // skipped.
        Ui.waitUntil(() -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.dialog_rlv) != null);
        return Ui.text(Ui.dialog().findViewById(R.id.dialog_titletv)) + ": " + Ui.text(Ui.dialog().findViewById(R.id.dialog_msgtv));
    }

    static MainActivity home() throws Exception {
        loggedIn("M1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TopupPaymentActivityThree topup() throws Exception {
        loggedIn("M1001");
        // PAGETYPE TOPUP selects card top-up mode, which the title check in the first test
        // confirms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopupPaymentActivityThree.class).putExtra("PAGETYPE", "TOPUP");
        return Robolectric.buildActivity(TopupPaymentActivityThree.class, intent).setup().get();
    }

    /** The PIN screen the activity started, answered as accepted. */
    private static void pinAccepted(Activity from) {
        Intent pin = shadowOf(from).getNextStartedActivity();
        // The started activity must be the PIN screen, whose result is then given as RESULT_OK
        // with an empty intent, with no keys pressed.
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        shadowOf(from).receiveResult(pin, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void presetAmountTopsUpAScannedFinAfterThePin() throws Exception {
        TopupPaymentActivityThree screen = topup();
        assertEquals("Topup MyMa Prepaid Card", Ui.text(screen.findViewById(R.id.topuppaymt_titletv)));
        // Preset row 1 is 20, which is copied into the amount field.
        Ui.tapRow((RecyclerView) screen.findViewById(R.id.topupamt_rclv), 1);
        assertEquals("20", Ui.text(screen.findViewById(R.id.amt_et)));
        Ui.click(screen.findViewById(R.id.fin_lv));
        Ui.click(screen.findViewById(R.id.barcoderdr_lv));
        // The barcode button starts the scanner, and scan answers it with the FIN.
        scan(screen, "G1234567X");
        assertEquals("G1234567X", Ui.text(screen.findViewById(R.id.fin_mob_et)));

        Ui.click(screen.findViewById(R.id.fin_mob_tvbtn));
        // Here the real PIN screen is built and the stored PIN 1234 is pressed, so the RESULT_OK
        // passed back is its own.
        PinLockActivity pin = Ui.next(screen, PinLockActivity.class);
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            Ui.click(pin.findViewById(button));
        }
        // The PIN result has to be delivered by hand, because no result passes between the two
        // activities unless the test does it.
        shadowOf(screen).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        String shown = result();
        assertEquals("SUCCESS: Transaction ID : " + last("card_transactions").getString("trans_no"), shown);
        // The card starts at 50.00, and a top-up of 20 brings it to 70.00.
        assertEquals("70.00", server.list("cards").getJSONObject(0).getString("balance"));
        assertEquals("FIN CREDIT 20.00 70.00", last("card_transactions").getString("type") + " " + last("card_transactions").getString("trans_type")
                + " " + last("card_transactions").getString("tran_amt") + " " + last("card_transactions").getString("rem_amt"));
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        // Approving the success dialog starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telpoNfcCardNumberGoesThroughThePinToATopup() throws Exception {
        // The NFC read takes the card number from this property, which finally clears so later
        // tests never see it.
        System.setProperty("telpo.nfc.card", "41010400080401020304");
        try {
            TopupPaymentActivityThree screen = topup();
            Ui.type(screen.findViewById(R.id.amt_et), "15");
            Ui.click(screen.findViewById(R.id.nfc_lv));
            // The card number appears in the field once the read finishes.
            Ui.waitUntil(() -> "0067305985".equals(Ui.text(screen.findViewById(R.id.fin_mob_et))));
            pinAccepted(screen);
            assertEquals("SUCCESS", result().split(":")[0]);
            // 15 added to 50 gives 65.00.
            assertEquals("NFC 65.00", last("card_transactions").getString("type") + " " + server.list("cards").getJSONObject(0).getString("balance"));
        } finally {
            System.clearProperty("telpo.nfc.card");
        }
    }

    @Test
    public void unknownMobileGetsTheFailureDialog() throws Exception {
        TopupPaymentActivityThree screen = topup();
        Ui.type(screen.findViewById(R.id.amt_et), "10");
        Ui.click(screen.findViewById(R.id.mobileno_lv));
        Ui.type(screen.findViewById(R.id.fin_mob_et), "99999999");
        Ui.click(screen.findViewById(R.id.fin_mob_tvbtn));
        pinAccepted(screen);
        assertEquals("FAILURE: Your Transaction failur!", result());
        assertEquals(3, server.list("card_transactions").length());
    }

    /** J6: a payment short of the balance is refused and leaves the entry for another try. */
    @Test
    public void merchantPaymentFromHomeTakesFromTheCard() throws Exception {
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.homepayment_lv));
        TopupPaymentActivity pay = Ui.next(home, TopupPaymentActivity.class);
        assertEquals("Pay Now", Ui.text(pay.findViewById(R.id.fin_mob_tvbtn)));
        // 60 is more than the card's 50.00; this screen sends without a PIN step, so the refusal
        // comes back directly.
        Ui.type(pay.findViewById(R.id.amt_et), "60");
        Ui.click(pay.findViewById(R.id.fin_lv));
        Ui.type(pay.findViewById(R.id.fin_mob_et), "G1234567X");
        Ui.click(pay.findViewById(R.id.fin_mob_tvbtn));
        assertEquals("FAILURE: Your Transaction failur!", result());
        // Closing the dialog keeps the FIN, so the second try only changes the amount.
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));

        Ui.type(pay.findViewById(R.id.amt_et), "30");
        Ui.click(pay.findViewById(R.id.fin_mob_tvbtn));
        String shown = result();
        assertEquals("SUCCESS: Transaction ID : " + last("card_transactions").getString("trans_no"), shown);
        // 30 taken from 50 leaves 20.00.
        assertEquals("DEBIT 20.00", last("card_transactions").getString("trans_type") + " " + server.list("cards").getJSONObject(0).getString("balance"));
    }

    @Test
    public void walletTopupFromHomeAddsToTheWallet() throws Exception {
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.wallettopup_rv));
        TopupPaymentActivity wallet = Ui.next(home, TopupPaymentActivity.class);
        assertEquals("MyMa Wallet Topup", Ui.text(wallet.findViewById(R.id.topuppaymt_titletv)));
        Ui.type(wallet.findViewById(R.id.amt_et), "25");
        Ui.click(wallet.findViewById(R.id.mobileno_lv));
        Ui.type(wallet.findViewById(R.id.fin_mob_et), "91000100");
        Ui.click(wallet.findViewById(R.id.fin_mob_tvbtn));
        String shown = result();
        assertEquals("SUCCESS: Transaction ID : " + last("card_transactions").getString("trans_no"), shown);
        // Adding 25 gives 45.00, so the seeded wallet held 20.00.
        assertEquals("WALLET 45.00", last("card_transactions").getString("type") + " " + server.list("wallets").getJSONObject(0).getString("balance"));
    }

    /** A failing server shows the failure dialog and gives the submit button back, on both top-up screens. */
    @Test
    public void aFailedRequestShowsTheFailureAndTheButtonAgain() throws Exception {
        // From here every top-up request fails; the screen must show the generic failure, give the
        // submit button back and hide the progress bar.
        server.failing.add("/card/topup");
        TopupPaymentActivityThree screen = topup();
        Ui.type(screen.findViewById(R.id.amt_et), "10");
        Ui.click(screen.findViewById(R.id.mobileno_lv));
        Ui.type(screen.findViewById(R.id.fin_mob_et), "91000100");
        Ui.click(screen.findViewById(R.id.fin_mob_tvbtn));
        pinAccepted(screen);
        assertEquals("FAILURE: Request failed, try again!", result());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fin_mob_tvbtn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_bar).getVisibility());
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));

        // Payments fail as well, and the card's 50.00 staying unchanged shows nothing was charged.
        server.failing.add("/card/payment");
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.homepayment_lv));
        TopupPaymentActivity pay = Ui.next(home, TopupPaymentActivity.class);
        Ui.type(pay.findViewById(R.id.amt_et), "30");
        Ui.click(pay.findViewById(R.id.fin_lv));
        Ui.type(pay.findViewById(R.id.fin_mob_et), "G1234567X");
        Ui.click(pay.findViewById(R.id.fin_mob_tvbtn));
        assertEquals("FAILURE: Request failed, try again!", result());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.fin_mob_tvbtn).getVisibility());
        assertEquals("50.00", server.list("cards").getJSONObject(0).getString("balance"));
    }

    /** FIN entry gives the field a text keyboard in capitals, on both top-up screens. */
    @Test
    public void finEntryTakesTextInCapitals() throws Exception {
        TopupPaymentActivityThree screen = topup();
        Ui.type(screen.findViewById(R.id.amt_et), "10");
        Ui.click(screen.findViewById(R.id.fin_lv));
        // The whole input type is compared, so any extra flag makes the check fail.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, ((EditText) screen.findViewById(R.id.fin_mob_et)).getInputType());

        MainActivity home = home();
        Ui.click(home.findViewById(R.id.homepayment_lv));
        TopupPaymentActivity pay = Ui.next(home, TopupPaymentActivity.class);
        Ui.type(pay.findViewById(R.id.amt_et), "10");
        Ui.click(pay.findViewById(R.id.fin_lv));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, ((EditText) pay.findViewById(R.id.fin_mob_et)).getInputType());
    }

    /** A card tapped again while its payment is being sent is charged once. */
    @Test
    public void aCardTappedTwiceWhileItsPaymentIsSentIsChargedOnce() throws Exception {
        MainActivity home = home();
        Ui.click(home.findViewById(R.id.homepayment_lv));
        TopupPaymentActivity pay = Ui.next(home, TopupPaymentActivity.class);
        Ui.type(pay.findViewById(R.id.amt_et), "10");
        // Robolectric reflection calls Tag's static createMockTag to build a tag with a four-byte
        // id and no technologies.
        Tag card = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[0]), ClassParameter.from(Bundle[].class, new Bundle[0]), ClassParameter.from(long.class, 0L));
        Intent tap = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card);
        // The same tap is delivered twice in a row, so the second read arrives while the first
        // payment is still in flight.
        pay.onNewIntent(tap);
        pay.onNewIntent(tap);
        assertEquals("SUCCESS", result().split(":")[0]);
        // The sleep and the idle give any second request time to finish before the balance is
        // read.
        Thread.sleep(500);
        Ui.idle();
        // One charge of 10 from 50 leaves 40.00, while two would leave 30.00.
        assertEquals("40.00", server.list("cards").getJSONObject(0).getString("balance"));
    }

    /** Tapping the NFC choice again while the reader waits for a card starts no second wait: one time-out. */
    @Test
    public void nfcChosenThriceWaitsForACardOnce() throws Exception {
        TopupPaymentActivityThree screen = topup();
        Ui.type(screen.findViewById(R.id.amt_et), "10");
        // Three clicks on the NFC choice while the reader is waiting for a card.
        for (int i = 0; i < 3; i++) {
            Ui.click(screen.findViewById(R.id.nfc_lv));
        }
        Ui.waitUntil(() -> "Check card time out!".equals(Ui.toast()));
        // The extra wait gives any second wait time to run out too, before the shown toasts are
        // counted.
        Thread.sleep(500);
        Ui.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
