/*
 * Drives the login, PIN creation and PIN check screens under Robolectric, using the Ui helpers to
 * type and click and then checking the values ConfigApp stores. Each test builds its screen fresh
 * with setup(), which runs create, start and resume, so any start-up work has already begun when
 * the test gets the activity. Tests that start from a stored login call loggedIn before building
 * the screen, so that start-up sees the login. Moves to the next screen are checked with Ui.next.
 * Asynchronous answers are awaited with Ui.waitUntil before anything is asserted.
 */
package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;

import com.cylanor.ipacposapp.activities.CreatePinLockActivity;
import com.cylanor.ipacposapp.activities.LoginActivity;
import com.cylanor.ipacposapp.activities.MainActivity;
import com.cylanor.ipacposapp.activities.PinLockActivity;
import com.cylanor.ipacposapp.utils.ConfigApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1 log in, J2 create PIN, J3 PIN check. */
public class LoginJobsTest extends JobTestBase {

    /**
     * The Robolectric application context, through which the clipboard, the connectivity service
     * and the ConfigApp store are reached.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void launcherShowsLoginAndAsksForMerchantId() {
        LoginActivity login = login();
        assertEquals(DEVICE, Ui.text(login.findViewById(R.id.androidid_tv)));
        // Clicking login while the merchant field is still empty must give the prompt toast and
        // not send a request.
        Ui.click(login.findViewById(R.id.merchant_loginbtn));
        assertEquals("Enter Merchant ID", Ui.toast());
        Ui.click(login.findViewById(R.id.androidid_copyimg));
        assertEquals(DEVICE, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void registeredDeviceLogsInAndCreatesItsPin() {
        LoginActivity login = login();
        Ui.type(login.findViewById(R.id.merchantid_et), "M1001");
        Ui.click(login.findViewById(R.id.merchant_loginbtn));
        // The login answer arrives asynchronously, and the login screen finishing is the sign that
        // the merchant was accepted and the next screen was started.
        Ui.waitUntil(login::isFinishing);
        assertEquals("Acme Mart", ConfigApp.getValue(app, ConfigApp.MNAME));
        assertEquals("T1001", ConfigApp.getValue(app, ConfigApp.TID));

        CreatePinLockActivity pin = Ui.next(login, CreatePinLockActivity.class);
        // The keys are pressed in the order 4, 3, 2, 1, and the stored PIN keeps that order, which
        // gives the "4321" checked below.
        for (int button : new int[]{R.id.btn4, R.id.btn3, R.id.btn2, R.id.btn1}) {
            Ui.click(pin.findViewById(button));
        }
        assertEquals("4321", ConfigApp.getValue(app, ConfigApp.PASS_CODE));
        Ui.next(pin, MainActivity.class);
    }

    @Test
    public void unknownMerchantIsRefused() {
        LoginActivity login = login();
        Ui.type(login.findViewById(R.id.merchantid_et), "M2002");
        Ui.click(login.findViewById(R.id.merchant_loginbtn));
        // A refused merchant produces a toast and the screen does not finish, so the test waits on
        // the toast text.
        Ui.waitUntil(() -> "Device Login Failed".equals(Ui.toast()));
        assertEquals("FAILURE", ConfigApp.getValue(app, ConfigApp.LOGINSTATUS));
        assertFalse(login.isFinishing());
    }

    /** Online, the store-version lookup fails here and falls back to "no update": the stored login routes home. */
    @Test
    public void storedLoginRoutesHomeAfterTheVersionCheck() throws Exception {
        loggedIn("M1001");
        LoginActivity login = login();
        Ui.waitUntil(login::isFinishing);
        Ui.next(login, MainActivity.class);
    }

    @Test
    public void storedLoginWithoutPinRoutesToCreatePinOffline() throws Exception {
        loggedIn("M1001");
        // An empty stored PIN together with no active network makes start-up show the offline
        // toast and route to PIN creation instead of home.
        ConfigApp.putValue(app, ConfigApp.PASS_CODE, "");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = login();
        assertEquals("No Internet Connection", Ui.toast());
        Ui.next(login, CreatePinLockActivity.class);
    }

    @Test
    public void pinCheckAcceptsOnlyTheStoredPin() throws Exception {
        loggedIn("M1001");
        PinLockActivity pin = Robolectric.buildActivity(PinLockActivity.class).setup().get();
        for (int button : new int[]{R.id.btn9, R.id.btn9, R.id.btn9, R.id.btn9}) {
            Ui.click(pin.findViewById(button));
        }
        // Four wrong digits must leave the PIN screen open.
        assertFalse(pin.isFinishing());
        // Four clears are pressed so that the next four key presses form a fresh entry.
        for (int i = 0; i < 4; i++) {
            Ui.click(pin.findViewById(R.id.btn_clear));
        }
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            Ui.click(pin.findViewById(button));
        }
        assertTrue(pin.isFinishing());
        // Acceptance is reported to the caller as RESULT_OK, the same code the top-up tests feed
        // back from the PIN screen.
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }
}
