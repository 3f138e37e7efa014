/*
 * Wraps a native printer library, bound through JNA to the AutoReplyPrint interface, behind one
 * lazily created instance; most public methods log their arguments and forward them unchanged to
 * that binding. Printing, status and settings calls take the Pointer handle returned by
 * CP_Port_OpenCom, so the expected order is open, then calls on that handle, then CP_Port_Close.
 * Opening first writes "1" to a GPIO control file and closing first writes "0"; a
 * HikSerialPortClient gets wakeLock after a successful open and wakeRelease after a successful
 * close. The integer constants mirror values the native functions accept. A few methods do work of
 * their own: a two-step firmware query, a fixed-buffer serial number read, line feeding by sending
 * newlines, and scaling and unpacking an Android Bitmap into ARGB bytes before raster printing;
 * the inner CP_PrinterStatus class decodes the status bitfields.
 */
package com.hikvision.hikprint;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.caysn.autoreplyprint.SerialPortFinder;
import com.hikvision.serial.HikSerialPortClient;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 打印机Sdk，封装sdk提供的方法
 * 1.使用 com.sun.jna 第三方，对sdk进行封装
 * 2.单例模式
 */

public class HikPrint{
    private static final String TAG = "HikPrint";
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * object; without it another thread could see the reference before the constructor's writes
     * are visible.
     */
    private static volatile HikPrint sPrint;

    /**
     * sdk中提供的方法
     */
    private AutoReplyPrint mAutoReplyPrint;

    /**
     * Receives wakeLock when a port opens successfully and wakeRelease when a port closes
     * successfully; it is created once in the constructor and never replaced.
     */
    private HikSerialPortClient mHikSerialPortClient;

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each building an instance and loading the native library
     * twice. If the constructor throws, sPrint stays null and the next call tries again.
     */
    public static HikPrint getInstance() {
        if (sPrint == null) {
            synchronized (HikPrint.class) {
                if (sPrint == null) {
                    sPrint = new HikPrint();
                }
            }
        }
        return sPrint;
    }

    /**
     * Runs once per process through getInstance. Native.loadLibrary binds the AutoReplyPrint
     * interface to the shared library at the path the helper returns; if that library cannot be
     * loaded, JNA throws UnsatisfiedLinkError, which escapes both the constructor and getInstance.
     */
    private HikPrint() {
        Log.i(TAG, "HikPrint init enter");
        mAutoReplyPrint = Native.loadLibrary(AutoReplyPrint.GetLibraryPath_Helper.GetLibraryPath(), AutoReplyPrint.class);
        mHikSerialPortClient = new HikSerialPortClient();
        Log.i(TAG, "HikPrint init end");
    }

    /**
     * 打印机相关属性
     */
    public final static int CP_CharacterCodepage_CP437 = 0;
    public final static int CP_CharacterCodepage_KATAKANA = 1;
    public final static int CP_CharacterCodepage_CP850 = 2;
    public final static int CP_CharacterCodepage_CP860 = 3;
    public final static int CP_CharacterCodepage_CP863 = 4;
    public final static int CP_CharacterCodepage_CP865 = 5;
    public final static int CP_CharacterCodepage_WCP1251 = 6;
    public final static int CP_CharacterCodepage_CP866 = 7;
    public final static int CP_CharacterCodepage_MIK = 8;
    public final static int CP_CharacterCodepage_CP755 = 9;
    public final static int CP_CharacterCodepage_IRAN = 10;
    /**
     * The codepage numbers are not contiguous: they jump from 10 to 15, so no value from 11 to 14
     * has a constant here. Pass these values as they stand rather than deriving them from a
     * position in the list.
     */
    public final static int CP_CharacterCodepage_CP862 = 15;
    public final static int CP_CharacterCodepage_WCP1252 = 16;
    public final static int CP_CharacterCodepage_WCP1253 = 17;
    public final static int CP_CharacterCodepage_CP852 = 18;
    public final static int CP_CharacterCodepage_CP858 = 19;
    public final static int CP_CharacterCodepage_IRAN_II = 20;
    public final static int CP_CharacterCodepage_LATVIAN = 21;
    public final static int CP_CharacterCodepage_CP864 = 22;
    public final static int CP_CharacterCodepage_ISO_8859_1 = 23;
    public final static int CP_CharacterCodepage_CP737 = 24;
    public final static int CP_CharacterCodepage_WCP1257 = 25;
    public final static int CP_CharacterCodepage_THAI = 26;
    public final static int CP_CharacterCodepage_CP720 = 27;
    public final static int CP_CharacterCodepage_CP855 = 28;
    public final static int CP_CharacterCodepage_CP857 = 29;
    public final static int CP_CharacterCodepage_WCP1250 = 30;
    public final static int CP_CharacterCodepage_CP775 = 31;
    public final static int CP_CharacterCodepage_WCP1254 = 32;
    public final static int CP_CharacterCodepage_WCP1255 = 33;
    public final static int CP_CharacterCodepage_WCP1256 = 34;
    public final static int CP_CharacterCodepage_WCP1258 = 35;
    public final static int CP_CharacterCodepage_ISO_8859_2 = 36;
    public final static int CP_CharacterCodepage_ISO_8859_3 = 37;
    public final static int CP_CharacterCodepage_ISO_8859_4 = 38;
    public final static int CP_CharacterCodepage_ISO_8859_5 = 39;
    public final static int CP_CharacterCodepage_ISO_8859_6 = 40;
    public final static int CP_CharacterCodepage_ISO_8859_7 = 41;
    public final static int CP_CharacterCodepage_ISO_8859_8 = 42;
    public final static int CP_CharacterCodepage_ISO_8859_9 = 43;
    public final static int CP_CharacterCodepage_ISO_8859_15 = 44;
    public final static int CP_CharacterCodepage_THAI_2 = 45;
    public final static int CP_CharacterCodepage_CP856 = 46;
    public final static int CP_CharacterCodepage_CP874 = 47;
    public final static int CP_CharacterCodepage_TCVN3 = 48;

    /**
     * Character set numbers form their own range, starting again at 0, so a value here only makes
     * sense for a parameter that expects a character set, not a codepage.
     */
    public final static int CP_CharacterSet_USA = 0;
    public final static int CP_CharacterSet_FRANCE = 1;
    public final static int CP_CharacterSet_GERMANY = 2;
    public final static int CP_CharacterSet_UK = 3;
    public final static int CP_CharacterSet_DENMARK_I = 4;
    public final static int CP_CharacterSet_SWEDEN = 5;
    public final static int CP_CharacterSet_ITALY = 6;
    public final static int CP_CharacterSet_SPAIN_I = 7;
    public final static int CP_CharacterSet_JAPAN = 8;
    public final static int CP_CharacterSet_NORWAY = 9;
    public final static int CP_CharacterSet_DENMARK_II = 10;
    public final static int CP_CharacterSet_SPAIN_II = 11;
    public final static int CP_CharacterSet_LATIN = 12;
    public final static int CP_CharacterSet_KOREA = 13;
    public final static int CP_CharacterSet_SLOVENIA = 14;
    public final static int CP_CharacterSet_CHINA = 15;

    /**
     * Each horizontal alignment shares its number with a vertical one (-1 left or top, -2 centre,
     * -3 right or bottom), so the axis comes from the argument that receives the value. These
     * negative values differ from the 0, 1, 2 of the CP_Pos_Alignment constants below, and the two
     * sets are not interchangeable.
     */
    public final static int CP_Page_DrawAlignment_Left = -1;
    public final static int CP_Page_DrawAlignment_Top = -1;
    public final static int CP_Page_DrawAlignment_HCenter = -2;
    public final static int CP_Page_DrawAlignment_VCenter = -2;
    public final static int CP_Page_DrawAlignment_Right = -3;
    public final static int CP_Page_DrawAlignment_Bottom = -3;

    public final static int CP_Pos_Alignment_Left = 0;
    public final static int CP_Pos_Alignment_HCenter = 1;
    public final static int CP_Pos_Alignment_Right = 2;

    /**
     * The POS barcode types run from 65 to 73, while the label barcode types further down start at
     * 0 for the same symbologies (UPCA is 65 here and 0 there). Use this group with
     * CP_Pos_PrintBarcode.
     */
    public final static int CP_Pos_BarcodeType_UPCA = 65;
    public final static int CP_Pos_BarcodeType_UPCE = 66;
    public final static int CP_Pos_BarcodeType_EAN13 = 67;
    public final static int CP_Pos_BarcodeType_EAN8 = 68;
    public final static int CP_Pos_BarcodeType_CODE39 = 69;
    public final static int CP_Pos_BarcodeType_ITF = 70;
    public final static int CP_Pos_BarcodeType_CODEBAR = 71;
    public final static int CP_Pos_BarcodeType_CODE93 = 72;
    public final static int CP_Pos_BarcodeType_CODE128 = 73;

    public final static int CP_Pos_BarcodeTextPrintPosition_None = 0;
    public final static int CP_Pos_BarcodeTextPrintPosition_AboveBarcode = 1;
    public final static int CP_Pos_BarcodeTextPrintPosition_BelowBarcode = 2;
    public final static int CP_Pos_BarcodeTextPrintPosition_AboveAndBelowBarcode = 3;

    /**
     * QR error correction levels start at 1, not 0; the same values feed every QR method in this
     * class that takes nECCLevel.
     */
    public final static int CP_QRCodeECC_L = 1;
    public final static int CP_QRCodeECC_M = 2;
    public final static int CP_QRCodeECC_Q = 3;
    public final static int CP_QRCodeECC_H = 4;

    /**
     * Only CP_ImagePixelsFormat_BYTEORDERED_ARGB32 is read inside this class, by
     * CP_Pos_PrintRasterImageFromData; the others are for callers of
     * CP_Pos_PrintRasterImageFromPixels, whose stride and data length have to agree with the
     * chosen layout.
     */
    public final static int CP_ImagePixelsFormat_MONO = 1;
    public final static int CP_ImagePixelsFormat_MONOLSB = 2;
    public final static int CP_ImagePixelsFormat_GRAY8 = 3;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_RGB24 = 4;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_BGR24 = 5;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_ARGB32 = 6;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_RGBA32 = 7;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_ABGR32 = 8;
    public final static int CP_ImagePixelsFormat_BYTEORDERED_BGRA32 = 9;

    /**
     * Passed as binaryzation_method to the raster printing methods.
     */
    public final static int CP_ImageBinarizationMethod_Dithering = 0;
    public final static int CP_ImageBinarizationMethod_Thresholding = 1;
    public final static int CP_ImageBinarizationMethod_ErrorDiffusion = 2;

    public final static int CP_ImageCompressionMethod_None = 0;
    public final static int CP_ImageCompressionMethod_Level1 = 1;
    public final static int CP_ImageCompressionMethod_Level2 = 2;

    /**
     * Parity, flow control and stop bit values are what CP_Port_OpenCom forwards as parity,
     * flowcontrol and stopbits. Stop bits are coded 0, 1, 2 rather than as the bit counts
     * themselves.
     */
    public final static int CP_ComParity_NoParity = 0;
    public final static int CP_ComParity_OddParity = 1;
    public final static int CP_ComParity_EvenParity = 2;
    public final static int CP_ComParity_MarkParity = 3;
    public final static int CP_ComParity_SpaceParity = 4;

    public final static int CP_ComFlowControl_None = 0;
    public final static int CP_ComFlowControl_XonXoff = 1;
    public final static int CP_ComFlowControl_RtsCts = 2;
    public final static int CP_ComFlowControl_DtrDsr = 3;

    public final static int CP_ComStopBits_One = 0;
    public final static int CP_ComStopBits_OnePointFive = 1;
    public final static int CP_ComStopBits_Two = 2;

    /**
     * Unlike stop bits, data bits are coded as the literal bit count.
     */
    public final static int CP_ComDataBits_4 = 4;
    public final static int CP_ComDataBits_5 = 5;
    public final static int CP_ComDataBits_6 = 6;
    public final static int CP_ComDataBits_7 = 7;
    public final static int CP_ComDataBits_8 = 8;

    /**
     * The multibyte encoding values skip 2; they are the nEncoding values for
     * CP_Pos_SetMultiByteEncoding.
     */
    public final static int CP_MultiByteEncoding_GBK = 0;
    public final static int CP_MultiByteEncoding_UTF8 = 1;
    public final static int CP_MultiByteEncoding_BIG5 = 3;
    public final static int CP_MultiByteEncoding_ShiftJIS = 4;
    public final static int CP_MultiByteEncoding_EUCKR = 5;

    public final static int CP_Label_Color_White = 0;
    public final static int CP_Label_Color_Black = 1;

    /**
     * Label barcode types are numbered separately from the POS types above, and the two numberings
     * must not be mixed.
     */
    public final static int CP_Label_BarcodeType_UPCA = 0;
    public final static int CP_Label_BarcodeType_UPCE = 1;
    public final static int CP_Label_BarcodeType_EAN13 = 2;
    public final static int CP_Label_BarcodeType_EAN8 = 3;
    public final static int CP_Label_BarcodeType_CODE39 = 4;
    public final static int CP_Label_BarcodeType_ITF = 5;
    public final static int CP_Label_BarcodeType_CODEBAR = 6;
    public final static int CP_Label_BarcodeType_CODE93 = 7;
    public final static int CP_Label_BarcodeType_CODE128 = 8;
    public final static int CP_Label_BarcodeType_CODE11 = 9;
    public final static int CP_Label_BarcodeType_MSI = 10;
    public final static int CP_Label_BarcodeType_128M = 11;
    public final static int CP_Label_BarcodeType_EAN128 = 12;
    public final static int CP_Label_BarcodeType_25C = 13;
    public final static int CP_Label_BarcodeType_39C = 14;
    public final static int CP_Label_BarcodeType_39 = 15;
    public final static int CP_Label_BarcodeType_EAN13PLUS2 = 16;
    public final static int CP_Label_BarcodeType_EAN13PLUS5 = 17;
    public final static int CP_Label_BarcodeType_EAN8PLUS2 = 18;
    public final static int CP_Label_BarcodeType_EAN8PLUS5 = 19;
    public final static int CP_Label_BarcodeType_POST = 20;
    public final static int CP_Label_BarcodeType_UPCAPLUS2 = 21;
    public final static int CP_Label_BarcodeType_UPCAPLUS5 = 22;
    public final static int CP_Label_BarcodeType_UPCEPLUS2 = 23;
    public final static int CP_Label_BarcodeType_UPCEPLUS5 = 24;
    public final static int CP_Label_BarcodeType_CPOST = 25;
    public final static int CP_Label_BarcodeType_MSIC = 26;
    public final static int CP_Label_BarcodeType_PLESSEY = 27;
    public final static int CP_Label_BarcodeType_ITF14 = 28;
    public final static int CP_Label_BarcodeType_EAN14 = 29;

    public final static int CP_Label_BarcodeTextPrintPosition_None = 0;
    public final static int CP_Label_BarcodeTextPrintPosition_AboveBarcode = 1;
    public final static int CP_Label_BarcodeTextPrintPosition_BelowBarcode = 2;
    public final static int CP_Label_BarcodeTextPrintPosition_AboveAndBelowBarcode = 3;

    /**
     * Rotation codes are the angle divided by 90, so 270 degrees becomes 3; draw directions use
     * the same 0 to 3 range.
     */
    public final static int CP_Page_DrawDirection_LeftToRight = 0;
    public final static int CP_Page_DrawDirection_BottomToTop = 1;
    public final static int CP_Page_DrawDirection_RightToLeft = 2;
    public final static int CP_Page_DrawDirection_TopToBottom = 3;

    public final static int CP_Label_Rotation_0 = 0;
    public final static int CP_Label_Rotation_90 = 1;
    public final static int CP_Label_Rotation_180 = 2;
    public final static int CP_Label_Rotation_270 = 3;

    /**
     * -------------------------------------------printer--------------------------------------------
     **/
    //1
    public String CP_Library_Version(){
        // Takes no handle; it only queries the loaded native library.
        Log.i(TAG,"CP_Library_Version enter");
        return mAutoReplyPrint.CP_Library_Version();
    }

    //2
    public int CP_Port_EnumCom(byte[] pBuf, int cbBuf, IntByReference pcbNeeded){
        Log.i(TAG,"CP_Port_EnumCom enter");
        // The caller owns pBuf and states its size in cbBuf; pcbNeeded is an output reference
        // filled by native code.
        return mAutoReplyPrint.CP_Port_EnumCom(pBuf, cbBuf, pcbNeeded);
    }

    /**
     * Lists serial devices through SerialPortFinder instead of the native enumeration above. Any
     * Throwable, errors included, is printed and turned into null, so callers have to check for
     * null rather than expect an empty array.
     */
    public String[] EnumCom() {
        try {
            return new SerialPortFinder().getAllDevicesPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    //3
    public Pointer CP_Port_OpenCom(String name, int baudrate, int databits, int parity, int stopbits, int flowcontrol, int autoreplymode){
        // Records every port parameter before anything else happens.
        Log.i(TAG,"CP_Port_OpenCom " +
                "name = "+ name +
                ", baudrate = "+ baudrate +
                ", databits = "+ databits +
                ", parity = "+ parity +
                ", stopbits = "+ stopbits +
                ", flowcontrol = "+ flowcontrol +
                ", autoreplymode = "+ autoreplymode);
        // The GPIO is powered before the native open. When the control file is missing or the
        // write fails, the native open is never attempted and Pointer.NULL is returned, which
        // callers see the same way as a failed open.
        if(writePowerModeToGpio("1")) {
            Pointer pointer = mAutoReplyPrint.CP_Port_OpenCom(name, baudrate, databits, parity, stopbits, flowcontrol, autoreplymode);
            // wakeLock is requested only for a handle that actually opened; the pointer is
            // returned either way, so the caller decides how to treat a NULL handle.
            if (pointer != Pointer.NULL) {
                if (mHikSerialPortClient != null) {
                    mHikSerialPortClient.wakeLock();
                }
            }
            return pointer;
        }
        return Pointer.NULL;
    }

    /**
     * Returns true only after the whole mode string has been written; a missing file gives false
     * at once, and an IOException while opening or writing gives false after the stack trace. The
     * stream is opened without append, so each call replaces the content with "1" or "0". A
     * failure while closing is printed but does not undo a true result already returned.
     */
    private boolean writePowerModeToGpio(String mode) {
        Log.i(TAG, "writePowerModeToGpio mode = " + mode);
        File file = new File("sys/class/ch9434_gpio/ch9434/gpio16_ch9434");
        if (!file.exists()) {
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, false);
            outputStream.write(mode.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    //4
    public int CP_Port_Available(Pointer handle){
        // The handle must come from CP_Port_OpenCom.
        Log.i(TAG,"CP_Port_Available enter");
        return mAutoReplyPrint.CP_Port_Available(handle);
    }

    //5
    public boolean CP_Port_IsOpened(Pointer handle){
        // Reports whether the native side still treats the handle as open.
        Log.i(TAG,"CP_Port_IsOpened enter");
        return mAutoReplyPrint.CP_Port_IsOpened(handle);
    }

    //6
    public boolean CP_Port_Close(Pointer handle){
        Log.i(TAG,"CP_Port_Close enter");
        // The GPIO is set to "0" before the native close. If that write fails, the port is left
        // open and false is returned, so the handle stays usable and still has to be closed later.
        // wakeRelease runs only when the native close reports success, matching the wakeLock in
        // CP_Port_OpenCom.
        if(writePowerModeToGpio("0")) {
            boolean isClose = mAutoReplyPrint.CP_Port_Close(handle);
            if (isClose) {
                if (mHikSerialPortClient != null) {
                    mHikSerialPortClient.wakeRelease();
                }
            }
            return isClose;
        }
        return false;
    }

    //7
    public boolean CP_Port_AddOnPortOpenedEvent(AutoReplyPrint.CP_OnPortOpenedEvent_Callback callback, Pointer private_data){
        // The callback object is handed to native code through JNA. The caller has to keep a
        // strong reference to it for as long as it is registered, because JNA does not stop a
        // callback object from being garbage collected while native code still holds its function
        // pointer. private_data is forwarded together with the callback.
        Log.i(TAG,"CP_Port_AddOnPortOpenedEvent enter");
        return mAutoReplyPrint.CP_Port_AddOnPortOpenedEvent(callback, private_data);
    }

    //8
    public boolean CP_Port_AddOnPortOpenFailedEvent(AutoReplyPrint.CP_OnPortOpenFailedEvent_Callback callback, Pointer private_data){
        // Same pattern as the opened event: the caller keeps the callback referenced, and
        // private_data is forwarded untouched.
        Log.i(TAG,"CP_Port_AddOnPortOpenFailedEvent enter");
        return mAutoReplyPrint.CP_Port_AddOnPortOpenFailedEvent(callback, private_data);
    }

    //9
    public boolean CP_Port_AddOnPortClosedEvent(AutoReplyPrint.CP_OnPortClosedEvent_Callback callback, Pointer private_data){
        // Same registration and reference rules as the other port events.
        Log.i(TAG,"CP_Port_AddOnPortClosedEvent enter");
        return mAutoReplyPrint.CP_Port_AddOnPortClosedEvent(callback, private_data);
    }

    //10
    public boolean CP_Port_AddOnPortWrittenEvent(AutoReplyPrint.CP_OnPortWrittenEvent_Callback callback, Pointer private_data){
        // Same registration and reference rules as the other port events.
        Log.i(TAG,"CP_Port_AddOnPortWrittenEvent enter");
        return mAutoReplyPrint.CP_Port_AddOnPortWrittenEvent(callback, private_data);
    }

    //11
    public boolean CP_Port_AddOnPortReceivedEvent(AutoReplyPrint.CP_OnPortReceivedEvent_Callback callback, Pointer private_data){
        // Same registration and reference rules as the other port events.
        Log.i(TAG,"CP_Port_AddOnPortReceivedEvent enter");
        return mAutoReplyPrint.CP_Port_AddOnPortReceivedEvent(callback, private_data);
    }

    //12
    public boolean CP_Port_RemoveOnPortOpenedEvent(AutoReplyPrint.CP_OnPortOpenedEvent_Callback callback){
        Log.i(TAG,"CP_Port_RemoveOnPortOpenedEvent enter");
        // Removal takes only the callback. Pass the same object that was registered, since JNA
        // maps each callback object to its own native function pointer.
        return mAutoReplyPrint.CP_Port_RemoveOnPortOpenedEvent(callback);
    }

    //13
    public boolean CP_Port_RemoveOnPortOpenFailedEvent(AutoReplyPrint.CP_OnPortOpenFailedEvent_Callback callback){
        Log.i(TAG,"CP_Port_RemoveOnPortOpenFailedEvent enter");
        // Pass the same callback object that was added.
        return mAutoReplyPrint.CP_Port_RemoveOnPortOpenFailedEvent(callback);
    }

    //14
    public boolean CP_Port_RemoveOnPortClosedEvent(AutoReplyPrint.CP_OnPortClosedEvent_Callback callback){
        Log.i(TAG,"CP_Port_RemoveOnPortClosedEvent enter");
        // Pass the same callback object that was added.
        return mAutoReplyPrint.CP_Port_RemoveOnPortClosedEvent(callback);
    }

    //15
    public boolean CP_Port_RemoveOnPortWrittenEvent(AutoReplyPrint.CP_OnPortWrittenEvent_Callback callback){
        Log.i(TAG,"CP_Port_RemoveOnPortWrittenEvent enter");
        // Pass the same callback object that was added.
        return mAutoReplyPrint.CP_Port_RemoveOnPortWrittenEvent(callback);
    }

    //16
    public boolean CP_Port_RemoveOnPortReceivedEvent(AutoReplyPrint.CP_OnPortReceivedEvent_Callback callback){
        Log.i(TAG,"CP_Port_RemoveOnPortReceivedEvent enter");
        // Pass the same callback object that was added.
        return mAutoReplyPrint.CP_Port_RemoveOnPortReceivedEvent(callback);
    }

    //17
    public boolean CP_Printer_AddOnPrinterStatusEvent(AutoReplyPrint.CP_OnPrinterStatusEvent_Callback callback, Pointer private_data){
        Log.i(TAG,"CP_Printer_AddOnPrinterStatusEvent enter");
        // Printer-level events follow the same reference rules as the port events above.
        return mAutoReplyPrint.CP_Printer_AddOnPrinterStatusEvent(callback, private_data);
    }

    //18
    public boolean CP_Printer_AddOnPrinterReceivedEvent(AutoReplyPrint.CP_OnPrinterReceivedEvent_Callback callback, Pointer private_data){
        Log.i(TAG,"CP_Printer_AddOnPrinterReceivedEvent enter");
        return  mAutoReplyPrint.CP_Printer_AddOnPrinterReceivedEvent(callback, private_data);
    }

    //19
    public boolean CP_Printer_AddOnPrinterPrintedEvent(AutoReplyPrint.CP_OnPrinterPrintedEvent_Callback callback, Pointer private_data){
        Log.i(TAG,"CP_Printer_AddOnPrinterPrintedEvent enter");
        return  mAutoReplyPrint.CP_Printer_AddOnPrinterPrintedEvent(callback, private_data);
    }

    //20
    public boolean CP_Printer_RemoveOnPrinterStatusEvent(AutoReplyPrint.CP_OnPrinterStatusEvent_Callback callback){
        Log.i(TAG,"CP_Printer_RemoveOnPrinterStatusEvent enter");
        // Pass the same callback object given to CP_Printer_AddOnPrinterStatusEvent.
        return mAutoReplyPrint.CP_Printer_RemoveOnPrinterStatusEvent(callback);
    }

    //21
    public boolean CP_Printer_RemoveOnPrinterReceivedEvent(AutoReplyPrint.CP_OnPrinterReceivedEvent_Callback callback){
        Log.i(TAG,"CP_Printer_RemoveOnPrinterReceivedEvent enter");
        return mAutoReplyPrint.CP_Printer_RemoveOnPrinterReceivedEvent(callback);
    }

    //22
    public boolean CP_Printer_RemoveOnPrinterPrintedEvent(AutoReplyPrint.CP_OnPrinterPrintedEvent_Callback callback){
        Log.i(TAG,"CP_Printer_RemoveOnPrinterPrintedEvent enter");
        return mAutoReplyPrint.CP_Printer_RemoveOnPrinterPrintedEvent(callback);
    }

    //23
    public boolean CP_Printer_GetPrinterResolutionInfo(Pointer handle, IntByReference width_mm, IntByReference height_mm, IntByReference dots_per_mm){
        Log.i(TAG,"CP_Printer_GetPrinterResolutionInfo enter");
        // Results arrive in the three IntByReference arguments, not in the return value; read them
        // only when this returns true.
        return mAutoReplyPrint.CP_Printer_GetPrinterResolutionInfo(handle, width_mm, height_mm, dots_per_mm);
    }

    //24
    public String CP_Printer_GetPrinterFirmwareVersion(Pointer handle){
        // Logs only the result, not an entry line.
        int length;
        String firmwareV;
        IntByReference pcbNeeded = new IntByReference();
        // first call only queries the required buffer size
        mAutoReplyPrint.CP_Printer_GetPrinterFirmwareVersion(handle, null, 0, pcbNeeded);
        // Holds the size reported by the probing call just above.
        length = pcbNeeded.getValue();
        // A size of zero or less, for example when the probe fails, ends with null and no second
        // call.
        if(length>0){
            // The buffer is sized exactly to the reported count, 12 bytes for a reported 12. The
            // second call passes null for pcbNeeded because the size is already known.
            byte[] firmwareVersionBytes = new byte[length];
            mAutoReplyPrint.CP_Printer_GetPrinterFirmwareVersion(handle, firmwareVersionBytes, firmwareVersionBytes.length, null);
            // Decoded with the platform default charset and not trimmed, so any terminator bytes
            // counted in the reported size stay in the string.
            firmwareV = new String(firmwareVersionBytes);
            Log.i(TAG,"CP_Printer_GetPrinterFirmwareVersion firmwareV = "+firmwareV);
            return firmwareV;
        }
        return null;
    }

    //25
    public boolean CP_Printer_GetPrinterStatusInfo(Pointer handle, LongByReference printer_error_status, LongByReference printer_info_status, LongByReference timestamp_ms){
        Log.i(TAG,"CP_Printer_GetPrinterStatusInfo enter");
        // The three LongByReference outputs are filled by native code; the error and info values
        // can be given to CP_PrinterStatus to test individual bits.
        return mAutoReplyPrint.CP_Printer_GetPrinterStatusInfo(handle, printer_error_status, printer_info_status, timestamp_ms);
    }

    //26
    public boolean CP_Printer_GetPrinterReceivedInfo(Pointer handle, IntByReference printer_received_byte_count, LongByReference timestamp_ms){
        Log.i(TAG,"CP_Printer_GetPrinterReceivedInfo enter");
        // The received byte count and a millisecond timestamp come back through the reference
        // arguments.
        return mAutoReplyPrint.CP_Printer_GetPrinterReceivedInfo(handle, printer_received_byte_count, timestamp_ms);
    }

    /**
     * ----------------------------------------pos----------------------------------------
     **/
    //1
    public boolean CP_Pos_QueryPrintResult(Pointer handle, int timeout) {
        Log.i(TAG,"CP_Pos_QueryPrintResult enter timeout = "+timeout);
        // timeout is forwarded unchanged; its unit is whatever the native function uses.
        return mAutoReplyPrint.CP_Pos_QueryPrintResult(handle, timeout);
    }

    //2
    public boolean CP_Pos_Beep(Pointer handle, int nBeepCount, int nBeepMs) {
        Log.i(TAG,"CP_Pos_Beep nBeepCount = "+nBeepCount+", nBeepMs = "+nBeepMs);
        return mAutoReplyPrint.CP_Pos_Beep(handle, nBeepCount, nBeepMs);
    }

    //3
    public boolean CP_Pos_FeedAndHalfCutPaper(Pointer handle){
        Log.i(TAG,"CP_Pos_FeedAndHalfCutPaper enter");
        return mAutoReplyPrint.CP_Pos_FeedAndHalfCutPaper(handle);
    }

    //4
    public boolean CP_Pos_FullCutPaper(Pointer handle){
        Log.i(TAG,"CP_Pos_FullCutPaper enter");
        return mAutoReplyPrint.CP_Pos_FullCutPaper(handle);
    }

    //5
    public boolean CP_Pos_HalfCutPaper(Pointer handle){
        Log.i(TAG,"CP_Pos_HalfCutPaper enter");
        return mAutoReplyPrint.CP_Pos_HalfCutPaper(handle);
    }

    //6
    public boolean CP_Pos_FeedLine(Pointer handle, int numLines){
        // Calls no native line feed: it sends "\r\n" as text once per line, so numLines of 3 makes
        // three text calls, and zero or a negative count sends nothing. The calls go through
        // AutoReplyPrint.INSTANCE rather than the mAutoReplyPrint binding loaded in the
        // constructor, and their results are not checked, so this always returns true.
        Log.i(TAG,"CP_Pos_FeedLine numLines = "+numLines);
        for (int i=0;i<numLines;i++){
            AutoReplyPrint.INSTANCE.CP_Pos_PrintText(handle, "\r\n");
        }
        return true;
    }

    //7
    public boolean CP_Pos_FeedDot(Pointer handle, int numDots){
        Log.i(TAG,"CP_Pos_FeedDot numDots = "+numDots);
        // Feeds by printer dots through the native function directly, unlike CP_Pos_FeedLine
        // above.
        return mAutoReplyPrint.CP_Pos_FeedDot(handle, numDots);
    }

    //8
    public boolean CP_Pos_PrintSelfTestPage(Pointer handle){
        Log.i(TAG,"CP_Pos_PrintSelfTestPage enter");
        return mAutoReplyPrint.CP_Pos_PrintSelfTestPage(handle);
    }

    //9
    public boolean CP_Pos_PrintText(Pointer handle, String pszText) {
        Log.i(TAG,"CP_Pos_PrintText str = "+pszText);
        // The Java String is converted by JNA into a native byte string. The WString variants
        // below instead leave the choice of encoding to the native function being called.
        return mAutoReplyPrint.CP_Pos_PrintText(handle, pszText);
    }

    //10
    public boolean CP_Pos_PrintTextInUTF8(Pointer handle, WString pwszText){
        Log.i(TAG,"CP_Pos_PrintTextInUTF8 str = "+pwszText);
        // The text goes over as a JNA WString, a wide-character string; the encoding sent to the
        // printer is decided by which of these native functions is called, not by the caller.
        return mAutoReplyPrint.CP_Pos_PrintTextInUTF8(handle, pwszText);
    }

    //11
    public boolean CP_Pos_PrintTextInGBK(Pointer handle, WString pwszText){
        Log.i(TAG,"CP_Pos_PrintTextInGBK str = "+pwszText);
        // Same WString pattern as CP_Pos_PrintTextInUTF8, through a different native function.
        return mAutoReplyPrint.CP_Pos_PrintTextInGBK(handle, pwszText);
    }

    //12
    public boolean CP_Pos_PrintTextInBIG5(Pointer handle, WString pwszText){
        Log.i(TAG,"CP_Pos_PrintTextInBIG5 str = "+pwszText);
        // Same WString pattern as CP_Pos_PrintTextInUTF8, through a different native function.
        return mAutoReplyPrint.CP_Pos_PrintTextInBIG5(handle, pwszText);
    }

    //13
    public boolean CP_Pos_PrintTextInShiftJIS(Pointer handle, WString pwszText){
        Log.i(TAG,"CP_Pos_PrintTextInShiftJIS str = "+pwszText);
        // Same WString pattern as CP_Pos_PrintTextInUTF8, through a different native function.
        return mAutoReplyPrint.CP_Pos_PrintTextInShiftJIS(handle, pwszText);
    }

    //14
    public boolean CP_Pos_PrintTextInEUCKR(Pointer handle, WString pwszText){
        Log.i(TAG,"CP_Pos_PrintTextInEUCKR str = "+pwszText);
        // Same WString pattern as CP_Pos_PrintTextInUTF8, through a different native function.
        return mAutoReplyPrint.CP_Pos_PrintTextInEUCKR(handle, pwszText);
    }

    //15
    public boolean CP_Pos_PrintBarcode(Pointer handle, int nBarcodeType, String pszBarcodeData){
        Log.i(TAG,"CP_Pos_PrintBarcode nBarcodeType = "+nBarcodeType+", str = "+pszBarcodeData);
        // nBarcodeType takes the CP_Pos_BarcodeType values 65 to 73, not the CP_Label ones; the
        // barcode data is logged in full.
        return mAutoReplyPrint.CP_Pos_PrintBarcode(handle, nBarcodeType, pszBarcodeData);
    }

    //16
    public boolean CP_Pos_PrintQRCode(Pointer handle, int nVersion, int nECCLevel, String pszQRCodeData){
        Log.i(TAG,"CP_Pos_PrintQRCode nVersion = " + nVersion+", nECCLevel = " + nECCLevel + ", str = " + pszQRCodeData);
        // nECCLevel takes a CP_QRCodeECC value from 1 to 4; the data string comes last here,
        // unlike the image-command variant below.
        return mAutoReplyPrint.CP_Pos_PrintQRCode(handle, nVersion, nECCLevel, pszQRCodeData);
    }

    //17
    public boolean CP_Pos_PrintQRCodeUseEpsonCmd(Pointer handle, int nQRCodeUnitWidth, int nECCLevel, String pszQRCodeData){
        Log.i(TAG,"CP_Pos_PrintQRCodeUseEpsonCmd enter");
        // Forwards the arguments in the order they arrive; only entry is logged, not the values.
        return mAutoReplyPrint.CP_Pos_PrintQRCodeUseEpsonCmd(handle, nQRCodeUnitWidth, nECCLevel, pszQRCodeData);
    }

    //18
    public boolean CP_Pos_PrintQRCodeUseImageCmd(Pointer handle,  String str , int nVersion, int nQRCodeUnitWidth, int nECCLevel, int compression_method){
        Log.i(TAG,"CP_Pos_PrintQRCodeUseImageCmd str = "+str + ", nVersion = "+nVersion+", nQRCodeUnitWidth = " + nQRCodeUnitWidth
                + ", nECCLevel = " + nECCLevel + ", compression_method = " + compression_method);
        // Watch the argument order: the data string comes second, before nVersion, unlike
        // CP_Pos_PrintQRCode. compression_method takes a CP_ImageCompressionMethod value.
        return mAutoReplyPrint.CP_Pos_PrintQRCodeUseImageCmd(handle, str, nVersion, nQRCodeUnitWidth, nECCLevel, compression_method);
    }

    //19
    public boolean CP_Pos_PrintDoubleQRCode(Pointer handle, int nQRCodeUnitWidth, int nQR1Position, int nQR1Version, int nQR1ECCLevel, String pszQR1Data, int nQR2Position, int nQR2Version, int nQR2ECCLevel, String pszQR2Data) {
        Log.i(TAG,"CP_Pos_PrintDoubleQRCode nQRCodeUnitWidth = " + nQRCodeUnitWidth + ", nQR1Position = " + nQR1Position +
                ", nQR1Version = " + nQR1Version + ", nQR1ECCLevel = " + nQR1ECCLevel +
                ", strQR1 = " + pszQR1Data +
                ", nQR2Position = " +nQR2Position + ", nQR2Version= = " + nQR2Version +
                ", nQR2ECCLevel = " + nQR2ECCLevel + ", strQR2 = " + pszQR2Data);
        // Each code has its own position, version, ECC level and data, while nQRCodeUnitWidth is
        // shared by both.
        return mAutoReplyPrint.CP_Pos_PrintDoubleQRCode(handle, nQRCodeUnitWidth, nQR1Position, nQR1Version, nQR1ECCLevel, pszQR1Data, nQR2Position, nQR2Version, nQR2ECCLevel, pszQR2Data);
    }

    //20
    public boolean CP_Pos_PrintPDF417BarcodeUseEpsonCmd(Pointer handle, int columnCount, int rowCount, int unitWidth, int rowHeight, int nECCLevel, int dataProcessingMode, String pszPDF417Data){
        Log.i(TAG,"CP_Pos_PrintPDF417BarcodeUseEpsonCmd columnCount = " + columnCount +
                ", rowCount = " + rowCount + ", unitWidth = " + unitWidth +
                ", rowHeight = " + rowHeight +
                ", nECCLevel =" + nECCLevel +
                ", dataProcessingMode = " + dataProcessingMode +
                ", str = "+ pszPDF417Data);
        // Every parameter, including the data, is logged before being forwarded unchanged.
        return mAutoReplyPrint.CP_Pos_PrintPDF417BarcodeUseEpsonCmd(handle, columnCount, rowCount, unitWidth, rowHeight, nECCLevel, dataProcessingMode, pszPDF417Data);
    }

    //21
    public boolean CP_Pos_PrintRasterImageFromFile(Pointer handle, int dstw, int dsth, String pszFile, int binaryzation_method, int compression_method){
        Log.i(TAG,"CP_Pos_PrintRasterImageFromFile dstw = " + dstw +
                ", dsth = " + dsth +
                ", pszFile = " + pszFile +
                ", binaryzation_method = " + binaryzation_method +
                ", compression_method = " + compression_method);
        // The file at pszFile is read by the native library. binaryzation_method and
        // compression_method take CP_ImageBinarizationMethod and CP_ImageCompressionMethod values.
        return mAutoReplyPrint.CP_Pos_PrintRasterImageFromFile(handle, dstw, dsth, pszFile, binaryzation_method, compression_method);
    }

    //22
    public Bitmap scaleImageToWidth(Bitmap bitmap, int targetWidth) {
        // One factor, the target width over the source width, scales both axes, so the aspect
        // ratio is kept: a 576 by 200 bitmap scaled to 384 gets a factor of about 0.667 and comes
        // out about 384 by 133. Smaller sources are enlarged the same way. The final false turns
        // off filtering during the resize.
        Log.i(TAG, "scaleImageToWidth w = " + targetWidth);
        int source_width = bitmap.getWidth();
        int source_height = bitmap.getHeight();
        // The float cast matters: integer division would make 384 / 576 equal 0 and collapse the
        // image.
        float scale = (float) targetWidth / source_width;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, source_width, source_height, matrix, false);
    }

    /**
     * Converts an Android Bitmap into the layout CP_Pos_PrintRasterImageFromPixels expects:
     * rescaled to 384 pixels wide, then four bytes per pixel in A, R, G, B order with a stride of
     * width times 4. Any Throwable along the way, including running out of memory for the pixel
     * arrays, is printed and gives false.
     */
    public boolean CP_Pos_PrintRasterImageFromData(Pointer handle, int dstw, int dsth, Bitmap bitmap, int binaryzation_method, int compression_method) {
        Log.i(TAG, "CP_Pos_PrintRasterImageFromData binaryzation_method = " + binaryzation_method +
                ", compression_method = " + compression_method);
        boolean result = false;
        try {
            Bitmap bitmap1 = scaleImageToWidth(bitmap,384);
            // Throwing here sends control to the catch, so a null bitmap yields false instead of a
            // NullPointerException further down.
            if (bitmap1 == null) {
                throw new Exception("null bitmap");
            }
            int bitmap_width = bitmap1.getWidth();
            int bitmap_height = bitmap1.getHeight();
            int png_img_pixels_datalen = 0;
            int[] png_img_pixels = new int[bitmap_width * bitmap_height];
            // getPixels writes one packed int per pixel, alpha in the top byte and blue in the
            // bottom, row after row, since the stride passed equals the width.
            bitmap1.getPixels(png_img_pixels, 0, bitmap_width, 0, 0, bitmap_width, bitmap_height);
            // Four bytes per pixel: a 384 by 133 image needs 204288 bytes.
            png_img_pixels_datalen = bitmap_width * bitmap_height * 4;
            byte[] png_img_pixels_argb = new byte[png_img_pixels_datalen];
            int p = 0;
            // Each int is split from the top byte down, so 0xFF336699 becomes FF, 33, 66, 99; that
            // order is why the format passed below is BYTEORDERED_ARGB32 and not one of the other
            // byte orders.
            for (int i = 0; i < png_img_pixels.length; i++) {
                int pixel = png_img_pixels[i];
                png_img_pixels_argb[p + 0] = (byte) ((pixel >> 24) & 0xff);
                png_img_pixels_argb[p + 1] = (byte) ((pixel >> 16) & 0xff);
                png_img_pixels_argb[p + 2] = (byte) ((pixel >> 8) & 0xff);
                png_img_pixels_argb[p + 3] = (byte) ((pixel >> 0) & 0xff);
                p += 4;
            }
            // The stride is bitmap_width * 4 because rows are packed with no padding between them.
            result = CP_Pos_PrintRasterImageFromPixels(handle, png_img_pixels_argb, png_img_pixels_argb.length, bitmap_width, bitmap_height, bitmap_width * 4, CP_ImagePixelsFormat_BYTEORDERED_ARGB32, binaryzation_method, compression_method);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    //23
    public boolean CP_Pos_PrintRasterImageFromPixels(Pointer handle, byte[] img_data, int img_datalen, int img_width, int img_height, int img_stride, int img_format, int binaryzation_method, int compression_method){
        Log.i(TAG,"CP_Pos_PrintRasterImageFromPixels img_width = " + img_width + ", img_height = " + img_height);
        // img_datalen, img_stride and img_format tell the native side how to read img_data, so
        // they have to agree with the array, with stride times height not above img_datalen.
        return mAutoReplyPrint.CP_Pos_PrintRasterImageFromPixels(handle, img_data, img_datalen, img_width, img_height, img_stride, img_format, binaryzation_method, compression_method);
    }

    //24
    public boolean CP_Pos_PrintHorizontalLine(Pointer handle, int nLineStartPosition, int nLineEndPosition) {
        Log.i(TAG,"CP_Pos_PrintHorizontalLine nLineStartPosition = "+nLineStartPosition+", nLineEndPosition = "+nLineEndPosition);
        // Start and end are horizontal positions on the current row, passed as given.
        return mAutoReplyPrint.CP_Pos_PrintHorizontalLine(handle, nLineStartPosition, nLineEndPosition);
    }

    //25
    public boolean CP_Pos_PrintHorizontalLineSpecifyThickness(Pointer handle, int nLineStartPosition, int nLineEndPosition, int nLineThickness){
        Log.i(TAG,"CP_Pos_PrintHorizontalLineSpecifyThickness nLineStartPosition = "+nLineStartPosition+", nLineEndPosition = "+nLineEndPosition+", nLineThickness = " + nLineThickness);
        // Works like CP_Pos_PrintHorizontalLine with an added thickness argument.
        return mAutoReplyPrint.CP_Pos_PrintHorizontalLineSpecifyThickness(handle, nLineStartPosition, nLineEndPosition, nLineThickness);
    }

    //26
    public boolean CP_Pos_PrintMultipleHorizontalLinesAtOneRow(Pointer handle, int nLineCount, int[] pLineStartPosition, int[] pLineEndPosition){
        Log.i(TAG,"CP_Pos_PrintMultipleHorizontalLinesAtOneRow enter nLineCount = " + nLineCount);
        // The start and end arrays are paired by index, and nLineCount tells the native side how
        // many pairs to read, so both arrays need at least that many entries.
        return mAutoReplyPrint.CP_Pos_PrintMultipleHorizontalLinesAtOneRow(handle, nLineCount, pLineStartPosition, pLineEndPosition);
    }

    //27
    public boolean CP_Pos_ResetPrinter(Pointer handle){
        Log.i(TAG,"CP_Pos_ResetPrinter enter");
        return mAutoReplyPrint.CP_Pos_ResetPrinter(handle);
    }

    //28
    public boolean CP_Pos_SetPrintSpeed(Pointer handle, int nSpeed){
        Log.i(TAG,"CP_Pos_SetPrintSpeed enter nSpeed = "+nSpeed);
        // CP_Settings_Hardware_SetPrintSpeed further down calls a different native function for
        // speed.
        return mAutoReplyPrint.CP_Pos_SetPrintSpeed(handle, nSpeed);
    }

    //29
    public boolean CP_Pos_SetPrintDensity(Pointer handle, int nDensity){
        Log.i(TAG,"CP_Pos_SetPrintDensity enter nDensity = "+nDensity);
        return mAutoReplyPrint.CP_Pos_SetPrintDensity(handle, nDensity);
    }

    //30
    public boolean CP_Pos_SetMultiByteMode(Pointer handle){
        Log.i(TAG,"CP_Pos_SetMultiByteMode enter");
        // The encoding itself is set by a separate call, CP_Pos_SetMultiByteEncoding.
        return mAutoReplyPrint.CP_Pos_SetMultiByteMode(handle);
    }

    //31
    public boolean CP_Pos_SetMultiByteEncoding(Pointer handle, int nEncoding){
        Log.i(TAG,"CP_Pos_SetMultiByteEncoding enter nEncoding = "+nEncoding);
        // nEncoding takes a CP_MultiByteEncoding value; 2 has no constant.
        return mAutoReplyPrint.CP_Pos_SetMultiByteEncoding(handle, nEncoding);
    }

    //32
    public boolean CP_Pos_SetPrintAreaLeftMargin(Pointer handle, int nLeftMargin) {
        Log.i(TAG,"CP_Pos_SetPrintAreaLeftMargin enter nLeftMargin = "+nLeftMargin);
        return mAutoReplyPrint.CP_Pos_SetPrintAreaLeftMargin(handle, nLeftMargin);
    }

    //33
    public boolean CP_Pos_SetPrintAreaWidth(Pointer handle, int nWidth){
        Log.i(TAG,"CP_Pos_SetPrintAreaWidth enter nWidth = "+nWidth);
        return mAutoReplyPrint.CP_Pos_SetPrintAreaWidth(handle, nWidth);
    }

    //34
    public boolean CP_Pos_SetHorizontalAbsolutePrintPosition(Pointer handle, int nPosition){
        Log.i(TAG,"CP_Pos_SetHorizontalAbsolutePrintPosition enter nPosition  nPosition= "+nPosition);
        // Absolute and relative setters for each axis go to distinct native functions; this one
        // takes a position, the relative one an offset.
        return mAutoReplyPrint.CP_Pos_SetHorizontalAbsolutePrintPosition(handle, nPosition);
    }

    //35
    public boolean CP_Pos_SetHorizontalRelativePrintPosition(Pointer handle, int nPosition){
        Log.i(TAG,"CP_Pos_SetHorizontalRelativePrintPosition enter nPosition = "+nPosition);
        return mAutoReplyPrint.CP_Pos_SetHorizontalRelativePrintPosition(handle, nPosition);
    }

    //36
    public boolean CP_Pos_SetVerticalAbsolutePrintPosition(Pointer handle, int nPosition){
        Log.i(TAG,"CP_Pos_SetVerticalAbsolutePrintPosition enter nPosition = "+nPosition);
        return mAutoReplyPrint.CP_Pos_SetVerticalAbsolutePrintPosition(handle, nPosition);
    }

    //37
    public boolean CP_Pos_SetVerticalRelativePrintPosition(Pointer handle, int nPosition){
        Log.i(TAG,"CP_Pos_SetVerticalRelativePrintPosition enter nPosition = "+nPosition);
        return mAutoReplyPrint.CP_Pos_SetVerticalRelativePrintPosition(handle, nPosition);
    }

    //38
    public boolean CP_Pos_SetAlignment(Pointer handle, int nAlignment){
        Log.i(TAG,"CP_Pos_SetAlignment enter nAlignment = "+nAlignment);
        // nAlignment takes CP_Pos_Alignment values 0 to 2, not the negative CP_Page_DrawAlignment
        // values.
        return mAutoReplyPrint.CP_Pos_SetAlignment(handle, nAlignment);
    }

    //39
    public boolean CP_Pos_SetTextScale(Pointer handle, int nWidthScale, int nHeightScale){
        Log.i(TAG,"CP_Pos_SetTextScale enter nWidthScale= " + nWidthScale +", nHeightScale = "+ nHeightScale);
        return mAutoReplyPrint.CP_Pos_SetTextScale(handle, nWidthScale, nHeightScale);
    }

    //40
    public boolean CP_Pos_SetAsciiTextFontType(Pointer handle, int nFontType){
        Log.i(TAG,"CP_Pos_SetAsciiTextFontType enter nFontType = "+nFontType);
        return mAutoReplyPrint.CP_Pos_SetAsciiTextFontType(handle, nFontType);
    }

    //41
    public boolean CP_Pos_SetTextBold(Pointer handle, int nBold){
        Log.i(TAG,"CP_Pos_SetTextBold enter nBold = "+nBold);
        return mAutoReplyPrint.CP_Pos_SetTextBold(handle, nBold);
    }

    //42
    public boolean CP_Pos_SetTextUnderline(Pointer handle, int nUnderline){
        Log.i(TAG,"CP_Pos_SetTextUnderline enter nUnderline = "+nUnderline);
        return mAutoReplyPrint.CP_Pos_SetTextUnderline(handle, nUnderline);
    }

    //43
    public boolean CP_Pos_SetTextUpsideDown(Pointer handle, int nUpsideDown){
        Log.i(TAG,"CP_Pos_SetTextUpsideDown enter nUpsideDown = "+nUpsideDown);
        return mAutoReplyPrint.CP_Pos_SetTextUpsideDown(handle, nUpsideDown);
    }

    //44
    public boolean CP_Pos_SetTextWhiteOnBlack(Pointer handle, int nWhiteOnBlack){
        Log.i(TAG,"CP_Pos_SetTextWhiteOnBlack enter nWhiteOnBlack = "+nWhiteOnBlack);
        return mAutoReplyPrint.CP_Pos_SetTextWhiteOnBlack(handle, nWhiteOnBlack);
    }

    //45
    public boolean CP_Pos_SetTextRotate(Pointer handle, int nRotate){
        Log.i(TAG,"CP_Pos_SetTextRotate enter nRotate= "+nRotate);
        return mAutoReplyPrint.CP_Pos_SetTextRotate(handle, nRotate);
    }

    //46
    public boolean CP_Pos_SetTextLineHeight(Pointer handle, int nLineHeight){
        Log.i(TAG,"CP_Pos_SetTextLineHeight enter nLineHeight = "+nLineHeight);
        return mAutoReplyPrint.CP_Pos_SetTextLineHeight(handle, nLineHeight);
    }

    //47
    public boolean CP_Pos_SetAsciiTextCharRightSpacing(Pointer handle, int nSpacing){
        Log.i(TAG,"CP_Pos_SetAsciiTextCharRightSpacing enter nSpacing = "+nSpacing);
        return mAutoReplyPrint.CP_Pos_SetAsciiTextCharRightSpacing(handle, nSpacing);
    }

    //48
    public boolean CP_Pos_SetKanjiTextCharSpacing(Pointer handle, int nLeftSpacing, int nRightSpacing){
        Log.i(TAG,"CP_Pos_SetKanjiTextCharSpacing enter nLeftSpacing = "+nLeftSpacing+", nRightSpacing = "+nRightSpacing);
        return mAutoReplyPrint.CP_Pos_SetKanjiTextCharSpacing(handle, nLeftSpacing, nRightSpacing);
    }

    //49
    public boolean CP_Pos_SetBarcodeUnitWidth(Pointer handle, int nBarcodeUnitWidth){
        Log.i(TAG,"CP_Pos_SetBarcodeUnitWidth enter = "+ nBarcodeUnitWidth);
        return mAutoReplyPrint.CP_Pos_SetBarcodeUnitWidth(handle, nBarcodeUnitWidth);
    }

    //50
    public boolean CP_Pos_SetBarcodeHeight(Pointer handle, int nBarcodeHeight){
        Log.i(TAG,"CP_Pos_SetBarcodeHeight enter nBarcodeHeight = "+ nBarcodeHeight);
        return mAutoReplyPrint.CP_Pos_SetBarcodeHeight(handle, nBarcodeHeight);
    }

    //51
    public boolean CP_Pos_SetBarcodeReadableTextFontType(Pointer handle, int nFontType){
        Log.i(TAG,"CP_Pos_SetBarcodeReadableTextFontType enter nFontType = "+nFontType);
        return mAutoReplyPrint.CP_Pos_SetBarcodeReadableTextFontType(handle, nFontType);
    }

    //52
    public boolean CP_Pos_SetBarcodeReadableTextPosition(Pointer handle, int nTextPosition){
        Log.i(TAG,"CP_Pos_SetBarcodeReadableTextPosition enter nTextPosition = "+ nTextPosition);
        // nTextPosition takes a CP_Pos_BarcodeTextPrintPosition value from 0 to 3.
        return mAutoReplyPrint.CP_Pos_SetBarcodeReadableTextPosition(handle, nTextPosition);
    }

    /***
     * ----------------------------------------others----------------------------------------
     **/
    //1
    public int CP_Proto_QueryBatteryLevel(Pointer handle, int timeout){
        Log.i(TAG,"CP_Proto_QueryBatteryLevel enter timeout = "+timeout);
        // The battery level comes back as the int result; timeout is forwarded unchanged.
        return mAutoReplyPrint.CP_Proto_QueryBatteryLevel(handle, timeout);
    }

    //2
    public String CP_Proto_QuerySerialNumber(Pointer handle, int timeout){
        Log.i(TAG,"CP_Proto_QuerySerialNumber enter timeout = " + timeout);
        // The buffer is fixed at 256 bytes and starts zero-filled, so the unused tail holds NUL
        // bytes.
        byte[] serialNumberBytes = new byte[256];
        // Any result other than -1 counts as success. The bytes are decoded with the platform
        // default charset, and trim strips the trailing NUL characters because it removes every
        // leading and trailing char at or below U+0020; a reply of "ABC" followed by 253 zero
        // bytes returns "ABC".
        if (mAutoReplyPrint.CP_Proto_QuerySerialNumber(handle, serialNumberBytes, serialNumberBytes.length, timeout) != -1) {
            return new String(serialNumberBytes).trim();
        }
        else
            return null;
    }

    //3
    public boolean CP_Proto_SetSystemNameAndSerialNumber(Pointer handle, String systemName, String serialNumber){
        Log.i(TAG,"CP_Proto_SetSystemNameAndSerialNumber enter systemName =" + systemName + ", serialNumber = " + serialNumber);
        // Both strings are logged and forwarded as given.
        return mAutoReplyPrint.CP_Proto_SetSystemNameAndSerialNumber(handle, systemName, serialNumber);
    }

    //4
    public boolean CP_Proto_SetPTPBasicParameters(Pointer handle, int baudrate, int codepage, int density, int asciiFontType, int lineFeed, int idleTime, int powerOffTime, int maxFeedLength, int pageLength){
        Log.i(TAG,"CP_Proto_SetPTPBasicParameters enter baudrate= "+ baudrate +", codepage = "+codepage + ", density = " + density + ", asciiFontType" + asciiFontType);
        // Only the first four parameters are logged; the remaining five are still forwarded.
        return mAutoReplyPrint.CP_Proto_SetPTPBasicParameters(handle, baudrate, codepage, density, asciiFontType, lineFeed, idleTime, powerOffTime, maxFeedLength, pageLength);
    }

    //5
    public boolean CP_Settings_Hardware_SetPrintSpeed(Pointer handle, int nSpeed){
        Log.i(TAG,"CP_Settings_Hardware_SetPrintSpeed enter");
        // Goes to a different native function from CP_Pos_SetPrintSpeed and logs entry only, not
        // nSpeed.
        return mAutoReplyPrint.CP_Settings_Hardware_SetPrintSpeed(handle, nSpeed);
    }

    //6
    public boolean CP_Label_FeedPaperToTearPosition(Pointer handle) {
        Log.i(TAG,"CP_Label_FeedPaperToTearPosition enter");
        // Label paper movement; it pairs with CP_Label_BackPaperToPrintPosition below.
        return mAutoReplyPrint.CP_Label_FeedPaperToTearPosition(handle);
    }

    //7
    public boolean CP_Label_BackPaperToPrintPosition(Pointer handle) {
        Log.i(TAG,"CP_Label_BackPaperToPrintPosition enter");
        return mAutoReplyPrint.CP_Label_BackPaperToPrintPosition(handle);
    }

    /**
     * ----------------------------------------class----------------------------------------
     **/
    public class CP_PrinterStatus {
        /**
         * CP_PrinterStatus is an inner, non-static class, so it can only be created through an
         * enclosing HikPrint, as in HikPrint.getInstance().new CP_PrinterStatus(error, info). The
         * field initializers to 0 run before this constructor body, so the passed values are the
         * ones that remain.
         */
        public CP_PrinterStatus(long error_status, long info_status) {
            Log.i(TAG, "CP_PrinterStatus error_status = "+ error_status
                    + ", info_status = " + info_status);
            this.error_status = error_status;
            this.info_status = info_status;
        }
        private long error_status = 0;
        private long info_status = 0;

        public long errorStatus() { //复合信息域
            return error_status;
        }
        public long infoStatus() { //复合信息域
            return info_status;
        }

        /**
         * True for any non-zero error word, including bits above 8 that have no accessor of their
         * own. For error_status 0x104 it is true, as are ERROR_NOPAPER (bit 2) and ERROR_MOTOR
         * (bit 8), and every other error accessor is false.
         */
        public boolean ERROR_OCCURED() {
            return error_status != 0;
        }
        /**
         * Each error accessor tests one bit with a long mask, from bit 0 here up to bit 8 for
         * ERROR_MOTOR.
         */
        public boolean ERROR_CUTTER() {
            return (error_status & (1L << 0)) != 0;
        }
        public boolean ERROR_FLASH() {
            return (error_status & (1L << 1)) != 0;
        }
        public boolean ERROR_NOPAPER() {
            return (error_status & (1L << 2)) != 0;
        }
        public boolean ERROR_VOLTAGE() {
            return (error_status & (1L << 3)) != 0;
        }
        public boolean ERROR_MARKER() {
            return (error_status & (1L << 4)) != 0;
        }
        public boolean ERROR_ENGINE() {
            return (error_status & (1L << 5)) != 0;
        }
        public boolean ERROR_OVERHEAT() {
            return (error_status & (1L << 6)) != 0;
        }
        public boolean ERROR_COVERUP() {
            return (error_status & (1L << 7)) != 0;
        }
        public boolean ERROR_MOTOR() {
            return (error_status & (1L << 8)) != 0;
        }
        /**
         * Info accessors start at bit 1, so bit 0 of info_status has no accessor; for info_status
         * 0x42 this and INFO_PRINTIDLE (bit 6) are true.
         */
        public boolean INFO_LABELPAPER() {
            return (info_status & (1L << 1)) != 0;
        }
        public boolean INFO_LABELMODE() {
            return (info_status & (1L << 2)) != 0;
        }
        public boolean INFO_HAVEDATA() {
            return (info_status & (1L << 3)) != 0;
        }
        public boolean INFO_NOPAPERCANCELED() {
            return (info_status & (1L << 4)) != 0;
        }
        public boolean INFO_PAPERNOFETCH() {
            return (info_status & (1L << 5)) != 0;
        }
        public boolean INFO_PRINTIDLE() {
            return (info_status & (1L << 6)) != 0;
        }
        public boolean INFO_RECVIDLE() {
            return (info_status & (1L << 7)) != 0;
        }
    }
}
