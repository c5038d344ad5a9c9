/*
 * Collects a four-digit PIN from a ten-key keypad and a clear key, and mirrors progress in four
 * dot images. codeString is the only state, and the clear listener, onClickBtn and
 * setDotImagesState all share it; every change to it is followed by a dot refresh. When the fourth
 * digit arrives, onClickBtn saves the code through ConfigApp, shows a toast, starts MainActivity
 * and finishes this screen.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the PIN: the fourth digit stores the code as PASS_CODE, then MainActivity opens and this
 * screen finishes. Uses the keypad layout of PinLockActivity.
 */
public class CreatePinLockActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * MAX_LENGHT both caps the input and sets how many dots are refreshed, so it must equal the
     * number of dot ids added in onCreate or dots.get(i) goes out of range.
     */
    private static final int MAX_LENGHT = 4;

    private List<ImageView> dots = new ArrayList<>();

    private String codeString = "";

    private ImageView btn_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for every thread in the process, and
        // does so before the layout is inflated so that failures in the rest of onCreate also go
        // to it.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(CreatePinLockActivity.this));
        setContentView(R.layout.activity_lockscreen);
        activity = this;

        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        // The order of these ids sets dot index order: dot_1 is index 0 and lights first.
        for (int dot : new int[]{R.id.dot_1, R.id.dot_2, R.id.dot_3, R.id.dot_4}) {
            dots.add((ImageView) findViewById(dot));
        }

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On an empty code the clear key does nothing, so substring never gets a negative
                // end index.
                if (codeString.length() > 0) {
                    codeString = codeString.substring(0, codeString.length() - 1);
                    setDotImagesState();
                }
            }
        });

        // All ten digit buttons share one listener; the stored digit is the button's label text,
        // so the layout's labels decide what goes into the PIN.
        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn((Button) v);
            }
        };
        for (int digit : new int[]{R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9}) {
            findViewById(digit).setOnClickListener(digitListener);
        }
    }

    /**
     * Appends the pressed digit (the button's text); the fourth one saves the PIN.
     */
    private void onClickBtn(Button btn) {
        // Once four digits are held, further taps add nothing, including taps that arrive before
        // finish() takes effect.
        if (codeString.length() >= MAX_LENGHT) {
            return;
        }
        codeString = codeString + btn.getText().toString();
        setDotImagesState();

        // Saving happens only on the tap that reaches four, e.g. "123" plus "4" gives "1234" and
        // saves; "12" plus "3" only lights a third dot.
        if (codeString.length() == MAX_LENGHT) {
            ConfigApp.putValue(activity, ConfigApp.PASS_CODE, codeString);
            Toast.makeText(activity, "PIN Created.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(activity, MainActivity.class);
            startActivity(intent);
            activity.finish();
        }
    }

    private void setDotImagesState() {
        for (int i = 0; i < MAX_LENGHT; i++) {
            // Dots below the current length are lit and the rest cleared, e.g. length 2 lights
            // indexes 0 and 1 and clears 2 and 3.
            if (i < codeString.length()) {
                dots.get(i).setImageResource(R.drawable.enable_circle);
            } else {
                dots.get(i).setImageResource(R.drawable.disable_circle);
            }
        }
    }
}
