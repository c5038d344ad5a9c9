package com.cylanor.ipacposapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cylanor.ipacposapp.activities.LoginActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import stubserver.StubServer;

/**
 * The start command (see README): starts the stubs/ server on loopback (port 8686, or the port
 * property), launches the launcher screen under Robolectric and prints what it shows. The steps property drives it further,
 * as a user would, printing the screen after each step and the toasts shown during it; steps are separated by ";":
 * "type ID TEXT", "click ID", "row LIST_ID POSITION", "select SPINNER_ID POSITION", "back", "wait MS",
 * "scan TEXT" (types the code into the scanner stand-in and presses Scan), "pick PATH" (answers a file
 * chooser the app opened with that file), "allow" (grants the app's last permission request),
 * "open ACTIVITY" (starts that screen of the app's activities package) and "update accept|cancel"
 * (answers the store's update screen). IDs are view id names, the app's or else Android's own; a shown
 * dialog is searched first. A screen the app starts is followed, and its result is handed back when it
 * finishes. An exception the app throws during a step goes to the default uncaught-exception handler, as
 * on a device's main thread; a step that can't be taken ends the run. The telpo property installs the
 * Telpo SDK's package; the play.update property makes the store offer that version code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.PlayStoreFactory.class)
public class Launch {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Intent> startedForResult = new ArrayDeque<>();
    /** The last screen outside the app that the app started (e.g. a file chooser). */
    private Intent outside;
    private int toastsSeen;

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("port", 8686));
        System.setProperty("ipacpos.baseurl", "http://127.0.0.1:" + server.port() + "/");
        Ui.hostDevice(System.getProperty("device", JobTestBase.DEVICE), Boolean.getBoolean("telpo"));
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // a spinner reports a pick once, as on a device
        screens.push(Robolectric.buildActivity(LoginActivity.class).setup());
        settle(1500);
        show();
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            try {
                run(words, step.trim());
                settle(1500);
            } catch (RuntimeException e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                settle(1500);
            }
            show();
        }
    }

    private void run(String[] words, String step) {
        switch (words[0]) {
            case "type": Ui.type(find(words[1]), words.length > 2 ? words[2] : ""); break;
            case "click": Ui.click(find(words[1])); break;
            case "row": Ui.tapRow((RecyclerView) find(words[1]), Integer.parseInt(words[2])); break;
            case "select": ((Spinner) find(words[1])).setSelection(Integer.parseInt(words[2])); break;
            case "back": back(); break;
            case "wait": settle(Long.parseLong(words[1])); break;
            case "scan": scan(step.substring(5)); break;
            case "pick": shadowOf(current()).receiveResult(outside, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(words[1])))); break;
            case "allow": allow(); break;
            case "open": current().startActivity(new Intent().setClassName(current(), LoginActivity.class.getPackage().getName() + "." + words[1])); break;
            case "update":
                if (PlayStore.store == null) {
                    throw new AssertionError("the store offers no update: run with -Dplay.update=VERSIONCODE");
                }
                PlayStore.store.answer(words[1].equals("accept"));
                break;
            default: System.out.println("unknown step: " + step);
        }
    }

    /** Prints the current screen, then each toast shown since the last print. */
    private void show() {
        System.out.println(Ui.screen(current()));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
    }

    /** Grants what the app asked for last and hands the answer to the screen, as a user tapping Allow. */
    private void allow() {
        ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
        if (asked == null) {
            throw new AssertionError("no permission request on " + current().getClass().getSimpleName());
        }
        shadowOf(current().getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    private Activity current() {
        return screens.peek().get();
    }

    private View find(String idName) {
        Dialog dialog = Ui.dialog();
        View view = null;
        for (String pkg : new String[] {current().getPackageName(), "android"}) {
            int id = current().getResources().getIdentifier(idName, "id", pkg);
            if (view == null && id != 0) {
                view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
                view = view != null ? view : current().findViewById(id);
            }
        }
        if (view == null) {
            throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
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

    /**
     * The Play Store's update service is absent here: with the play.update property,
     * AppUpdateManagerFactory.create returns one PlayStore; without it, the library's own manager.
     */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStoreFactory {

        @Implementation
        protected static AppUpdateManager create(Context context) {
            if (System.getProperty("play.update") == null) {
                return Shadow.directlyOn(AppUpdateManagerFactory.class, "create", ReflectionHelpers.ClassParameter.from(Context.class, context));
            }
            if (PlayStore.store == null) {
                PlayStore.store = new PlayStore(context);
                PlayStore.store.setUpdateAvailable(Integer.getInteger("play.update"), AppUpdateType.IMMEDIATE);
            }
            return PlayStore.store;
        }
    }

    /** The app-update library's FakeAppUpdateManager, offering the play.update version code as an immediate update. */
    static class PlayStore extends FakeAppUpdateManager {

        static PlayStore store;
        private Activity asking;
        private int requestCode;

        PlayStore(Context context) {
            super(context);
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
            System.out.println("store: update flow started for request " + requestCode);
            asking = activity;
            this.requestCode = requestCode;
            return super.startUpdateFlowForResult(info, type, activity, requestCode);
        }

        /** The user's answer on the store's update screen; accepting downloads and installs the update. */
        void answer(boolean accept) {
            if (accept) {
                userAcceptsUpdate();
                downloadStarts();
                downloadCompletes();
                installCompletes();
            } else {
                userRejectsUpdate();
            }
            shadowOf(asking).callOnActivityResult(requestCode, accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }
}
