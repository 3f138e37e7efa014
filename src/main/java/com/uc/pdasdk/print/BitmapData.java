/*
 * Turns a bitmap into grouped raster rows for a page 384 pixels wide. The constructor clamps
 * concentration and picks a canvas width that is a multiple of 8, plus the bitmap's position on
 * it. It then starts a background thread that places the bitmap on that canvas when needed,
 * thresholds it to black and white and packs it with toPrintBytes. getPrintBytes waits for that
 * thread's result; printBytes is volatile so the waiting caller sees the thread's write.
 */
package com.uc.pdasdk.print;

import android.graphics.Bitmap;
import android.util.Log;

import com.uc.pdasdk.utils.AbsoluteLayoutBitmap;

public class BitmapData implements PrintData {
    Bitmap bitmap;
    int concentration;
    int left;
    private volatile byte[][] printBytes;

    /*
     * left--页面左边到bitmap左边的距离（像素），页面宽度为384个像素。
     * 位图超出页面、左边为负或宽度不是8的整数倍时，会先把位图放到宽度为8的整数倍的画布上，
     * 并在后台线程中转换成打印数据。
     */
    public BitmapData(Bitmap bitmap, int concentration, int left) {
        if (bitmap != null) {
            this.bitmap = bitmap;
            // Clamped to 1..20, e.g. 0 gives 1 and 25 gives 20.
            this.concentration = concentration <= 1 ? 1 : Math.min(concentration, 20);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int start = left;
            int pageWidth = 384;

            // E.g. left 300, width 200: the bitmap is drawn at x 300 on a full 384-pixel canvas
            // and this.left is 0.
            if (left + width > 384) {   // 如果超出384个像素，从第一个像素开始打印
                this.left = 0;
                pageWidth = 384;
                start = left;
            } else {

                if (left + width <= 8) {  // 不足8个像素时，画布宽度取8
                    pageWidth = 8;
                    this.left = 0;
                    start = left;
                } else if (left <= 0) {   // left <= 0，直接从第一个像素开始打印
                    this.left = 0;
                    // E.g. left -5, width 100: the 95 visible pixels round up to a 96-pixel
                    // canvas, with the bitmap drawn at x -5.
                    if ((width + left) % 8 == 0) {
                        pageWidth = width + left;
                    } else {
                        pageWidth = (width + left) / 8 * 8 + 8;
                    }
                    start = left;
                } else {                  // left > 0，包括2种情况
                    if (width % 8 == 0) {   // 1.该行像素的个数为8的整数倍
                        this.left = left;
                        pageWidth = width;
                        start = 0;
                    } else {
                        // In both sub-cases this.left plus start equals left, so the page position
                        // is kept while the canvas width stays a multiple of 8. E.g. width 100,
                        // left 10: w is 14, this.left 6, canvas 104, bitmap drawn at x 4; with
                        // left 3, w is 7, this.left is 0 and 103 pixels round up to 104.
                        int w = width % 8 + left;     // 2.该行像素的个数不是 8的整数倍
                        if (w >= 8) {
                            this.left = w - 8;
                            pageWidth = left + width - this.left;
                            start = 8 - width % 8;
                        } else {
                            this.left = 0;
                            if ((width + left) % 8 == 0) {
                                pageWidth = width + left;
                            } else {
                                pageWidth = (width + left) / 8 * 8 + 8;
                            }
                            start = left;
                        }
                    }
                }
            }

            int finalPageWidth = pageWidth;
            int finalStart = start;
            // The test uses the argument left, not this.left; a bitmap that starts at 0 or later,
            // fits in 384 pixels and has a width that is a multiple of 8 is binarised as is.
            new Thread(() -> printBytes = toPrintBytes(binaryzation((left < 0) || (left + width > 384)
                    || (width % 8 != 0)
                    ? new AbsoluteLayoutBitmap(finalPageWidth, height).
                    addBmp(bitmap, finalStart, 0).getBitmap() : bitmap))).start();

        } else {
            Log.e("BitmapData_Constructing", "the param \"bitmap\" is null!");
        }
    }

    public BitmapData(Bitmap bitmap, int concentration, boolean isCenter) {
        // Centred uses half the free space, otherwise the bitmap is right-aligned. E.g. width 200
        // gives 92 or 184. A null bitmap is left to the delegated constructor, which logs it.
        this(bitmap, concentration, bitmap == null ? 0 : isCenter ? (384 - bitmap.getWidth()) >> 1 : 384 - bitmap.getWidth());
    }

    /**
     * Busy-waits up to 5000 ms; returns null if the thread has not finished by then, or when the
     * bitmap was null and no thread was started.
     */
    byte[][] getPrintBytes() {

        if (bitmap != null) {
            long now = System.currentTimeMillis();
            // 如果printByte一直是null，判断是否超时
            while (printBytes == null && System.currentTimeMillis() - now <= 5000) {
            }
            if (printBytes == null) {
                Log.e("BitmapData", "the bitmap may be too large!");
            }
        }
        return printBytes;
    }

    /*
     *  每一行数据格式：0x16, 行字节宽度, 像素数据（1个bit对应1个像素，高位在前，黑点为1）
     *  所有行按组存放，每组最多 16000 / 行长度 行
     */
    private static byte[][] toPrintBytes(Bitmap inputBitmap) {
        // 每组数据的最大长度
        int SEND_SIZE_MAX = 16000;

        int width = inputBitmap.getWidth();
        int height = inputBitmap.getHeight();
        int x = width / 8;

        int SEND_SIZE_X = x + 2;  // 0x16 + 字节宽度 + 像素数据

        // E.g. width 384: 48 data bytes, 50-byte rows, 320 rows per 16000-byte group.
        int maxYLineNum = SEND_SIZE_MAX / SEND_SIZE_X;
        int groupSize = SEND_SIZE_X * maxYLineNum;

        byte[][] bytesGroup;
        // E.g. height 700: two full groups plus one holding 60 rows (3000 bytes).
        int num = height / maxYLineNum;
        int lastY = height % maxYLineNum;
        if (lastY != 0)
            num += 1;
        bytesGroup = new byte[num][];
        int lastGroup = num - 1;
        for (int g = 0; g < lastGroup; g++) {
            bytesGroup[g] = new byte[groupSize];
        }
        // 最后一组只存放剩余的行，行数正好整除时为满组
        bytesGroup[lastGroup] = new byte[(lastY == 0 ? maxYLineNum : lastY) * SEND_SIZE_X];
        for (int m = 0; m < height; m++) {
            for (int n = 0; n < SEND_SIZE_X; n++) {
                if (n == 0) {
                    // groupSize is a whole number of rows, so the modulo gives the row's offset in
                    // its group, e.g. row 321 lands at byte 50 of group 1.
                    bytesGroup[m / maxYLineNum][(m * SEND_SIZE_X) % groupSize] = 0x16;
                } else if (n == 1) {
                    bytesGroup[m / maxYLineNum][(m * SEND_SIZE_X + 1) % groupSize] = (byte) x;   // 行的字节宽度
                } else {
                    // 白色像素(-1)加1为0，黑色像素加1后最低位为1；8个像素合成1个字节
                    int px = 8 * n;
                    // Byte n covers pixels 8(n-2) to 8(n-2)+7, leftmost in the high bit; the byte
                    // cast keeps only the low 8 bits, dropping the high bits a black pixel still
                    // has after +1. This relies on binaryzation leaving only pure white and pure
                    // black.
                    int bits = (inputBitmap.getPixel(px - 16, m) + 1) << 7
                            | (inputBitmap.getPixel(px - 15, m) + 1) << 6
                            | (inputBitmap.getPixel(px - 14, m) + 1) << 5
                            | (inputBitmap.getPixel(px - 13, m) + 1) << 4
                            | (inputBitmap.getPixel(px - 12, m) + 1) << 3
                            | (inputBitmap.getPixel(px - 11, m) + 1) << 2
                            | (inputBitmap.getPixel(px - 10, m) + 1) << 1;
                    bytesGroup[m / maxYLineNum][(m * SEND_SIZE_X + n) % groupSize] =
                            (byte) (inputBitmap.getPixel(px - 9, m) + 1 | bits);
                }
            }
        }
        return bytesGroup;
    }

    /*
     * 功能：按灰度阈值将图片转换成黑白两色
     * */
    private static Bitmap binaryzation(Bitmap bitmap) {
        // Works on a mutable ARGB_8888 copy, so the input bitmap is not modified.
        Bitmap bm = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // threshold--黑白像素的阈值，像素灰度值小于等于此值时，转换成黑像素，反之，转换成白像素，该值越大，黑像素数量越多
        int threshold = 95;
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            int pixel;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    pixel = bm.getPixel(i, j);
                    int r = (pixel & 0xFF0000) >> 16;
                    int g = (pixel & 0xFF00) >> 8;
                    int b = (pixel & 0xFF);
                    // The weights sum to 65536, so the shift yields a 0..255 weighted luminance
                    // with alpha ignored; e.g. pure red gives 76, at most 95, so it turns black.
                    int gray = (r * 19595 + g * 38469 + b * 7472) >> 16;
                    pixel = gray > threshold ? 0xffffffff : 0xff000000;
                    bm.setPixel(i, j, pixel);
                }
            }
        }
        return bm;
    }
}
