package com.uc.pdasdk.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import roco.iot.sdk.PrinterInstance;

/** The rules the print jobs rest on: bitmap rows and margins, text clamps, paper moves. */
@RunWith(RobolectricTestRunner.class)
public class PrintRulesTest {

    private static Bitmap black(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    private static byte[] row(BitmapData bd, int group, int row) {
        byte[] section = bd.getPrintBytes()[group];
        int length = (section[1] & 0xFF) + 2;
        return Arrays.copyOfRange(section, row * length, (row + 1) * length);
    }

    @Test
    public void bitmapRowsAndLeftMargin() {
        byte F = (byte) 0xFF;
        // right-aligned, width a multiple of 8: printed 184 dots in, straight from the bitmap
        BitmapData right = new BitmapData(black(200, 2), 8, false);
        assertEquals(184, right.left);
        byte[] expected = new byte[27];
        Arrays.fill(expected, F);
        expected[0] = 0x16;
        expected[1] = 25;
        assertArrayEquals(expected, row(right, 0, 1));

        // width 20 at 5: a 24-dot canvas 1 dot in, the image 4 dots into it
        BitmapData odd = new BitmapData(black(20, 1), 8, 5);
        assertEquals(1, odd.left);
        assertArrayEquals(new byte[]{0x16, 3, 0x0F, F, F}, row(odd, 0, 0));

        // past the page's right edge: a full 384-dot row, cut at the edge
        byte[] cut = row(new BitmapData(black(100, 1), 8, 300), 0, 0);
        assertEquals(50, cut.length);
        assertEquals(0, cut[38]);
        assertEquals(0x0F, cut[39]);
        assertEquals(F, cut[49]);

        // 16000-byte groups: 320 rows of 50 bytes, the rest in a last group
        byte[][] groups = new BitmapData(black(384, 700), 8, 0).getPrintBytes();
        assertEquals(3, groups.length);
        assertEquals(16000, groups[0].length);
        assertEquals(60 * 50, groups[2].length);
    }

    @Test
    public void textDataClamps() {
        TextData low = new TextData("a", 0, 5, 10, false, false, false, false);
        assertEquals(1, low.concentration);
        assertEquals(0, low.align);
        assertEquals(24, low.lineHeight);
        TextData high = new TextData("a", 30, 2, 300, false, false, false, false);
        assertEquals(20, high.concentration);
        assertEquals(2, high.align);
        assertEquals(255, high.lineHeight);
        assertEquals(0, new TextData("a", 8, 0, 0, false, false, false, false).lineHeight);
        assertEquals(null, new TextData("", 8, 0, 0, false, false, false, false).text);
    }

    /** The feed (ESC J) and back (ESC K) commands one text job sends. */
    private static List<String> moves(Runnable job) {
        PrinterInstance.received.clear();
        job.run();
        List<String> moves = new ArrayList<>();
        for (byte[] b : PrinterInstance.received) {
            if (b.length == 3 && b[0] == 0x1B && (b[1] == 0x4A || b[1] == 0x4B)) {
                moves.add((b[1] == 0x4A ? "J" : "K") + (b[2] & 0xFF));
            }
        }
        return moves;
    }

    @Test
    public void paperMovesForTopAndBottom() {
        List<OnPrintListener.PrintResult> results = new ArrayList<>();
        Printer.connect(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                (result, hex, tag) -> results.add(result));
        try {
            TextData td = new TextData("a", 8, 0, 0, false, false, false, false);
            // receipts: 64 dots need no move; less backs off 4 more and feeds 4; at most 304
            assertEquals(List.of(), moves(() -> Printer.print(td, 64, 0, "n", false)));
            assertEquals(List.of("J36"), moves(() -> Printer.print(td, 100, 0, "n", false)));
            assertEquals(List.of("K60", "J4"), moves(() -> Printer.print(td, 0, 0, "n", false)));
            assertEquals(List.of("J240", "J248"), moves(() -> Printer.print(td, 400, 500, "n", false)));
            // labels: 52 dots need no move; at least 4, at most 300
            assertEquals(List.of(), moves(() -> Printer.print(td, 52, "l", false)));
            assertEquals(List.of("K52", "J4"), moves(() -> Printer.print(td, 2, "l", false)));
            assertEquals(List.of("J248"), moves(() -> Printer.print(td, 300, "l", false)));
            assertEquals(7, results.stream().filter(r -> r == OnPrintListener.PrintResult.PRINT_OK).count());
        } finally {
            Printer.close(RuntimeEnvironment.getApplication());
        }
    }
}
