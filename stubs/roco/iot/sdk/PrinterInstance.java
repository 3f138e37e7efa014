// Stand-in for the PDA's serial link and its receipt/label printer (a device).
package roco.iot.sdk;

import android.os.Handler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the PDA's serial link and the receipt/label printer behind it. It keeps every
 * command it is sent in {@link #received} and answers each one as that printer does, through
 * {@link #read()}. A run may take the paper out ({@link #paperOut}) or detach the printer
 * ({@link #attached}).
 */
public class PrinterInstance {
    /** Every byte array the printer was sent, in order. */
    public static final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    public static volatile boolean attached = true;
    public static volatile boolean paperOut = false;
    /** What the printer reports as its firmware version: 7 bytes. */
    public static final byte[] FIRMWARE_VERSION = "V2.01\r\n".getBytes(StandardCharsets.US_ASCII);

    private static final byte[] BACK_PAPER_OK = {0x1F, 0x5A, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] FORWARD_PAPER_OK = {0x1F, 0x5A, 0x02, 0x00, 0x0D, 0x0A};
    private static final byte[] FORWARD_PAPER_NO_PAPER = {0x1F, 0x5A, 0x02, 0x01, 0x0D, 0x0A};
    private static final byte[] PRINT_TEXT_OK = {0x1F, 0x5A, 0x03, 0x00, 0x00, 0x0D, 0x0A};
    private static final byte[] PRINT_TEXT_NO_PAPER = {0x1F, 0x5A, 0x03, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] PRINT_BMP_OK = {0x1F, 0x5A, 0x04, 0x00, 0x00, 0x0D, 0x0A};
    private static final byte[] PRINT_BMP_NO_PAPER = {0x1F, 0x5A, 0x04, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] TEAR_LABEL_OK = {0x1F, 0x5A, 0x05, 0x00, 0x0D, 0x0A};
    private static final byte[] TEAR_LABEL_NO_PAPER = {0x1F, 0x5A, 0x05, 0x01, 0x0D, 0x0A};

    private final Handler handler;
    private final Queue<byte[]> answers = new ConcurrentLinkedQueue<>();
    private volatile boolean connected;

    public PrinterInstance(File device, int baudrate, Handler handler) {
        this.handler = handler;
    }

    /** Tells the handler 101 when the printer answers, 102 when it does not. */
    public void openConnection() {
        connected = attached;
        handler.sendEmptyMessage(connected ? 101 : 102);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Tells the handler 103. */
    public void closeConnection() {
        connected = false;
        answers.clear();
        handler.sendEmptyMessage(103);
    }

    /** Returns 1 when the bytes were sent, -1 when the link is closed or the printer detached. */
    public int sendByteData(byte[] bytes) {
        if (!connected || !attached || bytes == null) {
            return -1;
        }
        received.add(bytes.clone());
        byte[] answer = answerTo(bytes);
        if (answer != null) {
            answers.add(answer);
        }
        return 1;
    }

    /** The printer's next answer, or null when it has said nothing more. */
    public byte[] read() {
        return answers.poll();
    }

    private static byte[] answerTo(byte[] cmd) {
        int b0 = cmd.length > 0 ? cmd[0] : -1;
        int b1 = cmd.length > 1 ? cmd[1] : -1;
        int b2 = cmd.length > 2 ? cmd[2] : -1;
        if (b0 == 0x10 && b1 == 0x00) {
            return FIRMWARE_VERSION.clone();
        }
        if (b0 == 0x1F && b1 == 0x11) {
            switch (b2) {
                case 0x00:  // paper check
                    return new byte[]{(byte) (paperOut ? 0x01 : 0x00)};
                case 0x01:  // tear label
                    return paperOut ? TEAR_LABEL_NO_PAPER : TEAR_LABEL_OK;
                case 0x02:  // second back paper
                    return BACK_PAPER_OK;
            }
        }
        if (b0 == 0x1B && b1 == 0x4A) {  // ESC J n: feed n dots
            return paperOut ? FORWARD_PAPER_NO_PAPER : FORWARD_PAPER_OK;
        }
        if (b0 == 0x1B && b1 == 0x4B) {  // ESC K n: back n dots
            return BACK_PAPER_OK;
        }
        if ((b0 == 0x1B && (b1 == 0x40 || b1 == 0x61 || b1 == 0x33 || b1 == 0x21))
                || (b0 == 0x12 && b1 == 0x60) || (b0 == 0x1D && b1 == 0x4C)) {
            return null;  // settings: init, align, line height, print mode, density, left margin
        }
        if (b0 == 0x16) {  // bitmap rows
            return paperOut ? PRINT_BMP_NO_PAPER : PRINT_BMP_OK;
        }
        return paperOut ? PRINT_TEXT_NO_PAPER : PRINT_TEXT_OK;
    }
}
