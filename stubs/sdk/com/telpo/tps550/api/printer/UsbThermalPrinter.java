// Stand-in for the Telpo device SDK's USB thermal printer (a device, not rebuilt). It renders what
// it is given to a text file instead of paper, so a print can be checked:
// - the file is the system property "telpo.printer.file", by default telpo_printer.txt in the
//   app's files folder; each printString() appends the lines added since the last one;
// - the system property "telpo.printer.paper" set to "none" makes printString() throw
//   NoPaperException, and "telpo.printer.heat" set to "over" makes it throw OverHeatException.
package com.telpo.tps550.api.printer;

import android.content.Context;

import com.telpo.tps550.api.TelpoException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UsbThermalPrinter {

    /** Dots a character takes at text size 1; a line is 384 dots wide. */
    private static final float DOTS_PER_SIZE = 0.5f;

    private final Context context;
    private final StringBuilder pending = new StringBuilder();
    private boolean started;
    private int textSize = 24;
    private int align;

    public UsbThermalPrinter(Context context) {
        this.context = context;
    }

    public void start(int mode) throws TelpoException {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void reset() throws TelpoException {
        pending.setLength(0);
        textSize = 24;
        align = 0;
    }

    public void setMonoSpace(boolean monoSpace) throws TelpoException {
    }

    public void setGray(int gray) throws TelpoException {
    }

    public void setBold(boolean bold) throws TelpoException {
    }

    /** 0 left, 1 centre, 2 right. */
    public void setAlgin(int align) throws TelpoException {
        this.align = align;
    }

    public void setTextSize(int size) throws TelpoException {
        textSize = size;
    }

    /** The width in dots the text takes at the current size (monospaced). */
    public int measureText(String text) throws TelpoException {
        return Math.max(1, Math.round(text.length() * textSize * DOTS_PER_SIZE));
    }

    public void addString(String text) throws TelpoException {
        pending.append(align == 1 ? "[centre] " : "").append(text).append('\n');
    }

    public void printString() throws TelpoException {
        if (!started) {
            throw new TelpoException("printer not started");
        }
        if ("none".equals(System.getProperty("telpo.printer.paper"))) {
            throw new NoPaperException();
        }
        if ("over".equals(System.getProperty("telpo.printer.heat"))) {
            throw new OverHeatException();
        }
        try (FileWriter out = new FileWriter(outputFile(context), true)) {
            out.write(pending.toString());
        } catch (IOException e) {
            throw new TelpoException(e.toString());
        }
        pending.setLength(0);
    }

    public void walkPaper(int lines) throws TelpoException {
        try (FileWriter out = new FileWriter(outputFile(context), true)) {
            for (int i = 0; i < lines; i++) {
                out.write('\n');
            }
        } catch (IOException e) {
            throw new TelpoException(e.toString());
        }
    }

    /** The file the printed text goes to. */
    public static File outputFile(Context context) {
        String path = System.getProperty("telpo.printer.file");
        return path != null ? new File(path) : new File(context.getFilesDir(), "telpo_printer.txt");
    }
}
