/*
 * Shows a crash report passed in through the "error_report" intent extra and lets the user choose,
 * with a check box, whether crash reports are sent. Each toggle writes the text "true" or "false"
 * to ConfigApp under SEND_CRASH_REPORT. Back opens MainActivity instead of returning to the
 * previous screen.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;

public class SendCrashReport extends AppCompatActivity {

    private Activity activity;
    CheckBox send_chekbox;
    Button send;
    private TextView crash_reporttv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs ExceptionHandler for uncaught exceptions before the layout is set, so a failure
        // while inflating is also caught.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.crash_report_layout);
        activity =this;

        send = (Button) findViewById(R.id.send);
        send_chekbox = (CheckBox) findViewById(R.id.send_chekbox);
        crash_reporttv = (TextView) findViewById(R.id.crash_reporttv);

        // getExtras() is null when the intent carries no extras; the exception is only printed,
        // and the report text stays empty.
        try{
            crash_reporttv.setText(getIntent().getExtras().getString("error_report"));
        }
        catch (Exception e){
            e.printStackTrace();
        }



        // The preference is written only when the box is toggled; opening and leaving the screen
        // without touching it stores nothing.
        send_chekbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    ConfigApp.putValue(getApplicationContext(),ConfigApp.SEND_CRASH_REPORT,"true");
                }
                else {
                    ConfigApp.putValue(getApplicationContext(),ConfigApp.SEND_CRASH_REPORT,"false");
                }
            }
        });
   }


    @Override
    public void onBackPressed() {
        // Starting MainActivity and finishing this one keeps the crash screen off the back stack.
        startActivity(new Intent(activity, MainActivity.class));
        finish();
    }
}
