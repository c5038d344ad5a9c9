// Stand-in for the Telpo device SDK's NFC reader (a device, not rebuilt). The card it "reads" is
// given by the system property "telpo.nfc.card": the card's answer as hex bytes, e.g.
// "41010400080401020304" (type A, ATS length 4, ATS 01 02 03 04). With no such setting, activate()
// waits out its timeout and returns null, as the reader does when no card is held to it.
package com.telpo.tps550.api.nfc;

import android.content.Context;

import com.telpo.tps550.api.TelpoException;
import com.telpo.tps550.api.util.StringUtil;

public class Nfc {

    private boolean opened;

    public Nfc(Context context) {
    }

    public void open() throws TelpoException {
        opened = true;
    }

    public void close() throws TelpoException {
        opened = false;
    }

    /** The card's bytes, or null when no card came within timeout milliseconds. */
    public byte[] activate(int timeout) throws TelpoException {
        if (!opened) {
            throw new TelpoException("nfc not opened");
        }
        String card = System.getProperty("telpo.nfc.card");
        if (card == null || card.isEmpty()) {
            try {
                Thread.sleep(timeout);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return null;
        }
        return StringUtil.toBytes(card);
    }
}
