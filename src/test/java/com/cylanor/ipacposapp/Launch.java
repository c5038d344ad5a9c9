package com.cylanor.ipacposapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stubs/ server on loopback (port 8686, or the port
 * property), launches the launcher screen under Robolectric and prints what it shows. The steps property drives it further,
 * as a user would, printing the screen after each step; steps are separated by ";":
 * "type ID TEXT", "click ID", "row LIST_ID POSITION", "back", "wait MS", "scan TEXT" (types the code
 * into the scanner stand-in and presses Scan) and "pick PATH" (answers a file chooser the app opened
 * with that file). IDs are view id names; a shown dialog is searched first. A screen the app starts is followed, and its result is handed
 * back when it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Intent> startedForResult = new ArrayDeque<>();
    /** The last screen outside the app that the app started (e.g. a file chooser). */
    private Intent outside;

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 8686));
        System.setProperty("ipacpos.baseurl", "http://127.0.0.1:" + server.port() + "/");
        Ui.hostDevice(System.getProperty("device", JobTestBase.DEVICE));
        screens.push(Robolectric.buildActivity(LoginActivity.class).setup());
        settle(1500);
        System.out.println(Ui.screen(current()));
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            switch (words[0]) {
                case "type": Ui.type(find(words[1]), words.length > 2 ? words[2] : ""); break;
                case "click": Ui.click(find(words[1])); break;
                case "row": Ui.tapRow((RecyclerView) find(words[1]), Integer.parseInt(words[2])); break;
                case "back": back(); break;
                case "wait": settle(Long.parseLong(words[1])); break;
                case "scan": scan(step.trim().substring(5)); break;
                case "pick": shadowOf(current()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(words[1])))); break;
                default: System.out.println("unknown step: " + step);
            }
            settle(1500);
            System.out.println(Ui.screen(current()));
        }
    }

    private Activity current() {
        return screens.peek().get();
    }

    private View find(String idName) {
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        Dialog dialog = Ui.dialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = current().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
        }
        return view;
    }

    private void scan(String code) {
        ViewGroup screen = (ViewGroup) current().findViewById(android.R.id.content);
        ViewGroup form = (ViewGroup) screen.getChildAt(0);
        Ui.type(form.getChildAt(0), code);
        Ui.click(form.getChildAt(1));
    }

    private void back() {
        Dialog dialog = Ui.dialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
    }

    /** Lets ms of real time pass for the server's answers, following screens as they change. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Ui.idle();
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void follow() {
        Activity from = current();
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent != null) {
            if (intent.getComponent() == null) {
                outside = intent;
                System.out.println("started outside the app: " + intent);
            } else {
                try {
                    Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    startedForResult.push(forResult != null && forResult.intent == intent ? intent : new Intent());
                    screens.push(Robolectric.buildActivity(screen, intent).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("started outside the app: " + intent);
                }
            }
        }
        while (current().isFinishing() && screens.size() > 1) {
            Activity done = screens.pop().get();
            Intent started = startedForResult.pop();
            if (started.getComponent() != null) {
                shadowOf(current()).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
        }
    }
}
