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

    private static final int MAX_LENGHT = 4;

    private List<ImageView> dots = new ArrayList<>();

    private String codeString = "";

    private ImageView btn_clear, dot_1, dot_2, dot_3, dot_4;

    private Button
            btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(CreatePinLockActivity.this));
        setContentView(R.layout.activity_lockscreen);
        activity = this;

        btn0 = (Button) findViewById(R.id.btn0);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);
        btn9 = (Button) findViewById(R.id.btn9);

        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        dot_1 = (ImageView) findViewById(R.id.dot_1);
        dot_2 = (ImageView) findViewById(R.id.dot_2);
        dot_3 = (ImageView) findViewById(R.id.dot_3);
        dot_4 = (ImageView) findViewById(R.id.dot_4);

        dots.add(0, dot_1);
        dots.add(1, dot_2);
        dots.add(2, dot_3);
        dots.add(3, dot_4);

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeString.length() > 0) {
                    codeString = codeString.substring(0, codeString.length() - 1);
                    setDotImagesState();
                }
            }
        });

        View.OnClickListener digitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn((Button) v);
            }
        };
        btn0.setOnClickListener(digitListener);
        btn1.setOnClickListener(digitListener);
        btn2.setOnClickListener(digitListener);
        btn3.setOnClickListener(digitListener);
        btn4.setOnClickListener(digitListener);
        btn5.setOnClickListener(digitListener);
        btn6.setOnClickListener(digitListener);
        btn7.setOnClickListener(digitListener);
        btn8.setOnClickListener(digitListener);
        btn9.setOnClickListener(digitListener);
    }

    /**
     * Appends the pressed digit (the button's text); the fourth one saves the PIN.
     */
    private void onClickBtn(Button btn) {
        if (codeString.length() >= MAX_LENGHT) {
            return;
        }
        codeString = codeString + btn.getText().toString();
        setDotImagesState();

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
            if (i < codeString.length()) {
                dots.get(i).setImageResource(R.drawable.enable_circle);
            } else {
                dots.get(i).setImageResource(R.drawable.disable_circle);
            }
        }
    }
}
