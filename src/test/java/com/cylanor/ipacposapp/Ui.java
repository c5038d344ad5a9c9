package com.cylanor.ipacposapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens under Robolectric as a user would: types, clicks, taps list rows, waits
 * for the server's answers (the main looper is paused, so waiting idles it), follows the screens an
 * action starts, and prints what a screen shows.
 */
public class Ui {

    /**
     * What a device gives the app that Robolectric does not by itself: its ANDROID_ID, sounds that
     * play, the public Download folder inside external storage, and with telpo the Telpo SDK's package.
     */
    public static void hostDevice(String androidId, boolean telpo) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        if (telpo) {
            PackageInfo sdk = new PackageInfo();
            sdk.packageName = "com.telpo.tps550.api";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sdk);
        }
    }

    /** Runs what is due on the main looper, letting 10 ms of its clock pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Idles the main looper until done holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(View field, String text) {
        ((EditText) field).setText(text);
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps the row at position of a list, through the touch events a finger makes. */
    public static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The dialog shown last (null if none). */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The screen that from started last, which must be of class expected, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return screen;
    }

    /** Each visible view's id and text on the screen and in its shown dialogs, one a line. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        print(activity.getWindow().getDecorView(), out);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs) {
            if (d.isShowing()) {
                out.append("== dialog\n");
                print(d.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "(" + tv.getHint() + ")";
            if (view instanceof CompoundButton) {
                text += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
            }
        }
        if (!id.isEmpty() && !id.startsWith("action_bar") && !id.equals("content") || !text.isEmpty()) {
            out.append(id.isEmpty() ? "-" : id).append(": ").append(text.replace("\n", " | ")).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
