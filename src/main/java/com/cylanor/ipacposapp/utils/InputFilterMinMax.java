/*
 * Accepts a text edit only if the whole field it would leave behind parses as an int within the
 * bounds, which are given as strings and parsed once.
 */
package com.cylanor.ipacposapp.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave a whole number outside min..max.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Builds the text as it would read after the edit: with "3" in the field and "5" typed
            // after it, the result is "35", which a max of 4 refuses.
            String result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend);
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Returning "" refuses the edit; a result that cannot be parsed, such as an emptied field
        // or a lone "-", is refused the same way.
        return "";
    }
}
