/*
 * Holds one text item with its print settings, normalising them in the constructor; null or empty
 * text is logged and leaves every field at its default.
 */
package com.uc.pdasdk.print;

import android.util.Log;

public class TextData implements PrintData {
    String text;
    boolean isBold;
    boolean isDoubleHeight;
    boolean isDoubleWidth;
    boolean isUnderLine;
    int align;
    int concentration;
    int lineHeight;

    public TextData(String text, int concentration, int align, int lineHeight,
                    boolean isBold, boolean isDoubleHeight, boolean isDoubleWidth, boolean isUnderLine) {
        if (text != null && !text.isEmpty()) {
            this.text = text;
            this.concentration = concentration <= 1 ? 1 : Math.min(concentration, 20);
            // Any value other than 1 or 2 becomes 0.
            this.align = (align == 1 || align == 2) ? align : 0;
            if (lineHeight == 0) {
                this.lineHeight = 0;
            } else {
                // Zero stays 0; any other value is clamped to 24..255, e.g. 10 or -5 gives 24 and
                // 300 gives 255.
                this.lineHeight = lineHeight < 255 ? Math.max(lineHeight, 24) : 255;
            }
            this.isBold = isBold;
            this.isDoubleHeight = isDoubleHeight;
            this.isDoubleWidth = isDoubleWidth;
            this.isUnderLine = isUnderLine;
        } else {
            Log.e("TextData_Constructing", "the param \"text\" is null or empty!");
        }
    }
}
