/*
 * Turns an uncaught exception into a crash report and hands it to the SendCrashReport screen.
 * uncaughtException writes the stack trace and device details into one string, starts that screen
 * with it as the "error_report" extra, then kills the current process.
 */
package com.cylanor.ipacposapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.cylanor.ipacposapp.BuildConfig;
import com.cylanor.ipacposapp.activities.SendCrashReport;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches an uncaught exception, opens SendCrashReport with the report under "error_report" and
 * ends the crashed process.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;

    public ExceptionHandler(Activity context) {
        myContext = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        // The report is the full printed trace, including any "Caused by" chain, followed by
        // brand, device, model, SDK level and app version.
        String errorReport = "************ CAUSE OF ERROR ************\n\n" + stackTrace
                + "\n************ DEVICE INFORMATION ***********\n"
                + "Brand: " + Build.BRAND + "\nDevice: " + Build.DEVICE + "\nModel: " + Build.MODEL
                + "\nSDK: " + Build.VERSION.SDK_INT + "\nApp version: " + BuildConfig.VERSION_NAME + "\n";

        Intent intent = new Intent(myContext, SendCrashReport.class);
        intent.putExtra("error_report", errorReport);
        // CLEAR_TASK only takes effect together with NEW_TASK, so the pair opens the report screen
        // in a fresh task with the crashed screens removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myContext.startActivity(intent);

        // The start request has already been handed to the system at this point, and no other
        // handler is called after this.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
