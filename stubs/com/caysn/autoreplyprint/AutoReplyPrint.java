// Stand-in for the Hikvision printer's native SDK and the printer behind it (a device).
package com.caysn.autoreplyprint;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

/**
 * Stand-in for the printer's native SDK, which HikPrint binds through JNA. Neither the native
 * library nor the printer can be had here: GetLibraryPath() gives null, so JNA binds the running
 * process, and every call is answered by its default method, which is the stand-in printer. Its
 * state, {@link StandIn}, is where a run reads what the printer received and changes its status.
 */
public interface AutoReplyPrint extends Library {
    AutoReplyPrint INSTANCE = Native.load(GetLibraryPath_Helper.GetLibraryPath(), AutoReplyPrint.class);

    class GetLibraryPath_Helper {
        /** null: the running process, which holds no such functions. */
        public static String GetLibraryPath() {
            return null;
        }
    }

    interface CP_OnPortOpenedEvent_Callback extends Callback {
        void CP_OnPortOpenedEvent(Pointer handle, String name, Pointer private_data);
    }

    interface CP_OnPortOpenFailedEvent_Callback extends Callback {
        void CP_OnPortOpenFailedEvent(Pointer handle, String name, Pointer private_data);
    }

    interface CP_OnPortClosedEvent_Callback extends Callback {
        void CP_OnPortClosedEvent(Pointer handle, Pointer private_data);
    }

    interface CP_OnPortWrittenEvent_Callback extends Callback {
        void CP_OnPortWrittenEvent(Pointer handle, Pointer buffer, int count, Pointer private_data);
    }

    interface CP_OnPortReceivedEvent_Callback extends Callback {
        void CP_OnPortReceivedEvent(Pointer handle, Pointer buffer, int count, Pointer private_data);
    }

    interface CP_OnPrinterStatusEvent_Callback extends Callback {
        void CP_OnPrinterStatusEvent(Pointer handle, long printer_error_status, long printer_info_status, Pointer private_data);
    }

    interface CP_OnPrinterReceivedEvent_Callback extends Callback {
        void CP_OnPrinterReceivedEvent(Pointer handle, int printer_received_byte_count, Pointer private_data);
    }

    interface CP_OnPrinterPrintedEvent_Callback extends Callback {
        void CP_OnPrinterPrintedEvent(Pointer handle, int printer_printed_page_id, Pointer private_data);
    }

    /**
     * The stand-in printer: its open handles, what it received, its status bits and the callbacks
     * that want to hear of them.
     */
    final class StandIn {
        /** Every call the printer received on an open handle, as "name(arg, arg, …)". */
        public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        private static final Set<Long> open = ConcurrentHashMap.newKeySet();
        private static final AtomicLong lastHandle = new AtomicLong(0x1000);
        private static final Map<Callback, Pointer> callbacks = Collections.synchronizedMap(new LinkedHashMap<>());
        private static volatile Pointer current = Pointer.NULL;
        private static volatile long errorStatus;
        private static volatile long infoStatus;
        private static volatile long receivedBytes;
        private static volatile String serialNumber = "";

        /** Changes the printer's status bits and tells every status callback. */
        public static void setStatus(long error_status, long info_status) {
            errorStatus = error_status;
            infoStatus = info_status;
            // In this stub, status events fire only when a run calls setStatus, and they carry the
            // last opened handle, or NULL once it is closed. The SDK reports status from the
            // printer on its own.
            tell(CP_OnPrinterStatusEvent_Callback.class, (cb, data) -> cb.CP_OnPrinterStatusEvent(current, error_status, info_status, data));
        }

        static boolean isOpen(Pointer handle) {
            return handle != null && open.contains(Pointer.nativeValue(handle));
        }

        /** Keeps the call when the handle is open; false for a NULL or closed handle. */
        static boolean record(Pointer handle, String name, Object... args) {
            if (!isOpen(handle)) {
                return false;
            }
            StringBuilder call = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof byte[]) {
                    // This count covers only byte[] and text payloads (text as UTF-8), summed over
                    // every handle and never reset. Integer arguments and command bytes add
                    // nothing to it.
                    receivedBytes += ((byte[]) arg).length;
                    arg = "byte[" + ((byte[]) arg).length + "]";
                } else if (arg instanceof int[]) {
                    arg = Arrays.toString((int[]) arg);
                } else if (arg instanceof String || arg instanceof WString) {
                    receivedBytes += arg.toString().getBytes(StandardCharsets.UTF_8).length;
                }
                call.append(i == 0 ? "" : ", ").append(arg);
            }
            calls.add(call.append(')').toString());
            return true;
        }

        static Pointer open(String name) {
            Pointer handle = new Pointer(lastHandle.incrementAndGet());
            open.add(Pointer.nativeValue(handle));
            current = handle;
            tell(CP_OnPortOpenedEvent_Callback.class, (cb, data) -> cb.CP_OnPortOpenedEvent(handle, name, data));
            return handle;
        }

        static boolean close(Pointer handle) {
            if (handle == null || !open.remove(Pointer.nativeValue(handle))) {
                return false;
            }
            if (handle.equals(current)) {
                current = Pointer.NULL;
            }
            tell(CP_OnPortClosedEvent_Callback.class, (cb, data) -> cb.CP_OnPortClosedEvent(handle, data));
            return true;
        }

        static boolean addCallback(Callback callback, Pointer private_data) {
            if (callback == null) {
                return false;
            }
            callbacks.put(callback, private_data);
            return true;
        }

        static boolean removeCallback(Callback callback) {
            synchronized (callbacks) {
                if (!callbacks.containsKey(callback)) {
                    return false;
                }
                callbacks.remove(callback);
                return true;
            }
        }

        /** Calls every registered callback of the type with its private data. */
        private static <T extends Callback> void tell(Class<T> type, BiConsumer<T, Pointer> call) {
            List<Map.Entry<Callback, Pointer>> registered;
            synchronized (callbacks) {
                registered = new ArrayList<>(callbacks.entrySet());
            }
            for (Map.Entry<Callback, Pointer> e : registered) {
                if (type.isInstance(e.getKey())) {
                    call.accept(type.cast(e.getKey()), e.getValue());
                }
            }
        }

        /** Writes text into buf, as far as it fits; gives the bytes it needs. */
        static int copyOut(String text, byte[] buf, int cbBuf, IntByReference pcbNeeded) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            if (pcbNeeded != null) {
                pcbNeeded.setValue(bytes.length);
            }
            if (buf != null) {
                System.arraycopy(bytes, 0, buf, 0, Math.min(Math.min(cbBuf, buf.length), bytes.length));
            }
            return bytes.length;
        }
    }

    default String CP_Library_Version() {
        // The SDK returns its native library's version; here it is a fixed string.
        return "stand-in 1.0";
    }

    /** The machine's serial ports, each path ended by NUL. */
    default int CP_Port_EnumCom(byte[] pBuf, int cbBuf, IntByReference pcbNeeded) {
        String[] paths = new SerialPortFinder().getAllDevicesPath();
        StringBuilder all = new StringBuilder();
        for (String path : paths) {
            all.append(path).append('\0');
        }
        return StandIn.copyOut(all.toString(), pBuf, cbBuf, pcbNeeded);
    }

    default Pointer CP_Port_OpenCom(String name, int baudrate, int databits, int parity, int stopbits, int flowcontrol, int autoreplymode) {
        // Opening always succeeds here, whatever the name or serial settings, and open-failed
        // callbacks are never called. The SDK returns NULL when a port cannot be opened.
        return StandIn.open(name);
    }

    /** Bytes waiting to be read from the printer: it sends none unasked. */
    default int CP_Port_Available(Pointer handle) {
        return StandIn.isOpen(handle) ? 0 : -1;
    }

    default boolean CP_Port_IsOpened(Pointer handle) {
        return StandIn.isOpen(handle);
    }

    default boolean CP_Port_Close(Pointer handle) {
        return StandIn.close(handle);
    }

    /** A 58 mm printer: 48 mm and 8 dots a millimetre give its 384 dots; the length is the roll's. */
    default boolean CP_Printer_GetPrinterResolutionInfo(Pointer handle, IntByReference width_mm, IntByReference height_mm, IntByReference dots_per_mm) {
        if (!StandIn.isOpen(handle)) {
            return false;
        }
        width_mm.setValue(48);
        // Every open handle reports these same fixed values, whatever device is attached.
        height_mm.setValue(0);
        dots_per_mm.setValue(8);
        return true;
    }

    default int CP_Printer_GetPrinterFirmwareVersion(Pointer handle, byte[] pBuf, int cbBuf, IntByReference pcbNeeded) {
        if (!StandIn.isOpen(handle)) {
            return -1;
        }
        return StandIn.copyOut("stand-in 1.0", pBuf, cbBuf, pcbNeeded);
    }

    default boolean CP_Printer_GetPrinterStatusInfo(Pointer handle, LongByReference printer_error_status, LongByReference printer_info_status, LongByReference timestamp_ms) {
        if (!StandIn.isOpen(handle)) {
            return false;
        }
        printer_error_status.setValue(StandIn.errorStatus);
        printer_info_status.setValue(StandIn.infoStatus);
        // The timestamp is the time of this call, not of any report from a device.
        timestamp_ms.setValue(System.currentTimeMillis());
        return true;
    }

    default boolean CP_Printer_GetPrinterReceivedInfo(Pointer handle, IntByReference printer_received_byte_count, LongByReference timestamp_ms) {
        if (!StandIn.isOpen(handle)) {
            return false;
        }
        printer_received_byte_count.setValue((int) StandIn.receivedBytes);
        timestamp_ms.setValue(System.currentTimeMillis());
        return true;
    }

    /** Everything sent was printed unless the printer reports an error. */
    default boolean CP_Pos_QueryPrintResult(Pointer handle, int timeout) {
        // The timeout is only recorded; the answer comes at once, from the error bits a run last
        // set through setStatus.
        return StandIn.record(handle, "CP_Pos_QueryPrintResult", timeout) && StandIn.errorStatus == 0;
    }

    /** A mains-powered printer: always full. */
    default int CP_Proto_QueryBatteryLevel(Pointer handle, int timeout) {
        // The timeout is ignored and no device is queried.
        return StandIn.isOpen(handle) ? 100 : -1;
    }

    default int CP_Proto_QuerySerialNumber(Pointer handle, byte[] pBuf, int cbBuf, int timeout) {
        if (!StandIn.isOpen(handle)) {
            return -1;
        }
        // The number is empty until CP_Proto_SetSystemNameAndSerialNumber sets it, is shared by
        // every handle, and lives only in memory. The timeout is ignored.
        return StandIn.copyOut(StandIn.serialNumber, pBuf, cbBuf, null);
    }

    default boolean CP_Proto_SetSystemNameAndSerialNumber(Pointer handle, String systemName, String serialNumber) {
        if (!StandIn.record(handle, "CP_Proto_SetSystemNameAndSerialNumber", systemName, serialNumber)) {
            return false;
        }
        StandIn.serialNumber = serialNumber;
        return true;
    }

    default boolean CP_Port_AddOnPortOpenedEvent(CP_OnPortOpenedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Port_AddOnPortOpenFailedEvent(CP_OnPortOpenFailedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Port_AddOnPortClosedEvent(CP_OnPortClosedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Port_AddOnPortWrittenEvent(CP_OnPortWrittenEvent_Callback callback, Pointer private_data) {
        // Written and received callbacks, like the printer received and printed ones, are stored
        // but never called by this stub. The SDK raises them as data moves.
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Port_AddOnPortReceivedEvent(CP_OnPortReceivedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Port_RemoveOnPortOpenedEvent(CP_OnPortOpenedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Port_RemoveOnPortOpenFailedEvent(CP_OnPortOpenFailedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Port_RemoveOnPortClosedEvent(CP_OnPortClosedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Port_RemoveOnPortWrittenEvent(CP_OnPortWrittenEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Port_RemoveOnPortReceivedEvent(CP_OnPortReceivedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Printer_AddOnPrinterStatusEvent(CP_OnPrinterStatusEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Printer_AddOnPrinterReceivedEvent(CP_OnPrinterReceivedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Printer_AddOnPrinterPrintedEvent(CP_OnPrinterPrintedEvent_Callback callback, Pointer private_data) {
        return StandIn.addCallback(callback, private_data);
    }

    default boolean CP_Printer_RemoveOnPrinterStatusEvent(CP_OnPrinterStatusEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Printer_RemoveOnPrinterReceivedEvent(CP_OnPrinterReceivedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Printer_RemoveOnPrinterPrintedEvent(CP_OnPrinterPrintedEvent_Callback callback) {
        return StandIn.removeCallback(callback);
    }

    default boolean CP_Pos_Beep(Pointer handle, int nBeepCount, int nBeepMs) {
        // Every print and settings call here only records itself through StandIn.record and sends
        // nothing. It returns true for any open handle, whatever its arguments.
        return StandIn.record(handle, "CP_Pos_Beep", nBeepCount, nBeepMs);
    }

    default boolean CP_Pos_FeedAndHalfCutPaper(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_FeedAndHalfCutPaper");
    }

    default boolean CP_Pos_FullCutPaper(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_FullCutPaper");
    }

    default boolean CP_Pos_HalfCutPaper(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_HalfCutPaper");
    }

    default boolean CP_Pos_FeedDot(Pointer handle, int numDots) {
        return StandIn.record(handle, "CP_Pos_FeedDot", numDots);
    }

    default boolean CP_Pos_PrintSelfTestPage(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_PrintSelfTestPage");
    }

    default boolean CP_Pos_PrintText(Pointer handle, String pszText) {
        return StandIn.record(handle, "CP_Pos_PrintText", pszText);
    }

    default boolean CP_Pos_PrintTextInUTF8(Pointer handle, WString pwszText) {
        return StandIn.record(handle, "CP_Pos_PrintTextInUTF8", pwszText);
    }

    default boolean CP_Pos_PrintTextInGBK(Pointer handle, WString pwszText) {
        return StandIn.record(handle, "CP_Pos_PrintTextInGBK", pwszText);
    }

    default boolean CP_Pos_PrintTextInBIG5(Pointer handle, WString pwszText) {
        return StandIn.record(handle, "CP_Pos_PrintTextInBIG5", pwszText);
    }

    default boolean CP_Pos_PrintTextInShiftJIS(Pointer handle, WString pwszText) {
        return StandIn.record(handle, "CP_Pos_PrintTextInShiftJIS", pwszText);
    }

    default boolean CP_Pos_PrintTextInEUCKR(Pointer handle, WString pwszText) {
        return StandIn.record(handle, "CP_Pos_PrintTextInEUCKR", pwszText);
    }

    default boolean CP_Pos_PrintBarcode(Pointer handle, int nBarcodeType, String pszBarcodeData) {
        return StandIn.record(handle, "CP_Pos_PrintBarcode", nBarcodeType, pszBarcodeData);
    }

    default boolean CP_Pos_PrintQRCode(Pointer handle, int nVersion, int nECCLevel, String pszQRCodeData) {
        return StandIn.record(handle, "CP_Pos_PrintQRCode", nVersion, nECCLevel, pszQRCodeData);
    }

    default boolean CP_Pos_PrintQRCodeUseEpsonCmd(Pointer handle, int nQRCodeUnitWidth, int nECCLevel, String pszQRCodeData) {
        return StandIn.record(handle, "CP_Pos_PrintQRCodeUseEpsonCmd", nQRCodeUnitWidth, nECCLevel, pszQRCodeData);
    }

    default boolean CP_Pos_PrintQRCodeUseImageCmd(Pointer handle, String str, int nVersion, int nQRCodeUnitWidth, int nECCLevel, int compression_method) {
        return StandIn.record(handle, "CP_Pos_PrintQRCodeUseImageCmd", str, nVersion, nQRCodeUnitWidth, nECCLevel, compression_method);
    }

    default boolean CP_Pos_PrintDoubleQRCode(Pointer handle, int nQRCodeUnitWidth, int nQR1Position, int nQR1Version, int nQR1ECCLevel, String pszQR1Data, int nQR2Position, int nQR2Version, int nQR2ECCLevel, String pszQR2Data) {
        return StandIn.record(handle, "CP_Pos_PrintDoubleQRCode", nQRCodeUnitWidth, nQR1Position, nQR1Version, nQR1ECCLevel, pszQR1Data, nQR2Position, nQR2Version, nQR2ECCLevel, pszQR2Data);
    }

    default boolean CP_Pos_PrintPDF417BarcodeUseEpsonCmd(Pointer handle, int columnCount, int rowCount, int unitWidth, int rowHeight, int nECCLevel, int dataProcessingMode, String pszPDF417Data) {
        return StandIn.record(handle, "CP_Pos_PrintPDF417BarcodeUseEpsonCmd", columnCount, rowCount, unitWidth, rowHeight, nECCLevel, dataProcessingMode, pszPDF417Data);
    }

    default boolean CP_Pos_PrintRasterImageFromFile(Pointer handle, int dstw, int dsth, String pszFile, int binaryzation_method, int compression_method) {
        return StandIn.record(handle, "CP_Pos_PrintRasterImageFromFile", dstw, dsth, pszFile, binaryzation_method, compression_method);
    }

    default boolean CP_Pos_PrintRasterImageFromPixels(Pointer handle, byte[] img_data, int img_datalen, int img_width, int img_height, int img_stride, int img_format, int binaryzation_method, int compression_method) {
        return StandIn.record(handle, "CP_Pos_PrintRasterImageFromPixels", img_data, img_datalen, img_width, img_height, img_stride, img_format, binaryzation_method, compression_method);
    }

    default boolean CP_Pos_PrintHorizontalLine(Pointer handle, int nLineStartPosition, int nLineEndPosition) {
        return StandIn.record(handle, "CP_Pos_PrintHorizontalLine", nLineStartPosition, nLineEndPosition);
    }

    default boolean CP_Pos_PrintHorizontalLineSpecifyThickness(Pointer handle, int nLineStartPosition, int nLineEndPosition, int nLineThickness) {
        return StandIn.record(handle, "CP_Pos_PrintHorizontalLineSpecifyThickness", nLineStartPosition, nLineEndPosition, nLineThickness);
    }

    default boolean CP_Pos_PrintMultipleHorizontalLinesAtOneRow(Pointer handle, int nLineCount, int[] pLineStartPosition, int[] pLineEndPosition) {
        return StandIn.record(handle, "CP_Pos_PrintMultipleHorizontalLinesAtOneRow", nLineCount, pLineStartPosition, pLineEndPosition);
    }

    default boolean CP_Pos_ResetPrinter(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_ResetPrinter");
    }

    default boolean CP_Pos_SetPrintSpeed(Pointer handle, int nSpeed) {
        return StandIn.record(handle, "CP_Pos_SetPrintSpeed", nSpeed);
    }

    default boolean CP_Pos_SetPrintDensity(Pointer handle, int nDensity) {
        return StandIn.record(handle, "CP_Pos_SetPrintDensity", nDensity);
    }

    default boolean CP_Pos_SetMultiByteMode(Pointer handle) {
        return StandIn.record(handle, "CP_Pos_SetMultiByteMode");
    }

    default boolean CP_Pos_SetMultiByteEncoding(Pointer handle, int nEncoding) {
        return StandIn.record(handle, "CP_Pos_SetMultiByteEncoding", nEncoding);
    }

    default boolean CP_Pos_SetPrintAreaLeftMargin(Pointer handle, int nLeftMargin) {
        return StandIn.record(handle, "CP_Pos_SetPrintAreaLeftMargin", nLeftMargin);
    }

    default boolean CP_Pos_SetPrintAreaWidth(Pointer handle, int nWidth) {
        return StandIn.record(handle, "CP_Pos_SetPrintAreaWidth", nWidth);
    }

    default boolean CP_Pos_SetHorizontalAbsolutePrintPosition(Pointer handle, int nPosition) {
        return StandIn.record(handle, "CP_Pos_SetHorizontalAbsolutePrintPosition", nPosition);
    }

    default boolean CP_Pos_SetHorizontalRelativePrintPosition(Pointer handle, int nPosition) {
        return StandIn.record(handle, "CP_Pos_SetHorizontalRelativePrintPosition", nPosition);
    }

    default boolean CP_Pos_SetVerticalAbsolutePrintPosition(Pointer handle, int nPosition) {
        return StandIn.record(handle, "CP_Pos_SetVerticalAbsolutePrintPosition", nPosition);
    }

    default boolean CP_Pos_SetVerticalRelativePrintPosition(Pointer handle, int nPosition) {
        return StandIn.record(handle, "CP_Pos_SetVerticalRelativePrintPosition", nPosition);
    }

    default boolean CP_Pos_SetAlignment(Pointer handle, int nAlignment) {
        return StandIn.record(handle, "CP_Pos_SetAlignment", nAlignment);
    }

    default boolean CP_Pos_SetTextScale(Pointer handle, int nWidthScale, int nHeightScale) {
        return StandIn.record(handle, "CP_Pos_SetTextScale", nWidthScale, nHeightScale);
    }

    default boolean CP_Pos_SetAsciiTextFontType(Pointer handle, int nFontType) {
        return StandIn.record(handle, "CP_Pos_SetAsciiTextFontType", nFontType);
    }

    default boolean CP_Pos_SetTextBold(Pointer handle, int nBold) {
        return StandIn.record(handle, "CP_Pos_SetTextBold", nBold);
    }

    default boolean CP_Pos_SetTextUnderline(Pointer handle, int nUnderline) {
        return StandIn.record(handle, "CP_Pos_SetTextUnderline", nUnderline);
    }

    default boolean CP_Pos_SetTextUpsideDown(Pointer handle, int nUpsideDown) {
        return StandIn.record(handle, "CP_Pos_SetTextUpsideDown", nUpsideDown);
    }

    default boolean CP_Pos_SetTextWhiteOnBlack(Pointer handle, int nWhiteOnBlack) {
        return StandIn.record(handle, "CP_Pos_SetTextWhiteOnBlack", nWhiteOnBlack);
    }

    default boolean CP_Pos_SetTextRotate(Pointer handle, int nRotate) {
        return StandIn.record(handle, "CP_Pos_SetTextRotate", nRotate);
    }

    default boolean CP_Pos_SetTextLineHeight(Pointer handle, int nLineHeight) {
        return StandIn.record(handle, "CP_Pos_SetTextLineHeight", nLineHeight);
    }

    default boolean CP_Pos_SetAsciiTextCharRightSpacing(Pointer handle, int nSpacing) {
        return StandIn.record(handle, "CP_Pos_SetAsciiTextCharRightSpacing", nSpacing);
    }

    default boolean CP_Pos_SetKanjiTextCharSpacing(Pointer handle, int nLeftSpacing, int nRightSpacing) {
        return StandIn.record(handle, "CP_Pos_SetKanjiTextCharSpacing", nLeftSpacing, nRightSpacing);
    }

    default boolean CP_Pos_SetBarcodeUnitWidth(Pointer handle, int nBarcodeUnitWidth) {
        return StandIn.record(handle, "CP_Pos_SetBarcodeUnitWidth", nBarcodeUnitWidth);
    }

    default boolean CP_Pos_SetBarcodeHeight(Pointer handle, int nBarcodeHeight) {
        return StandIn.record(handle, "CP_Pos_SetBarcodeHeight", nBarcodeHeight);
    }

    default boolean CP_Pos_SetBarcodeReadableTextFontType(Pointer handle, int nFontType) {
        return StandIn.record(handle, "CP_Pos_SetBarcodeReadableTextFontType", nFontType);
    }

    default boolean CP_Pos_SetBarcodeReadableTextPosition(Pointer handle, int nTextPosition) {
        return StandIn.record(handle, "CP_Pos_SetBarcodeReadableTextPosition", nTextPosition);
    }

    default boolean CP_Proto_SetPTPBasicParameters(Pointer handle, int baudrate, int codepage, int density, int asciiFontType, int lineFeed, int idleTime, int powerOffTime, int maxFeedLength, int pageLength) {
        return StandIn.record(handle, "CP_Proto_SetPTPBasicParameters", baudrate, codepage, density, asciiFontType, lineFeed, idleTime, powerOffTime, maxFeedLength, pageLength);
    }

    default boolean CP_Settings_Hardware_SetPrintSpeed(Pointer handle, int nSpeed) {
        return StandIn.record(handle, "CP_Settings_Hardware_SetPrintSpeed", nSpeed);
    }

    default boolean CP_Label_FeedPaperToTearPosition(Pointer handle) {
        return StandIn.record(handle, "CP_Label_FeedPaperToTearPosition");
    }

    default boolean CP_Label_BackPaperToPrintPosition(Pointer handle) {
        return StandIn.record(handle, "CP_Label_BackPaperToPrintPosition");
    }
}
