/*
 * Turns a string into a black-on-white code image with ZXing. It encodes a BitMatrix, copies it
 * pixel by pixel into an ARGB bitmap and, when displayCode is set, writes the contents centred in
 * a white band under the code.
 */
package pdap.lianjiao.com.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

public class BitmapUtil {
    private static final int CODE_TEXT_SIZE = 24;

    /**
     * Draws a code in black on white.
     *
     * @param type        1 a one-dimensional barcode (Code 128), 2 a QR code
     * @param displayCode prints the contents under the code
     */
    public static Bitmap createBarcode(Context context, String contents, int width, int height,
                                       boolean displayCode, int type) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A zero margin asks ZXing to add no quiet zone of its own around the code.
        hints.put(EncodeHintType.MARGIN, 0);
        BarcodeFormat format = BarcodeFormat.CODE_128;
        if (type == 2) {
            format = BarcodeFormat.QR_CODE;
            // Only the QR path sets a character set, so non-ASCII contents are encoded as UTF-8
            // there.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, width, height, hints);
        // The size is read back from the matrix rather than taken from width and height, because
        // ZXing may return a matrix larger than the size asked for.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // With text the bitmap grows by 28 rows. The baseline sits 24 rows below the code and 4
        // rows stay free beneath it, so a 300 by 100 code becomes 300 by 128.
        int textHeight = displayCode ? CODE_TEXT_SIZE + 4 : 0;
        Bitmap bitmap = Bitmap.createBitmap(w, h + textHeight, Bitmap.Config.ARGB_8888);
        // Erasing to white first keeps the text band white, since setPixels fills only the top h
        // rows.
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(CODE_TEXT_SIZE);
            paint.setTextAlign(Paint.Align.CENTER);
            new Canvas(bitmap).drawText(contents, w / 2f, h + CODE_TEXT_SIZE, paint);
        }
        return bitmap;
    }
}
