/*
 * Unlocks the app with a four-digit PIN that is compared against the PASS_CODE stored in
 * ConfigApp. Each digit button appends to codeString, and the row of dots shows how many digits
 * have been entered. A full match shows the success image, returns RESULT_OK and finishes. A full
 * mismatch shakes the dots and keeps the entry until the next digit starts a new one. The clear
 * button removes the last digit.
 */
package com.cylanor.ipacposapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cylanor.ipacposapp.R;
import com.cylanor.ipacposapp.utils.ConfigApp;
import com.cylanor.ipacposapp.utils.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class PinLockActivity extends AppCompatActivity {

    private Activity activity;

    /**
     * Static, so every instance shares it; onCreate overwrites it with the stored passcode. The
     * two-character default can never equal a four-digit entry.
     */
    private static String TRUE_CODE = "00";

    /**
     * The PIN length and the number of dots; setDotImagesState indexes dots up to this value, so
     * the list must hold at least this many.
     */
    private static final int MAX_LENGHT = 4;

    /**
     * Dots are filled by index, so their order must match the on-screen left-to-right order.
     */
    private List<ImageView> dots = new ArrayList<>();

    /**
     * Digits entered so far. It reaches five characters only briefly inside onClickBtn, before
     * being reset to the newest digit.
     */
    private String codeString = "";

    private ImageView pinlock_img, btn_clear, dot_1, dot_2, dot_3, dot_4;

    private Button
            btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    private String TAG = PinLockActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(PinLockActivity.this));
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

        pinlock_img = (ImageView) findViewById(R.id.pinlock_img);
        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        dot_1 = (ImageView) findViewById(R.id.dot_1);
        dot_2 = (ImageView) findViewById(R.id.dot_2);
        dot_3 = (ImageView) findViewById(R.id.dot_3);
        dot_4 = (ImageView) findViewById(R.id.dot_4);

        dots.add(0, dot_1);
        dots.add(1, dot_2);
        dots.add(2, dot_3);
        dots.add(3, dot_4);

        // Read once at creation, so a passcode changed while this screen is open is not seen.
        TRUE_CODE = ConfigApp.getValue(activity, ConfigApp.PASS_CODE);
        System.out.println("PinLockAct 01");

        pinlock_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.pin_lock));


        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing an empty entry does nothing; after a rejected four-digit PIN it drops
                // the last digit, so the user can correct just that one.
                if (codeString.length() > 0) {
                    codeString = removeLastChar(codeString);
                    setDotImagesState();
                }
            }
        });

        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn0);
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn1);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn2);
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn3);
            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn4);
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn5);
            }
        });

        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn6);
            }
        });

        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn7);
            }
        });

        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn8);
            }
        });

        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBtn(btn9);
            }
        });

    }

    /**
     * Appends the pressed digit, then checks only on exact length. With a stored PIN "1234",
     * typing 1,2,3,4 unlocks. Typing 1,2,3,5 shakes and leaves all four dots lit, and a following
     * 7 makes "12357", which is reset to "7" with one dot lit.
     */
    private void onClickBtn(Button btn) {

        getStringCode(btn.getId());

        if (codeString.length() == MAX_LENGHT) {
            if (codeString.equals(TRUE_CODE)) {
                Toast.makeText(this, "PIN Accessed.", Toast.LENGTH_SHORT).show();
                setIsPass();

            } else {
                Toast.makeText(this, "Incorrect PIN, Try again!", Toast.LENGTH_SHORT).show();
                shakeAnimation();
            }
        } else if (codeString.length() > MAX_LENGHT) {
            // A digit after a rejected full PIN starts a new entry with that digit
            System.out.println("PinLockAct 05");
            codeString = "";
            getStringCode(btn.getId());
        }

        // Runs after every branch, including the reset, so the dots always match codeString.
        setDotImagesState();
    }

    private void shakeAnimation() {

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        // The shake applies to the whole dot container, not to single dots.
        View view = findViewById(R.id.dot_layout);
        view.startAnimation(shake);

    }

    /**
     * Maps a button id to its digit; an id not listed appends nothing.
     */
    private void getStringCode(int id) {
        switch (id) {
            case R.id.btn0:
                codeString = codeString + "0";
                break;
            case R.id.btn1:
                codeString = codeString + "1";
                break;
            case R.id.btn2:
                codeString = codeString + "2";
                break;
            case R.id.btn3:
                codeString = codeString + "3";
                break;
            case R.id.btn4:
                codeString = codeString + "4";
                break;
            case R.id.btn5:
                codeString = codeString + "5";
                break;
            case R.id.btn6:
                codeString = codeString + "6";
                break;
            case R.id.btn7:
                codeString = codeString + "7";
                break;
            case R.id.btn8:
                codeString = codeString + "8";
                break;
            case R.id.btn9:
                codeString = codeString + "9";
                break;
        }
    }

    /**
     * Lights one dot per entered digit and dims the rest. With four digits the second loop is
     * skipped. onClickBtn resets a five-digit entry before calling this, so the first loop never
     * reads past the fourth dot.
     */
    private void setDotImagesState() {
        for (int i = 0; i < codeString.length(); i++) {
            dots.get(i).setImageResource(R.drawable.enable_circle);
        }

        if (codeString.length() < MAX_LENGHT) {
            for (int j = codeString.length(); j < MAX_LENGHT; j++) {
                dots.get(j).setImageResource(R.drawable.disable_circle);
            }
        }
    }

    private String removeLastChar(String s) {
        // Returns null or an empty string unchanged, so clearing never fails on empty input.
        return (s == null || s.length() == 0) ? s : (s.substring(0, s.length() - 1));
    }

    private void setIsPass() {
        System.out.println("PinLockAct 03");
        pinlock_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.pin_success));
        // The result is set before finish() so the caller receives RESULT_OK; the success image is
        // set just before, but the screen closes at once.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
