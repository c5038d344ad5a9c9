// Stand-in for the camera barcode scanner (the camera is a device, not rebuilt). Instead of a
// camera preview it shows a field where the code the camera would read is typed; "Scan" returns it
// as a Barcode under KEY_CAPTURED_BARCODE with RESULT_OK.
package com.cylanor.barcode_reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeReaderActivity extends Activity {

    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";
    private static final String KEY_AUTO_FOCUS = "key_auto_focus";
    private static final String KEY_USE_FLASH = "key_use_flash";

    public static Intent getLaunchIntent(Context context, boolean autoFocus, boolean useFlash) {
        Intent intent = new Intent(context, BarcodeReaderActivity.class);
        intent.putExtra(KEY_AUTO_FOCUS, autoFocus);
        intent.putExtra(KEY_USE_FLASH, useFlash);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Code");
        Button scan = new Button(this);
        scan.setText("Scan");
        layout.addView(code);
        layout.addView(scan);
        setContentView(layout);

        scan.setOnClickListener(v -> {
            answer(code.getText().toString());
            finish();
        });
    }

    /** Hands the read code back to the screen that started the scanner. */
    protected void answer(String code) {
        Intent data = new Intent();
        data.putExtra(KEY_CAPTURED_BARCODE, new Barcode(code));
        setResult(RESULT_OK, data);
    }
}
