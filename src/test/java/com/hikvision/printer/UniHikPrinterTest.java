/*
 * Checks UniHikPrinter against the HikPrint calls it makes, which StandIn records as strings in
 * StandIn.calls for in-order comparison. The port opens only when the power-line file exists:
 * openPort writes 1 to it and holds the serial port, and closePort writes 0 and releases it.
 * StandIn's two status words drive the page's status callback. One test calls HikPrint directly
 * with its port pointer.
 */
package com.hikvision.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONObject;
import com.caysn.autoreplyprint.AutoReplyPrint.StandIn;
import com.hikvision.hikprint.HikPrint;
import com.hikvision.serial.HikSerialPortClient;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.LongByReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The Hikvision printer's jobs, as a page calls UniHikPrinter; the printer is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UniHikPrinterTest {
    /**
     * The path is relative, so the file lives under the working directory; it is written before
     * each test and deleted after it.
     */
    private final File powerLine = new File("sys/class/ch9434_gpio/ch9434/gpio16_ch9434");
    private final UniHikPrinter printer = new UniHikPrinter();

    @Before
    public void powerLine() throws IOException {
        powerLine.getParentFile().mkdirs();
        Files.writeString(powerLine.toPath(), "0");
        // StandIn's status and call list are static and outlive a test, so both are reset before
        // each one.
        StandIn.setStatus(0, 0);
        StandIn.calls.clear();
    }

    @After
    public void close() {
        // Closing in @After releases the serial port even when a test fails midway. A second close
        // only returns false, as openPrintAndClose shows.
        printer.closePort();
        powerLine.delete();
    }

    private String lastCall() {
        return StandIn.calls.get(StandIn.calls.size() - 1);
    }

    @Test
    public void openPrintAndClose() throws IOException {
        assertTrue(printer.openPort());
        assertEquals("1", Files.readString(powerLine.toPath()));
        assertTrue(HikSerialPortClient.isHeld());

        printer.resetPrinter();
        // resetPrinter must send exactly these five calls in this order, ending with density 10,
        // speed 50 and encoding 0.
        assertEquals(List.of("CP_Pos_ResetPrinter()", "CP_Pos_SetPrintDensity(10)", "CP_Pos_SetPrintSpeed(50)",
                "CP_Pos_SetMultiByteMode()", "CP_Pos_SetMultiByteEncoding(0)"), StandIn.calls);
        assertTrue(printer.printText("Hello"));
        assertEquals("CP_Pos_PrintText(Hello)", lastCall());
        assertTrue(printer.printTextGBK("你好"));
        assertEquals("CP_Pos_PrintTextInGBK(你好)", lastCall());
        assertTrue(printer.printBarcode(73, "12345"));
        assertEquals("CP_Pos_PrintBarcode(73, 12345)", lastCall());
        assertTrue(printer.printQRCode(6, "qr"));
        // The first argument passes through unchanged, and a fixed 1 is added before the contents.
        assertEquals("CP_Pos_PrintQRCodeUseEpsonCmd(6, 1, qr)", lastCall());
        printer.printPDF417(3, 10, 2, 4, 1, "pdf");
        // printPDF417 takes six values, but the recorded call carries seven: a 0 is inserted
        // before the data.
        assertEquals("CP_Pos_PrintPDF417BarcodeUseEpsonCmd(3, 10, 2, 4, 1, 0, pdf)", lastCall());

        File png = new File("picture.png");
        Bitmap bitmap = Bitmap.createBitmap(192, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printer.printImageFromData(0, 0, png.getPath());
        // The 192 by 100 picture reaches the printer as 384 by 200 pixels of four bytes each. 384
        // times 4 gives the 1536-byte row stride, and 1536 times 200 gives the 307200-byte buffer.
        assertEquals("CP_Pos_PrintRasterImageFromPixels(byte[307200], 307200, 384, 200, 1536, 6, 0, 0)", lastCall());
        printer.printImageFromFile(384, 200, png.getPath(), 0, 1);
        assertEquals("CP_Pos_PrintRasterImageFromFile(384, 200, picture.png, 0, 1)", lastCall());
        png.delete();

        // Clearing here lets the next assertion see only the feed and setting calls below.
        StandIn.calls.clear();
        assertTrue(printer.feedLine(2));
        printer.feedDot(30);
        printer.feedPaperToTearPosition();
        assertTrue(printer.queryPrintResult(3000));
        printer.setPrintDensity(7);
        printer.setPrintSpeed(60);
        printer.setMultiByteMode();
        printer.setMultiByteEncoding(1);
        printer.setAlignment(1);
        printer.setHorizontalAbsolutePrintPosition(40);
        printer.setPrintFontSize(2);
        printer.setBarcodeHeight(80);
        printer.setBarcodeUnitWidth(3);
        // feedLine(2) appears as two CRLF text calls, and setPrintFontSize(2) as one text scale
        // call with 2 for both width and height.
        assertEquals(List.of("CP_Pos_PrintText(\r\n)", "CP_Pos_PrintText(\r\n)", "CP_Pos_FeedDot(30)",
                "CP_Label_FeedPaperToTearPosition()", "CP_Pos_QueryPrintResult(3000)", "CP_Pos_SetPrintDensity(7)",
                "CP_Pos_SetPrintSpeed(60)", "CP_Pos_SetMultiByteMode()", "CP_Pos_SetMultiByteEncoding(1)",
                "CP_Pos_SetAlignment(1)", "CP_Pos_SetHorizontalAbsolutePrintPosition(40)", "CP_Pos_SetTextScale(2, 2)",
                "CP_Pos_SetBarcodeHeight(80)", "CP_Pos_SetBarcodeUnitWidth(3)"), StandIn.calls);

        assertTrue(printer.closePort());
        // Once closed, the power line reads 0 again and the serial port is no longer held.
        // printText and queryPrintResult then return false, and a second close fails too.
        assertEquals("0", Files.readString(powerLine.toPath()));
        assertFalse(HikSerialPortClient.isHeld());
        assertFalse(printer.printText("after close"));
        assertFalse(printer.queryPrintResult(100));
        assertFalse(printer.closePort());
    }

    @Test
    public void noPowerLineNoPort() {
        // Without the power-line file openPort fails, and nothing reaches HikPrint: no call is
        // recorded and no port is held.
        powerLine.delete();
        assertFalse(printer.openPort());
        assertFalse(printer.printText("Hello"));
        assertFalse(HikSerialPortClient.isHeld());
        assertTrue(StandIn.calls.isEmpty());
    }

    @Test
    public void statusBitsReachThePage() {
        List<Object> statuses = new ArrayList<>();
        printer.openPort();
        printer.addPrinterStatusCallback(statuses::add);
        // Each setStatus call reaches the registered callback as a JSONObject whose printerStatus
        // is derived from the error word.
        StandIn.setStatus(1L << 2, 0);
        StandIn.setStatus(1L << 7, 0);
        StandIn.setStatus((1L << 7) | (1L << 2), 0);
        StandIn.setStatus(0, 1L << 6);
        // Error bit 2 maps to -3 and bit 7 to -8. With both set, bit 2 wins and gives -3, and a
        // bit set only in the second word leaves status 0.
        assertEquals(List.of(-3, -8, -3, 0), statuses.stream().map(s -> ((JSONObject) s).getIntValue("printerStatus")).toList());

        assertTrue(printer.removePrinterStatusCallback());
        StandIn.setStatus(1L << 2, 0);
        // After removePrinterStatusCallback the same bit-2 change adds nothing, so the list stays
        // at four entries.
        assertEquals(4, statuses.size());
        assertTrue(printer.addOpenCallback());
    }

    @Test
    public void otherSdkCallsReachThePrinter() {
        assertTrue(printer.enumCom());
        assertNotNull(HikPrint.getInstance().EnumCom());

        HikPrint hik = HikPrint.getInstance();
        Pointer port = hik.CP_Port_OpenCom("/dev/ttyWCH0", 115200, 8, 0, 0, 2, 1);
        assertTrue(hik.CP_Port_IsOpened(port));
        assertEquals("stand-in 1.0", hik.CP_Printer_GetPrinterFirmwareVersion(port));
        // The serial number set here is what the query below returns.
        assertTrue(hik.CP_Proto_SetSystemNameAndSerialNumber(port, "PDA", "SN-0042"));
        assertEquals("SN-0042", hik.CP_Proto_QuerySerialNumber(port, 1000));
        StandIn.setStatus(1L << 7, 1L << 6);
        LongByReference error = new LongByReference();
        LongByReference info = new LongByReference();
        // The first two LongByReference arguments receive the two status words set just above; the
        // third is not checked.
        assertTrue(hik.CP_Printer_GetPrinterStatusInfo(port, error, info, new LongByReference()));
        assertArrayEquals(new long[]{1L << 7, 1L << 6}, new long[]{error.getValue(), info.getValue()});
        // While error bit 7 is set the print-result query reports failure. Status is cleared
        // before the beep so that the beep succeeds.
        assertFalse(hik.CP_Pos_QueryPrintResult(port, 100));
        StandIn.setStatus(0, 0);
        assertTrue(hik.CP_Pos_Beep(port, 2, 100));
        assertEquals("CP_Pos_Beep(2, 100)", lastCall());
        assertTrue(hik.CP_Port_Close(port));
        // After CP_Port_Close the same pointer no longer works, so Beep returns false.
        assertFalse(hik.CP_Pos_Beep(port, 2, 100));
    }
}
