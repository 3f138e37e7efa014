/*
 * Drives a serial thermal printer through a single shared instance. connect opens the link,
 * switches printer power on through a control node and reads the firmware version to choose the
 * text encoding; close switches power off and drops the instance. Each print or label-preparation
 * job runs a fixed chain under one shared lock: paper check, margin movement, content sending,
 * then trailing movement. Steps send commands through sendByteData, and most compare the reply
 * read by readFeedback with an expected byte pattern. The first failing step reports its result
 * and ends the chain, and onResultSafely delivers every result to the listener on the main thread.
 */
package com.uc.pdasdk.print;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.uc.pdasdk.print.OnPrintListener.PrintResult;
import com.uc.pdasdk.utils.UsefulUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;

import roco.iot.sdk.PrinterInstance;

/**
 * The only instance is built in connect and held in the static printer field; every other member
 * is static and works through that instance.
 */
public class Printer extends PrinterInstance {

    /**
     * Used when connect receives a null listener; it only logs the two not-connected results and
     * ignores all others.
     */
    private static final OnPrintListener LISTENER_DEFAULT = (result, feedbackBytes, msgId) -> {
        if (result == PrintResult.PRINTER_CLOSED || result == PrintResult.PREPARE_LABEL_PRINTER_CLOSED) {
            Log.e("Printer", "printer is not connected!");
        }
    };
    /**
     * 浓度默认值
     */
    public static final int CONCENTRATION_DEFAULT = 8;
    /**
     * 标签打印时无需走纸的顶边距
     */
    public static final int TOP_NO_ACTION_LABEL = 52;
    /**
     * 普通单据打印时无需走纸的顶边距
     */
    public static final int TOP_NO_ACTION_NORMAL = 64;
    /**
     * Set by connect and cleared by close or a failed connection. Jobs check it before starting,
     * but each step reads it again, so a close in between surfaces as the NullPointerException the
     * jobs catch.
     */
    private static Printer printer = null;
    /**
     * 根据固件版本决定是否使用UTF-8编码
     */
    private static boolean needUTF8;
    /**
     * Replaced on every connect call, even when already connected; a posted callback reads this
     * field when it runs, not when it was posted.
     */
    private static OnPrintListener listener = LISTENER_DEFAULT;
    /**
     * Held by connect's firmware query and by every job, so only one command-and-reply exchange at
     * a time uses the port and writes the shared feedback field. close does not take it.
     */
    private static final Object lock = new Object();
    /**
     * Bound to the main looper, so listener calls made on worker threads are moved onto the main
     * thread.
     */
    private static final Handler CALLBACK_FOR_CHILD_THREAD = new Handler(Looper.getMainLooper());
    /**
     * 接收打印机反馈数据
     */
    private static byte[] feedback;
    private static final Intent INTENT_MCU_POWER_ON = new Intent("com.gpiou.update.printer.high");
    private static final Intent INTENT_MCU_POWER_OFF = new Intent("");
    /**
     * 打印机电源控制节点
     */
    private static final String PATH_POWER_CTRL = "";
    /**
     * connect writes the ON value before querying the printer, and close writes the OFF value
     * before closing the port.
     */
    private static final String VALUE_POWER_ON = "13 1 1";
    private static final String VALUE_POWER_OFF = "13 1 0";
    /**
     * Sent once in connect, which then waits for a 7-byte reply.
     */
    private static final byte[] CMD_GET_FIRMWARE_VERSION = {0x10, 0x00};
    /**
     * 查询是否缺纸
     */
    private static final byte[] CMD_CHECK_PAPER = {0x1F, 0x11, 0x00};
    /**
     * 走纸4dot
     */
    private static final byte[] CMD_FORWARD_PAPER_4 = {0x1B, 0x4A, 0x04};
    /**
     * 初始化
     */
    private static final byte[] CMD_INIT = {0x1B, 0x40};
    /**
     * 撕标签
     */
    private static final byte[] CMD_TEAR_LABEL = {0x1F, 0x11, 0x01};
    /**
     * 二次回纸
     */
    private static final byte[] CMD_SECOND_BACK_PAPER = {0x1F, 0x11, 0x02};
    /**
     * One-byte answers to CMD_CHECK_PAPER; any other answer, including none, fails the job in
     * firstCheckPaper.
     */
    private static final byte[] ANS_HAS_PAPER = {0x00};
    private static final byte[] ANS_NO_PAPER = {0x01};
    /**
     * Expected replies are compared as whole arrays, so a reply cut short by a timeout never
     * matches any of them.
     */
    private static final byte[] ANS_BACK_PAPER_OK = {0x1F, 0x5A, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_FORWARD_PAPER_OK = {0x1F, 0x5A, 0x02, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_FORWARD_PAPER_NO_PAPER = {0x1F, 0x5A, 0x02, 0x01, 0x0D, 0x0A};
    private static final byte[] ANS_PRINT_TEXT_OK = {0x1F, 0x5A, 0x03, 0x00, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_PRINT_TEXT_NO_PAPER = {0x1F, 0x5A, 0x03, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_PRINT_BMP_OK = {0x1F, 0x5A, 0x04, 0x00, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_PRINT_BMP_NO_PAPER = {0x1F, 0x5A, 0x04, 0x01, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_TEAR_LABEL_OK = {0x1F, 0x5A, 0x05, 0x00, 0x0D, 0x0A};
    private static final byte[] ANS_TEAR_LABEL_NO_PAPER = {0x1F, 0x5A, 0x05, 0x01, 0x0D, 0x0A};
    private static final byte[] ANS_BLACK_FLAG_NOT_FOUND = {0x1F, 0x5A, 0x05, 0x02, 0x0D, 0x0A};


    /**
     * Private, so connect is the only place an instance is created; the handler goes straight to
     * the SDK base class.
     */
    private Printer(Handler handler) {
        super(new File(""), 115200, handler);
    }

    /**
     * 连接打印机串口，开启打印机电源并查询固件版本
     *
     * @param handler  传给打印机连接的 {@link Handler}
     * @param listener 打印结果回调，传 {@code null} 时使用默认回调
     */
    public static void connect(Context context, Handler handler, OnPrintListener listener) {
        // 先设置回调，连接失败时之后的结果（如 PRINTER_CLOSED）也能回调给调用者
        Printer.listener = listener == null ? LISTENER_DEFAULT : listener;
        // If a printer already exists, connect only swaps the listener and ignores the handler
        // argument.
        if (printer == null) {
            printer = new Printer(handler);
            // 连接串口
            printer.openConnection();
            // On failure no callback is made and printer stays null, so later jobs report
            // PRINTER_CLOSED.
            if (!printer.isConnected()) {
                // 连接失败，销毁打印机
                printer = null;
                return;
            } else {
                // Power has to be on before the firmware query; the delay below gives the printer
                // time to start.
                writeNode(PATH_POWER_CTRL, VALUE_POWER_ON);
                // 开机后，需等待一段时间才可进行后续工作（查询信息）
                UsefulUtils.delay(600);
                // Locked because the query writes the shared feedback field and reads the port,
                // just as a job does.
                synchronized (lock) {
                    // 若请求固件版本失败，直接判定为不需要UTF8编码
                    if (sendByteData(CMD_GET_FIRMWARE_VERSION, "getFirmwareVersion")) {
                        // Waits up to 100 ms for 7 bytes; a partial reply is still turned into a
                        // version string, and only no reply at all falls back to no UTF-8.
                        feedback = readFeedback(7, 100, "getFirmwareVersion");
                        if (feedback != null) {
                            // Line breaks are stripped so they do not take part in the comparison
                            // below.
                            String firmwareVersion = new String(feedback).replaceAll("\r\n", "");
                            Log.i("FirmwareVersion", firmwareVersion);
                            // Compares the version string with a fixed string; the outcome selects
                            // the charset that getBytes uses for all later text.
                            needUTF8 = firmwareVersion.compareTo("") > 0;
                        } else {
                            needUTF8 = false;
                        }
                    } else {
                        needUTF8 = false;
                    }
                }
            }
        }
    }

    /**
     * Does nothing when not connected. It does not take lock, so a job already running may find
     * printer null midway; the job catches that as a NullPointerException and reports
     * PRINTER_CLOSED.
     */
    public static void close(Context context) {
        if (printer != null) {
            writeNode(PATH_POWER_CTRL, VALUE_POWER_OFF);
            printer.closeConnection();
            printer = null;
        }
    }

    /**
     * Replaces the node's content with data. An IOException is only printed, so a failed power
     * switch does not stop connect or close.
     */
    private static void writeNode(String path, String data) {
        try {
            FileWriter fw = new FileWriter(path);
            fw.write(data);
            fw.flush();
            fw.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 单据文本打印
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param backNoAction   打印后额外走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(TextData td, int topNoAction, int backNoAction, String tag, boolean async) {
        // These checks run on the caller's thread before any thread starts, so NO_CONTENT and
        // PRINTER_CLOSED are reported even for async calls, without taking the lock. A null td
        // throws here to the caller.
        if (td.text == null || td.text.isEmpty()) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        // Receipt sequence: check paper, move to the top margin (flag 1), print, then feed the
        // extra bottom length (flag 2). The || chain stops at the first step that returns false.
        // That step has already reported its own result, so PRINT_OK comes only from a full run.
        Runnable runnable = () -> {
            try {
                // Holding the lock for the whole sequence keeps the commands of concurrent jobs
                // from interleaving on the port; a second job waits here until the first ends.
                synchronized (lock) {
                    if (!firstCheckPaper(tag)
                            || !movePaper(1, topNoAction, backNoAction, tag)
                            || !printText(td, tag)
                            || !movePaper(2, topNoAction, backNoAction, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        // When async is false the job runs on the calling thread and blocks it for the whole
        // sequence, including a wait of up to 10 s for the text reply.
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * 单据图片打印
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param backNoAction   打印后额外走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(BitmapData bd, int topNoAction, int backNoAction, String tag, boolean async) {
        // Only the bitmap reference is checked here; a bitmap that yields no print bytes is
        // reported later by printBmp as NO_CONTENT.
        if (bd.bitmap == null) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        Runnable runnable = () -> {
            try {
                synchronized (lock) {
                    // Same receipt sequence as the text overload, with printBmp sending the image
                    // in sections.
                    if (!firstCheckPaper(tag)
                            || !movePaper(1, topNoAction, backNoAction, tag)
                            || !printBmp(bd, tag)
                            || !movePaper(2, topNoAction, backNoAction, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * 单据混合打印，依次打印 {@code dataList} 中的文本和图片
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param backNoAction   打印后额外走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(MixedData md, int topNoAction, int backNoAction, String tag, boolean async) {
        // Only emptiness is checked here; printMixed sorts the elements by type.
        if (md.dataList.size() == 0) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        Runnable runnable = () -> {
            try {
                synchronized (lock) {
                    // The top margin and bottom feed are applied once around the whole list, not
                    // around each part.
                    if (!firstCheckPaper(tag)
                            || !movePaper(1, topNoAction, backNoAction, tag)
                            || !printMixed(md, tag)
                            || !movePaper(2, topNoAction, backNoAction, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * 标签打印前的准备：检查纸张并撕标签，同步执行
     */
    public static void prepareToPrintLabel() {
        // Always runs synchronously on the caller's thread and reports PREPARE_LABEL_* results
        // instead of print results.
        if (printer == null) {
            onResultSafely(PrintResult.PREPARE_LABEL_PRINTER_CLOSED, "", "prepareToPrintLabel");
            return;
        }
        try {
            synchronized (lock) {
                // The exact tag "prepareToPrintLabel" is what makes firstCheckPaper, the tear step
                // and sendByteData choose PREPARE_LABEL_* results; a different tag switches them
                // to the print results.
                if (!firstCheckPaper("prepareToPrintLabel")
                        || !movePaper(3, 0, 0, "prepareToPrintLabel")) {
                    return;
                }
                onResultSafely(PrintResult.PREPARE_LABEL_OK, "", "prepareToPrintLabel");
            }
        } catch (NullPointerException e) {
            onResultSafely(PrintResult.PREPARE_LABEL_PRINTER_CLOSED, "", "prepareToPrintLabel when got lock");
            e.printStackTrace();
        }
    }

    /**
     * 标签文本打印
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(TextData td, int topNoAction, String tag, boolean async) {
        if (td.text == null || td.text.isEmpty()) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        Runnable runnable = () -> {
            try {
                synchronized (lock) {
                    // Label sequence: check paper, set the label top margin (flag 4), print, pull
                    // the paper back a second time (flag 5), then tear (flag 6). The back value is
                    // 0 because label overloads take no backNoAction.
                    if (!firstCheckPaper(tag)
                            || !movePaper(4, topNoAction, 0, tag)
                            || !printText(td, tag)
                            || !movePaper(5, topNoAction, 0, tag)
                            || !movePaper(6, topNoAction, 0, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * 标签图片打印
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(BitmapData bd, int topNoAction, String tag, boolean async) {
        if (bd.bitmap == null) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        Runnable runnable = () -> {
            try {
                synchronized (lock) {
                    // Same label sequence as the text overload, with the image sent in sections by
                    // printBmp.
                    if (!firstCheckPaper(tag)
                            || !movePaper(4, topNoAction, 0, tag)
                            || !printBmp(bd, tag)
                            || !movePaper(5, topNoAction, 0, tag)
                            || !movePaper(6, topNoAction, 0, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * 标签混合打印
     *
     * @param topNoAction    打印前顶部空走纸数
     * @param async          是否在新线程中打印
     */
    public static void print(MixedData md, int topNoAction, String tag, boolean async) {
        if (md.dataList.size() == 0) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag);
            return;
        }
        if (printer == null) {
            onResultSafely(PrintResult.PRINTER_CLOSED, "", tag);
            return;
        }

        Runnable runnable = () -> {
            try {
                synchronized (lock) {
                    // The top margin, second back-feed and tear are applied once around the whole
                    // list.
                    if (!firstCheckPaper(tag)
                            || !movePaper(4, topNoAction, 0, tag)
                            || !printMixed(md, tag)
                            || !movePaper(5, topNoAction, 0, tag)
                            || !movePaper(6, topNoAction, 0, tag)) {
                        return;
                    }
                    onResultSafely(PrintResult.PRINT_OK, "", tag);
                }
            } catch (NullPointerException e) {
                onResultSafely(PrintResult.PRINTER_CLOSED, "", tag + " when got lock");
                e.printStackTrace();
            }
        };
        if (async) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    /**
     * Sends the paper query and waits up to 1 s for one byte. Returns true only for the has-paper
     * byte. The no-paper byte gives NO_PAPER; anything else, including null after a timeout, gives
     * a failure result carrying the bytes as text. A failed send returns false after sendByteData
     * has reported it.
     */
    private static boolean firstCheckPaper(String tag) {
        String tag2 = tag + " firstCheckPaper";
        boolean isSendingSuccess = sendByteData(CMD_CHECK_PAPER, tag2);
        if (isSendingSuccess) {
            feedback = readFeedback(1, 1000, tag2);
            // An exact match with the preparation tag selects the PREPARE_LABEL_* variants.
            boolean b = Objects.equals(tag, "prepareToPrintLabel");
            if (Arrays.equals(feedback, ANS_NO_PAPER)) {
                onResultSafely(b ? PrintResult.PREPARE_LABEL_NO_PAPER : PrintResult.NO_PAPER, "", tag2);
                isSendingSuccess = false;
            } else if (!Arrays.equals(feedback, ANS_HAS_PAPER)) {
                onResultSafely(b ? PrintResult.PREPARE_LABEL_FAILED : PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                isSendingSuccess = false;
            }
        }
        return isSendingSuccess;
    }

    /**
     * 走纸/退纸/撕标签
     *
     * @param flag 1.单据顶边距 2.单据底部走纸 3、6.撕标签 4.标签顶边距 5.二次回纸
     */
    private static boolean movePaper(int flag, int top, int back, String tag) {
        // Returns true when the move succeeded or none was needed, and false after reporting a
        // failure. Flags 1 and 4 bring the paper to the requested top margin measured from a fixed
        // default; flag 2 feeds extra paper; flags 3 and 6 tear; flag 5 pulls paper back.
        String tag2;
        byte shortBack, longForward, longBack;
        boolean isSendingSuccess;
        switch (flag) {
            case 1:
                // Clamps the top margin to 8..304; for example, 5 becomes 8 and 400 becomes 304.
                if (top <= 8) {
                    top = 8;
                } else {
                    top = Math.min(top, 304);
                }
                // At the default margin the paper is already in place.
                if (top == TOP_NO_ACTION_NORMAL) {
                    // 无需任何操作
                    return true;
                }
                if (top < TOP_NO_ACTION_NORMAL) {
                    // Backs off 4 dots more than needed, then feeds 4 forward, so the net move is
                    // 64 - top dots back. For top 30: back 38, forward 4, net 34 back. With top at
                    // least 8, the back amount is at most 60.
                    longBack = (byte) (TOP_NO_ACTION_NORMAL + 4 - top);
                    // 多退4dot，退纸后再走纸4dot
                    tag2 = tag + " setTop " + top + " backPaper " + longBack;
                    isSendingSuccess = sendByteData(new byte[]{0x1B, 0x4B, longBack}, tag2);
                    if (isSendingSuccess) {
                        feedback = readFeedback(6, 2000, tag2);
                        if (Arrays.equals(feedback, ANS_BACK_PAPER_OK)) {
                            tag2 = tag + " setTop " + top + " forwardPaper " + 4;
                            isSendingSuccess = sendByteData(CMD_FORWARD_PAPER_4, tag2);
                            if (isSendingSuccess) {
                                feedback = readFeedback(6, 1000, tag2);
                                if (Arrays.equals(feedback, ANS_FORWARD_PAPER_NO_PAPER)) {
                                    onResultSafely(PrintResult.NO_PAPER, "", tag2);
                                    isSendingSuccess = false;
                                } else if (!Arrays.equals(feedback, ANS_FORWARD_PAPER_OK)) {
                                    onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                                    isSendingSuccess = false;
                                }
                            }
                        } else {
                            onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                            isSendingSuccess = false;
                        }
                    }
                } else {
                    // Feeds top - 64 dots, which is 1 to 240 after clamping. The byte cast keeps
                    // the low 8 bits, so the wire value is unchanged, but values above 127 show as
                    // negative in the log tag: top 200 gives 136, logged as -120.
                    longForward = (byte) (top - TOP_NO_ACTION_NORMAL);
                    tag2 = tag + " setTop " + top + " forwardPaper " + longForward;
                    isSendingSuccess = sendByteData(new byte[]{0x1B, 0x4A, longForward}, tag2);
                    if (isSendingSuccess) {
                        feedback = readFeedback(6, 3000, tag2);
                        if (Arrays.equals(feedback, ANS_FORWARD_PAPER_NO_PAPER)) {
                            onResultSafely(PrintResult.NO_PAPER, "", tag2);
                            isSendingSuccess = false;
                        } else if (!Arrays.equals(feedback, ANS_FORWARD_PAPER_OK)) {
                            onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                            isSendingSuccess = false;
                        }
                    }
                }
                return isSendingSuccess;
            case 2:
                // Clamps the extra bottom feed to 0..248, where 0 or less means nothing to do.
                // Amounts above 127 are logged as negative bytes; for example, 200 logs as -56.
                if (back <= 0) {
                    back = 0;
                } else {
                    back = Math.min(back, 248);
                }
                if (back == 0) {
                    // 无需任何操作
                    return true;
                }
                shortBack = (byte) back;
                tag2 = tag + " forwardMorePaper " + shortBack;
                isSendingSuccess = sendByteData(new byte[]{0x1B, 0x4A, shortBack}, tag2);
                if (isSendingSuccess) {
                    feedback = readFeedback(6, 3000, tag2);
                    if (Arrays.equals(feedback, ANS_FORWARD_PAPER_NO_PAPER)) {
                        onResultSafely(PrintResult.NO_PAPER, "", tag2);
                        isSendingSuccess = false;
                    } else if (!Arrays.equals(feedback, ANS_FORWARD_PAPER_OK)) {
                        onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                        isSendingSuccess = false;
                    }
                }
                return isSendingSuccess;
            case 3:
            case 6:
                // Tearing waits up to 5 s. Its reply can also report that the black flag was not
                // found, which becomes its own result.
                tag2 = tag + " tearLabel";
                isSendingSuccess = sendByteData(CMD_TEAR_LABEL, tag2);
                if (isSendingSuccess) {
                    feedback = readFeedback(6, 5000, tag2);
                    boolean b = Objects.equals(tag, "prepareToPrintLabel");
                    if (Arrays.equals(feedback, ANS_TEAR_LABEL_NO_PAPER)) {
                        onResultSafely(b ? PrintResult.PREPARE_LABEL_NO_PAPER : PrintResult.NO_PAPER, "", tag2);
                        isSendingSuccess = false;
                    } else if (Arrays.equals(feedback, ANS_BLACK_FLAG_NOT_FOUND)) {
                        onResultSafely(b ? PrintResult.PREPARE_LABEL_BLACK_FLAG_NOT_FOUND : PrintResult.BLACK_FLAG_NOT_FOUND, "", tag2);
                        isSendingSuccess = false;
                    } else if (!Arrays.equals(feedback, ANS_TEAR_LABEL_OK)) {
                        onResultSafely(b ? PrintResult.PREPARE_LABEL_FAILED : PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                        isSendingSuccess = false;
                    }
                }
                return isSendingSuccess;
            case 4:
                // Clamps the label top margin to 4..300, measured from the label default of 52.
                if (top <= 4) {
                    top = 4;
                } else {
                    top = Math.min(top, 300);
                }
                if (top == TOP_NO_ACTION_LABEL) {
                    // 无需任何操作
                    return true;
                }
                if (top < TOP_NO_ACTION_LABEL) {
                    // Same 4-dot overshoot as case 1: top 20 backs 36, feeds 4, net 32 back. Top 4
                    // gives the largest back amount, 52.
                    longBack = (byte) (TOP_NO_ACTION_LABEL + 4 - top);
                    tag2 = tag + " setTop " + top + " backPaper " + longBack;
                    isSendingSuccess = sendByteData(new byte[]{0x1B, 0x4B, longBack}, tag2);
                    if (isSendingSuccess) {
                        feedback = readFeedback(6, 2000, tag2);
                        if (Arrays.equals(feedback, ANS_BACK_PAPER_OK)) {
                            tag2 = tag + " setTop " + top + " forwardPaper " + 4;
                            isSendingSuccess = sendByteData(CMD_FORWARD_PAPER_4, tag2);
                            if (isSendingSuccess) {
                                feedback = readFeedback(6, 1000, tag2);
                                if (Arrays.equals(feedback, ANS_FORWARD_PAPER_NO_PAPER)) {
                                    onResultSafely(PrintResult.NO_PAPER, "", tag2);
                                    isSendingSuccess = false;
                                } else if (!Arrays.equals(feedback, ANS_FORWARD_PAPER_OK)) {
                                    onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                                    isSendingSuccess = false;
                                }
                            }
                        } else {
                            onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                            isSendingSuccess = false;
                        }
                    }
                } else {
                    // Feeds 1 to 248 dots; top 300 gives 248, logged as -8.
                    longForward = (byte) (top - TOP_NO_ACTION_LABEL);
                    tag2 = tag + " setTop " + top + " forwardPaper " + longForward;
                    isSendingSuccess = sendByteData(new byte[]{0x1B, 0x4A, longForward}, tag2);
                    if (isSendingSuccess) {
                        feedback = readFeedback(6, 3000, tag2);
                        if (Arrays.equals(feedback, ANS_FORWARD_PAPER_NO_PAPER)) {
                            onResultSafely(PrintResult.NO_PAPER, "", tag2);
                            isSendingSuccess = false;
                        } else if (!Arrays.equals(feedback, ANS_FORWARD_PAPER_OK)) {
                            onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                            isSendingSuccess = false;
                        }
                    }
                }
                return isSendingSuccess;
            case 5:
                // The second back-feed reply is compared only with the back-paper OK pattern, and
                // has no separate no-paper result.
                tag2 = tag + " secondBackPaper";
                isSendingSuccess = sendByteData(CMD_SECOND_BACK_PAPER, tag2);
                if (isSendingSuccess) {
                    feedback = readFeedback(6, 2000, tag2);
                    if (!Arrays.equals(feedback, ANS_BACK_PAPER_OK)) {
                        onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                        isSendingSuccess = false;
                    }
                }
                return isSendingSuccess;
        }
        // Reached only for a flag outside 1..6.
        return false;
    }

    /**
     * Sends CMD_INIT, then this block's concentration, alignment, line height and print mode, then
     * the text encoded by getBytes, and waits up to 10 s for the text reply. Returns false if a
     * setup send fails (sendByteData has already reported it) or if the reply is not the text-OK
     * pattern.
     */
    private static boolean printText(TextData td, String tag) {
        String tag2 = tag + " printText";
        boolean isSendingSuccess = sendByteData(CMD_INIT, tag2 + " init");
        if (isSendingSuccess
                && setConcentration(td.concentration, tag2)
                && setAlign(td.align, tag2)
                && setLineHeight(td.lineHeight, tag2)
                && setPrintMode(td.isBold, td.isDoubleHeight, td.isDoubleWidth, td.isUnderLine, tag2)) {
            isSendingSuccess = sendByteData(getBytes(td.text), tag2);
            if (isSendingSuccess) {
                feedback = readFeedback(7, 10000, tag2);
                if (Arrays.equals(feedback, ANS_PRINT_TEXT_NO_PAPER)) {
                    onResultSafely(PrintResult.NO_PAPER, "", tag2);
                    isSendingSuccess = false;
                } else if (!Arrays.equals(feedback, ANS_PRINT_TEXT_OK)) {
                    onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag2);
                    isSendingSuccess = false;
                }
            }
        } else {
            isSendingSuccess = false;
        }
        return isSendingSuccess;
    }

    /**
     * Splits the bitmap into sections with getPrintBytes. The left margin is set once, then
     * sections are sent one at a time, each followed by a wait of up to 15 s for the bitmap reply,
     * so a section goes out only after the previous one is acknowledged. Stops at the first failed
     * send or unexpected reply.
     */
    private static boolean printBmp(BitmapData bd, String tag) {
        byte[][] printBytes = bd.getPrintBytes();
        if (printBytes == null) {
            onResultSafely(PrintResult.NO_CONTENT, "", tag + "when getPrintBytes");
            return false;
        }
        String tag2 = tag + " printBmp";
        if (!sendByteData(CMD_INIT, tag2 + " init")
                || !setConcentration(bd.concentration, tag2)
                || !setLeft(bd.left, tag2)) {
            return false;
        }
        String tag3 = tag2 + " section ";
        boolean isSendingSuccess = false;
        int length = printBytes.length;
        // Tags count sections from 1, for example "section 2/5", so a failure log shows which part
        // of the image failed.
        for (int i = 0; i < length; i++) {
            // 打印第i块数据
            String tag4 = tag3 + (i + 1) + "/" + length;
            isSendingSuccess = sendByteData(printBytes[i], tag4);
            if (!isSendingSuccess) {
                break;
            }
            feedback = readFeedback(7, 15000, tag4);
            if (Arrays.equals(feedback, ANS_PRINT_BMP_NO_PAPER)) {
                onResultSafely(PrintResult.NO_PAPER, "", tag4);
                isSendingSuccess = false;
                break;
            } else if (!Arrays.equals(feedback, ANS_PRINT_BMP_OK)) {
                onResultSafely(PrintResult.PRINT_FAILED, Arrays.toString(feedback), tag4);
                isSendingSuccess = false;
                break;
            }
        }
        return isSendingSuccess;
    }

    /**
     * Prints the list in order, each element with its own printText or printBmp setup, and skips
     * elements of other types. Stops at the first failed part and returns its result; otherwise
     * returns the result of the last printed part.
     */
    private static boolean printMixed(MixedData md, String tag) {
        boolean isSendingSuccess = false;
        int length = md.dataList.size();
        for (int j = 0; j < length; j++) {
            Object object = md.dataList.get(j);
            // 打印第j部分数据
            String tag4 = tag + " printMixed part " + (j + 1) + "/" + length;
            if (object instanceof TextData) {
                isSendingSuccess = printText((TextData) object, tag4);
            } else if (object instanceof BitmapData) {
                isSendingSuccess = printBmp((BitmapData) object, tag4);
            } else {
                continue;
            }
            if (!isSendingSuccess) {
                break;
            }
        }
        return isSendingSuccess;
    }

    /**
     * @param concentration 浓度
     */
    private static boolean setConcentration(int concentration, String tag) {
        // The last byte is the value XORed with 0x72; for the default 8 that is 0x7A. Only the low
        // 8 bits of the value are sent.
        return sendByteData(new byte[]{0x12, 0x60, (byte) concentration, (byte) (concentration ^ 0x72)}, tag + " setConcentration " + concentration);
    }

    /**
     * @param align 对齐方式（0.左，1.中，2.右）
     */
    private static boolean setAlign(int align, String tag) {
        if (align == 0) {
            return true;
        }
        // Left alignment sends no command. Other values are sent as given, and the log names any
        // value other than 1 as right.
        return sendByteData(new byte[]{0x1B, 0x61, (byte) align}, tag + " setAlign " + (align == 1 ? "center" : "right"));
    }

    /**
     * @param lineHeight 行间距，0时不修改
     */
    private static boolean setLineHeight(int lineHeight, String tag) {
        if (lineHeight == 0) {
            return true;
        }
        // Only the low 8 bits are sent; for example, 300 goes out as 44.
        return sendByteData(new byte[]{0x1B, 0x33, (byte) lineHeight}, tag + " setLineHeight " + lineHeight);
    }

    /**
     * 打印模式选择
     *
     * @param isBold         加粗
     * @param isDoubleHeight 双倍高度
     * @param isDoubleWidth  双倍宽度
     * @param isUnderLine    下划线
     */
    private static boolean setPrintMode(boolean isBold, boolean isDoubleHeight, boolean isDoubleWidth, boolean isUnderLine, String tag) {
        // Each flag sets one bit of the third byte, so bold with underline gives 0x88. The command
        // is sent only when at least one bit is set.
        byte[] cmd = {0x1B, 0x21, 0x00};
        StringBuilder esc21 = new StringBuilder(tag).append(" setPrintMode");
        if (isBold) {
            // 0x08
            cmd[2] |= 1 << 3;
            esc21.append(" bold &");
        }
        if (isDoubleHeight) {
            // 0x10
            cmd[2] |= 1 << 4;
            esc21.append(" doubleHeight &");
        }
        if (isDoubleWidth) {
            // 0x20
            cmd[2] |= 1 << 5;
            esc21.append(" doubleWidth &");
        }
        if (isUnderLine) {
            // 0x80
            cmd[2] |= 1 << 7;
            esc21.append(" underline &");
        }
        if (cmd[2] != 0) {
            // Removes the trailing " &" left by the last flag, so "bold & underline &" becomes
            // "bold & underline".
            esc21.delete(esc21.length() - 2, esc21.length());
            return sendByteData(cmd, esc21.toString());
        }
        return true;
    }

    /**
     * 修改打印左边距
     */
    private static boolean setLeft(int left, String tag) {
        if (left > 0) {
            // The margin is sent low byte first: 300 gives 0x2C, 0x01. Zero or negative means no
            // change.
            return sendByteData(new byte[]{0x1D, 0x4C, (byte) left, (byte) (left >> 8)}, tag + " setLeft " + left);
        }
        return true;
    }

    /**
     * Sends one command through the instance and reports a failure itself: SEND_DATA_FAILED, or
     * the PREPARE_LABEL variant when msgId starts with the preparation tag. Callers therefore only
     * return false. Success means the SDK call returned 1. Uses printer without a null check.
     */
    private static boolean sendByteData(byte[] bytes, String msgId) {
        // 发送前先读走残留的反馈数据
        feedback = printer.read();
        if (feedback != null) {
            Log.i("before " + msgId + ", read dirty", Arrays.toString(feedback));
        }
        boolean isSendingSuccess = printer.sendByteData(bytes) == 1;
        // Large payloads such as bitmap sections are logged only up to their first 100 bytes.
        if (bytes.length <= 100) {
            Log.i(msgId + ", sent data is", Arrays.toString(bytes));
        } else {
            Log.i(msgId + ", first 100 bytes is", Arrays.toString(Arrays.copyOf(bytes, 100)));
        }
        if (!isSendingSuccess) {
            Log.e(msgId, "send data to printer failed");
            onResultSafely(msgId.startsWith("prepareToPrintLabel") ? PrintResult.PREPARE_LABEL_SEND_DATA_FAILED : PrintResult.SEND_DATA_FAILED, "", msgId);
        } else {
            Log.i(msgId, "send data to printer success");
        }
        return isSendingSuccess;
    }

    /**
     * 在 {@code waitTime} 毫秒内读取 {@code size} 字节的反馈，超时返回已读到的部分，未读到则返回 {@code null}
     */
    private static byte[] readFeedback(int size, int waitTime, String msgId) {
        // Polls printer.read in a loop without sleeping and joins the bytes of several reads.
        // Bytes beyond size in the last read are dropped: with size 6, reads of 4 and then 3 bytes
        // return the first 6. Callers compare the whole array with a pattern, so a partial or null
        // result always counts as a failure.
        byte[] aPartOfFeedback;
        byte[] feedback = new byte[size];
        int validIndex = 0;
        long timeMillis = System.currentTimeMillis() + waitTime;
        // The deadline is fixed at the call, so waitTime covers the whole wait, not the gap
        // between reads.
        while (System.currentTimeMillis() <= timeMillis) {
            aPartOfFeedback = printer.read();
            if (aPartOfFeedback != null) {
                Log.i(msgId + " aPartOfFeedback", Arrays.toString(aPartOfFeedback));
                int copySize = Math.min(size - validIndex, aPartOfFeedback.length);
                System.arraycopy(aPartOfFeedback, 0, feedback, validIndex, copySize);
                if ((validIndex += copySize) == size) {
                    Log.i(msgId + " feedback", Arrays.toString(feedback));
                    return feedback;
                }
            }
        }
        if (validIndex == 0) {
            feedback = null;
        } else {
            byte[] temp = new byte[validIndex];
            System.arraycopy(feedback, 0, temp, 0, validIndex);
            feedback = temp;
        }
        Log.e(msgId + " feedback", Arrays.toString(feedback));
        return feedback;
    }

    /**
     * 根据 {@link #needUTF8} 编码 {@code String}
     */
    private static byte[] getBytes(String string) {
        byte[] bytes;
        // The UTF-8 choice is made once in connect. Otherwise the fixed charset name below is
        // tried, and the platform default charset is used if the runtime rejects that name.
        if (needUTF8) {
            bytes = string.getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                bytes = string.getBytes("");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                bytes = string.getBytes();
            }
        }
        return bytes;
    }

    /**
     * Calls the current listener directly when already on the main thread. Otherwise it posts the
     * call to the main-looper handler, where it runs later without the job thread waiting for it.
     * The log line adds the feedback bytes only when a non-empty string is passed.
     */
    private static void onResultSafely(OnPrintListener.PrintResult result, String feedbackBytes, String msgId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onResult(result, feedbackBytes, msgId);
        } else {
            CALLBACK_FOR_CHILD_THREAD.post(() -> listener.onResult(result, feedbackBytes, msgId));
        }
        Log.i(msgId + " onResult", result.toString() + (feedbackBytes.equals("") ? feedbackBytes : ", feedbackBytes -> " + feedbackBytes));
    }
}
