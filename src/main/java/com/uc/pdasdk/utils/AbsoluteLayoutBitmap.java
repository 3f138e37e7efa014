package com.uc.pdasdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A white page on which text and bitmaps are drawn at absolute positions, in pixels.
 */
public class AbsoluteLayoutBitmap {
    private final Bitmap bitmap;
    private final Canvas canvas;

    public AbsoluteLayoutBitmap(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
    }

    /**
     * Draws black text whose baseline starts at (x, y).
     */
    public AbsoluteLayoutBitmap addText(String text, int textSize, int x, int y) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        canvas.drawText(text, x, y, paint);
        return this;
    }

    /**
     * Draws the bitmap with its top left corner at (left, top); parts off the page are cut.
     */
    public AbsoluteLayoutBitmap addBmp(Bitmap bmp, int left, int top) {
        canvas.drawBitmap(bmp, left, top, null);
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
