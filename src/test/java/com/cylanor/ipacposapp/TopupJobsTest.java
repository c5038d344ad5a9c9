package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.PinLockActivity;
import com.cylanor.ipacposapp.activities.TopupPaymentActivity;
import com.cylanor.ipacposapp.activities.TopupPaymentActivityThree;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J5 prepaid card top-up, J6 merchant payment, J7 wallet top-up. */
public class TopupJobsTest extends JobTestBase {

    /** Answers the scanner the screen started as the stand-in does when code is typed and Scan pressed. */
    /** Answers the scanner stand-in from started (the camera's, or with Telpo present the Telpo SDK's) with code. */
    static void scan(Activity from, String code) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        Activity scanner = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        Ui.type(form.getChildAt(0), code);
        Ui.click(form.getChildAt(1));
        shadowOf(from).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Ui.idle();
    }

    /** Waits for a shown result dialog (dialog_responselayout) and answers "title: message". */
    static String result() {
        Ui.waitUntil(() -> Ui.dialog() != null && Ui.dialog().isShowing() && Ui.dialog().findViewById(R.id.dialog_rlv) != null);
        return Ui.text(Ui.dialog().findViewById(R.id.dialog_titletv)) + ": " + Ui.text(Ui.dialog().findViewById(R.id.dialog_msgtv));
    }

    static MainActivity home() throws Exception {
        loggedIn("M1001");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static TopupPaymentActivityThree topup() throws Exception {
        loggedIn("M1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopupPaymentActivityThree.class).putExtra("PAGETYPE", "TOPUP");
        return Robolectric.buildActivity(TopupPaymentActivityThree.class, intent).setup().get();
    }

    /** The PIN screen the activity started, answered as accepted. */
    private static void pinAccepted(Activity from) {
        Intent pin = shadowOf(from).getNextStartedActivity();
        assertEquals(PinLockActivity.class.getName(), pin.getComponent().getClassName());
        shadowOf(from).receiveResult(pin, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void presetAmountTopsUpAScannedFinAfterThePin() throws Exception {
        TopupPaymentActivityThree screen = topup();
        assertEquals("Topup MyMa Prepaid Card", Ui.text(screen.findViewById(R.id.topuppaymt_titletv)));
        Ui.tapRow((RecyclerView) screen.findViewById(R.id.topupamt_rclv), 1);
        assertEquals("20", Ui.text(screen.findViewById(R.id.amt_et)));
        Ui.click(screen.findViewById(R.id.fin_lv));
        Ui.click(screen.findViewById(R.id.barcoderdr_lv));
        scan(screen, "G1234567X");
        assertEquals("G1234567X", Ui.text(screen.findViewById(R.id.fin_mob_et)));

        Ui.click(screen.findViewById(R.id.fin_mob_tvbtn));
        PinLockActivity pin = Ui.next(screen, PinLockActivity.class);
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            Ui.click(pin.findViewById(button));
        }
        shadowOf(screen).receiveResult(pin.getIntent(), shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        String shown = result();
        assertEquals("SUCCESS: Transaction ID : " + last("card_transactions").getString("trans_no"), shown);
        assertEquals("70.00", server.list("cards").getJSONObject(0).getString("balance"));
        assertEquals("FIN CREDIT 20.00 70.00", last("card_transactions").getString("type") + " " + last("card_transactions").getString("trans_type")
                + " " + last("card_transactions").getString("tran_amt") + " " + last("card_transactions").getString("rem_amt"));
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telpoNfcCardNumberGoesThroughThePinToATopup() throws Exception {
        System.setProperty("telpo.nfc.card", "41010400080401020304");
        try {
            TopupPaymentActivityThree screen = topup();
            Ui.type(screen.findViewById(R.id.amt_et), "15");
            Ui.click(screen.findViewById(R.id.nfc_lv));
            Ui.waitUntil(() -> "0067305985".equals(Ui.text(screen.findViewById(R.id.fin_mob_et))));
            pinAccepted(screen);
            assertEquals("SUCCESS", result().split(":")[0]);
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
        Ui.type(pay.findViewById(R.id.amt_et), "60");
        Ui.click(pay.findViewById(R.id.fin_lv));
        Ui.type(pay.findViewById(R.id.fin_mob_et), "G1234567X");
        Ui.click(pay.findViewById(R.id.fin_mob_tvbtn));
        assertEquals("FAILURE: Your Transaction failur!", result());
        Ui.click(Ui.dialog().findViewById(R.id.dialog_approvebtn));

        Ui.type(pay.findViewById(R.id.amt_et), "30");
        Ui.click(pay.findViewById(R.id.fin_mob_tvbtn));
        String shown = result();
        assertEquals("SUCCESS: Transaction ID : " + last("card_transactions").getString("trans_no"), shown);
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
        assertEquals("WALLET 45.00", last("card_transactions").getString("type") + " " + server.list("wallets").getJSONObject(0).getString("balance"));
    }
}
