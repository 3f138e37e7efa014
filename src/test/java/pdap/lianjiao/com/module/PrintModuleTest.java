/*
 * Drives PrintModule as a page would. Each test sends JSON commands through sendControlCommand,
 * waits for the printEventListener event that carries the job's result and flag, and inspects the
 * byte arrays PrinterInstance recorded. PrinterInstance's attached and paperOut flags are static:
 * setup sets both to their working values, and tests flip them to reach the failure results.
 * onActivityCreate connects, and powerOff closes the printer after each test.
 */
package pdap.lianjiao.com.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.uc.pdasdk.Version;

import io.dcloud.feature.uniapp.UniSDKInstance;
import roco.iot.sdk.PrinterInstance;

/** The PDA printer's jobs, as a page calls PrintModule; the printer is the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintModuleTest {
    /**
     * Only events named printEventListener are added here, as the listener built in connect
     * filters by name.
     */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private PrintModule module;

    @Before
    public void connect() {
        // Both flags are static and errorPathsReachThePage changes them, so they are reset before
        // every test.
        PrinterInstance.attached = true;
        PrinterInstance.paperOut = false;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new PrintModule();
        module.mWXSDKInstance = new UniSDKInstance(activity, (name, params) -> {
            if (name.equals("printEventListener")) {
                events.add(params);
            }
        });
        module.onActivityCreate();
        // Idling delivers the connect event, which stays in events so a test can read it at index
        // 0. The bytes sent while connecting are cleared, so each test sees only its own job's
        // output.
        shadowOf(Looper.getMainLooper()).idle();
        PrinterInstance.received.clear();
    }

    @After
    public void powerOff() {
        module.powerOff();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String command) {
        // Clearing both lists before sending means lastEvent and received see only this command's
        // output.
        events.clear();
        PrinterInstance.received.clear();
        module.sendControlCommand(JSON.parseObject(command));
    }

    /** Waits for the event of a job that runs on its own thread. */
    private Map<String, Object> lastEvent() {
        // A job may finish on another thread, so the loop idles the main looper and yields until
        // an event arrives or 10 seconds pass.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A missing event fails with a message instead of an index error on the empty list.
        assertTrue("no event came", !events.isEmpty());
        return events.get(events.size() - 1);
    }

    private void assertResult(String result, String flag) {
        Map<String, Object> event = lastEvent();
        assertEquals(result, String.valueOf(event.get("result")));
        assertEquals(flag, event.get("flag"));
    }

    /**
     * A match must equal one recorded write exactly. Bytes split over two writes, or embedded in a
     * longer write, do not count.
     */
    private boolean received(byte... bytes) {
        return PrinterInstance.received.stream().anyMatch(b -> Arrays.equals(b, bytes));
    }

    private List<byte[]> bitmapSections() {
        List<byte[]> sections = new ArrayList<>();
        for (byte[] b : PrinterInstance.received) {
            // Bitmap row sections start with 0x16, and arrays of two bytes or fewer are skipped,
            // so only row data is counted.
            if (b.length > 2 && b[0] == 0x16) {
                sections.add(b);
            }
        }
        return sections;
    }

    private static String png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // NO_WRAP keeps the base64 on one line, so the data URL can sit inside a JSON string.
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void connectsOnCreateAndInitAndPowersOff() {
        assertEquals("1.18", Version.get());
        // The connect from setup is the first event; powerOff then reports PRINTER_CLOSED.
        assertEquals("PRINTER_CONNECT_SUCCESS", String.valueOf(events.get(0).get("result")));
        events.clear();
        module.powerOff();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PRINTER_CLOSED", String.valueOf(events.get(0).get("result")));

        module.init();
        shadowOf(Looper.getMainLooper()).idle();
        // After the clear, index 0 holds the closed event from powerOff, so the reconnect result
        // is at index 1.
        assertEquals("PRINTER_CONNECT_SUCCESS", String.valueOf(events.get(1).get("result")));
        // The bytes 10 00 are the firmware version request the assertion message names; init sends
        // them while connecting.
        assertTrue("firmware version asked", received((byte) 0x10, (byte) 0x00));

        module.powerOff();
        shadowOf(Looper.getMainLooper()).idle();
        PrinterInstance.attached = false;
        events.clear();
        module.init();
        shadowOf(Looper.getMainLooper()).idle();
        // With the device detached, init reports PRINTER_CONNECT_FAILED instead of success.
        assertEquals("PRINTER_CONNECT_FAILED", String.valueOf(events.get(0).get("result")));

        // a page whose first connect fails still hears of its jobs
        List<Map<String, Object>> pageEvents = new ArrayList<>();
        PrintModule page = new PrintModule();
        // This second page shares the first module's activity, and its listener keeps events of
        // every name.
        page.mWXSDKInstance = new UniSDKInstance(module.mWXSDKInstance.getUIContext(), (name, params) -> pageEvents.add(params));
        page.onActivityCreate();
        shadowOf(Looper.getMainLooper()).idle();
        page.sendControlCommand(JSON.parseObject("{name:'printTextNormal', flag:'c1', data:[{text:'x'}]}"));
        // Its connect failed, yet the job is still answered, with PRINTER_CLOSED.
        assertEquals("PRINTER_CLOSED", String.valueOf(pageEvents.get(pageEvents.size() - 1).get("result")));
    }

    @Test
    public void printTextNormalSendsTextAndStyles() {
        send("{name:'printTextNormal', flag:'t1', forwardMorePaper:40, data:["
                + "{text:'Hello', isBold:true, isDoubleWidth:true, align:1, lineHeight:30, concentration:10},"
                + "{printType:0, text:'世界'}]}");
        assertResult("PRINT_OK", "t1");
        // 1B 21 carries the style byte 28, which combines the bold and double-width flags the
        // first item sets. 1B 61 1 and 1B 33 30 carry its align and lineHeight values.
        assertTrue(received((byte) 0x1B, (byte) 0x21, (byte) 0x28));
        assertTrue(received((byte) 0x1B, (byte) 0x61, (byte) 1));
        assertTrue(received((byte) 0x1B, (byte) 0x33, (byte) 30));
        // Concentration 10 is followed by a check byte, 10 XOR 0x72.
        assertTrue(received((byte) 0x12, (byte) 0x60, (byte) 10, (byte) (10 ^ 0x72)));
        assertTrue(received("Hello".getBytes(StandardCharsets.UTF_8)));
        assertTrue(received("世界".getBytes(StandardCharsets.UTF_8)));
        byte[] last = PrinterInstance.received.get(PrinterInstance.received.size() - 1);
        // forwardMorePaper 40 becomes the last write, an ESC J feed of 40, after all the text.
        assertArrayEquals(new byte[]{0x1B, 0x4A, 40}, last);
    }

    @Test
    public void printBmpNormalAndMixNormalSendBitmapRows() {
        send("{name:'printBmpNormal', flag:'b1', data:[{printType:3, contents:'" + png(64, 10) + "'}]}");
        assertResult("PRINT_OK", "b1");
        List<byte[]> sections = bitmapSections();
        assertEquals(1, sections.size());
        // A 64-dot-wide image gives rows of 8 dot bytes plus 2 header bytes, so 10 rows make 100
        // bytes in one section. The first dot byte of an all-black image is FF.
        assertEquals(10 * (64 / 8 + 2), sections.get(0).length);
        assertEquals((byte) 0xFF, sections.get(0)[2]);

        send("{name:'printMixNormal', flag:'m1', data:[{text:'Total 12.00'},"
                + "{printType:1, contents:'6901234567892'},"
                + "{printType:2, contents:'https://example.com/r/1'},"
                + "{printType:3, contents:'" + png(40, 8) + "', isAlignCenter:false}]}");
        assertResult("PRINT_OK", "m1");
        assertTrue(received("Total 12.00".getBytes(StandardCharsets.UTF_8)));
        // The barcode, the QR code and the image each send their own bitmap section, three in all,
        // while the text goes out as text. The margin below is sent low byte first: (byte) 344 is
        // 88, and 88 plus 1 times 256 gives 344.
        assertEquals(3, bitmapSections().size());
        // the right-aligned image starts 344 dots in
        assertTrue(received((byte) 0x1D, (byte) 0x4C, (byte) 344, (byte) 1));
    }

    @Test
    public void labelJobsTearTheLabel() {
        // These three bytes are what the tests treat as the tear command that label jobs send.
        byte[] tear = {0x1F, 0x11, 0x01};
        send("{name:'prepareToPrintLabel'}");
        // With no flag in the command, the event's flag is the command name.
        assertResult("PREPARE_LABEL_OK", "prepareToPrintLabel");
        assertTrue(received(tear));

        send("{name:'printTextLabel', flag:'l1', data:[{text:'Label'}]}");
        assertResult("PRINT_OK", "l1");
        assertTrue(received("Label".getBytes(StandardCharsets.UTF_8)));
        // A text label ends with the tear command as its last write.
        assertArrayEquals(tear, PrinterInstance.received.get(PrinterInstance.received.size() - 1));

        send("{name:'printBmpLabel', flag:'l2', data:[{text:'No. 42', x:8, y:40},"
                + "{printType:1, contents:'6901234567892', left:8, top:60},"
                + "{printType:2, contents:'42'},"
                + "{printType:3, contents:'" + png(32, 32) + "', left:8, top:200}]}");
        assertResult("PRINT_OK", "l2");
        List<byte[]> sections = bitmapSections();
        assertEquals(1, sections.size());
        // Every item of a bitmap label is drawn onto one page, which is sent as a single section
        // of 280 rows of 50 bytes: 384 dots make 48 bytes, plus the 2 header bytes.
        assertEquals(280 * 50, sections.get(0).length);

        send("{name:'printMixLabel', flag:'l3', data:[{text:'Mix'}, {printType:2, contents:'42'}]}");
        assertResult("PRINT_OK", "l3");
        // The text and the QR code of this mixed label come out as one bitmap section.
        assertEquals(1, bitmapSections().size());
        assertTrue(received(tear));
    }

    @Test
    public void errorPathsReachThePage() {
        send("{name:'printTextNormal', flag:'e1', data:[{text:''}]}");
        // An item with empty text leaves nothing to print and yields NO_CONTENT.
        assertResult("NO_CONTENT", "e1");

        send("{flag:'e2', data:[{text:'x'}]}");
        // A command with no name fails with SEND_DATA_FAILED, and the test expects an empty flag
        // on its event.
        assertResult("SEND_DATA_FAILED", "");

        // an image item that does not decode fails the job with its flag
        String notAnImage = "bm90IGFuIGltYWdl";
        send("{name:'printBmpNormal', flag:'i1', data:[{printType:3, contents:'" + png(8, 8) + "'},"
                + "{printType:3, contents:'data:image/png;base64," + notAnImage + "'}]}");
        // The first image decodes but the second does not, and the whole job fails under its flag.
        // The next three sends check the same for each other job name that takes images.
        assertResult("SEND_DATA_FAILED", "i1");
        send("{name:'printMixNormal', flag:'i2', data:[{text:'x'}, {printType:3, contents:'" + notAnImage + "'}]}");
        assertResult("SEND_DATA_FAILED", "i2");
        send("{name:'printBmpLabel', flag:'i3', data:[{printType:3, contents:'" + notAnImage + "'}]}");
        assertResult("SEND_DATA_FAILED", "i3");
        send("{name:'printMixLabel', flag:'i4', data:[{printType:3, contents:'" + notAnImage + "'}]}");
        assertResult("SEND_DATA_FAILED", "i4");

        PrinterInstance.paperOut = true;
        send("{name:'printTextNormal', flag:'e3', data:[{text:'x'}]}");
        // With paperOut set, a text job reports NO_PAPER and label preparation reports
        // PREPARE_LABEL_NO_PAPER.
        assertEquals("NO_PAPER", String.valueOf(lastEvent().get("result")));
        send("{name:'prepareToPrintLabel'}");
        assertEquals("PREPARE_LABEL_NO_PAPER", String.valueOf(lastEvent().get("result")));
        PrinterInstance.paperOut = false;

        PrinterInstance.attached = false;
        send("{name:'printTextNormal', flag:'e4', data:[{text:'x'}]}");
        // A detached device makes the send fail with SEND_DATA_FAILED.
        assertEquals("SEND_DATA_FAILED", String.valueOf(lastEvent().get("result")));
        PrinterInstance.attached = true;

        module.powerOff();
        send("{name:'printTextLabel', flag:'e5', data:[{text:'x'}]}");
        // After powerOff a job is still answered, with PRINTER_CLOSED and its own flag; @After
        // then calls powerOff a second time.
        assertResult("PRINTER_CLOSED", "e5");
    }
}
