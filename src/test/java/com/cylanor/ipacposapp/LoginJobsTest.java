package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cylanor.ipacposapp.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1 log in, J2 create PIN, J3 PIN check. */
public class LoginJobsTest extends JobTestBase {

    @Test
    public void launcherShowsLoginAndAsksForMerchantId() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.merchantid_et).getVisibility());
        assertEquals(DEVICE, Ui.text(login.findViewById(R.id.androidid_tv)));
        Ui.click(login.findViewById(R.id.merchant_loginbtn));
        assertEquals("Enter Merchant ID", Ui.toast());
    }
}
