package com.cylanor.ipacposapp;

import org.robolectric.RuntimeEnvironment;

import com.cylanor.ipacposapp.utils.ConfigApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Runs each test against the stubs/ server, started once per JVM on a free loopback port (the
 * app's addresses follow the ipacpos.baseurl property, set before the app reads it) and put back to
 * its seed before each test. The device's ANDROID_ID is one the seed registers to merchant M1001.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    public static final String DEVICE = "a1b2c3d4e5f60708";
    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        try {
            StubServer started = StubServer.start(0);
            System.setProperty("ipacpos.baseurl", "http://127.0.0.1:" + started.port() + "/");
            return started;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void resetServerAndDevice() {
        server.reset();
        Ui.hostDevice(DEVICE, false);
    }

    /** The record the server added last to its list name. */
    protected static org.json.JSONObject last(String name) throws Exception {
        org.json.JSONArray all = server.list(name);
        return all.getJSONObject(all.length() - 1);
    }

    /** Stores what a login of merchant mid on this device leaves, with PIN 1234 set. */
    protected static void loggedIn(String mid) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        org.json.JSONObject m = server.merchant(mid);
        ConfigApp.putValue(c, ConfigApp.LOGINSTATUS, "SUCCESS");
        ConfigApp.putValue(c, ConfigApp.MID, m.getString("mid"));
        ConfigApp.putValue(c, ConfigApp.LOCALMID, m.getString("mid"));
        ConfigApp.putValue(c, ConfigApp.TID, m.getString("tid"));
        ConfigApp.putValue(c, ConfigApp.MNAME, m.getString("name"));
        ConfigApp.putValue(c, ConfigApp.DeviceID, DEVICE);
        ConfigApp.putValue(c, ConfigApp.PASS_CODE, "1234");
    }
}
