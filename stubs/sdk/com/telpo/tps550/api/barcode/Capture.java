// Stand-in for the Telpo device SDK's QR scanner screen (its camera is a device, not rebuilt). It
// shows the same field and "Scan" button as the camera scanner's stand-in, and returns the typed code
// under the extra "qrCode" with result code 0, as the app reads it.
package com.telpo.tps550.api.barcode;

import android.content.Intent;

import com.cylanor.barcode_reader.BarcodeReaderActivity;

public class Capture extends BarcodeReaderActivity {

    @Override
    protected void answer(String code) {
        setResult(0, new Intent().putExtra("qrCode", code));
    }
}
