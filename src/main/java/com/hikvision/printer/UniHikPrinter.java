package com.hikvision.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.caysn.autoreplyprint.AutoReplyPrint;
import com.hikvision.hikprint.HikPrint;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Exposes HikPrint calls to uni-app JS. Every print call uses the handle in pointer, so openPort
 * must run first.
 */
public class UniHikPrinter extends UniModule {
    private static final int BAUDRATE = 115200;
    /**
     * Pointer.NULL means no port is open. closePort relies on this to skip the native close.
     */
    private Pointer pointer = Pointer.NULL;
    private UniJSCallback uniJSCallback = null;

    /**
     * 打开串口
     */
    @UniJSMethod(uiThread = false)
    public boolean openPort() {
        // A port still open is closed first, so its handle is not lost. The returned handle is
        // kept for all later calls until closePort replaces it with Pointer.NULL; it is
        // Pointer.NULL when the port did not open, and then the page is told false.
        closePort();
        pointer = HikPrint.getInstance().CP_Port_OpenCom("/dev/ttyWCH0", BAUDRATE, HikPrint.CP_ComDataBits_8,
                HikPrint.CP_ComParity_NoParity, HikPrint.CP_ComStopBits_One, HikPrint.CP_ComFlowControl_RtsCts, 1);
        return pointer != Pointer.NULL;
    }

    /**
     * 枚举串口
     */
    @UniJSMethod
    public Boolean enumCom() {
        HikPrint.getInstance().EnumCom();
        return true;
    }

    /**
     * 重置打印机
     */
    @UniJSMethod(uiThread = false)
    public void resetPrinter() {
        // 重置打印机
        HikPrint.getInstance().CP_Pos_ResetPrinter(pointer);
        //设置打印密度
        HikPrint.getInstance().CP_Pos_SetPrintDensity(pointer, 10);
        //设置打印速度
        HikPrint.getInstance().CP_Pos_SetPrintSpeed(pointer, 50);
        // 设置打印机为多字节。
        HikPrint.getInstance().CP_Pos_SetMultiByteMode(pointer);
        // 设置打印机为GBK编码。
        HikPrint.getInstance().CP_Pos_SetMultiByteEncoding(pointer, HikPrint.CP_MultiByteEncoding_GBK);
    }


    /**
     * 关闭串口
     */
    @UniJSMethod(uiThread = false)
    public boolean closePort() {
        // Stays false when no port was open.
        boolean b = false;
        if (pointer != Pointer.NULL) {
            b = HikPrint.getInstance().CP_Port_Close(pointer);
        }
        // Reset even if the close failed, so later calls never reuse the old handle.
        pointer = Pointer.NULL;
        return b;
    }

    /**
     * 打印文本
     *
     * @param msg
     */
    @UniJSMethod(uiThread = false)
    public boolean printText(String msg) {
        return HikPrint.getInstance().CP_Pos_PrintText(pointer, msg);
    }

    @UniJSMethod(uiThread = false)
    public boolean printTextGBK(String msg) {
        // WString hands the text to the native call as a wide-character string rather than a plain
        // String.
        return HikPrint.getInstance().CP_Pos_PrintTextInGBK(pointer, new WString(msg));
    }

    /**
     * 打印条形码
     *
     * @param type    条码类型码（见 CP_POS_BarcodeType ）
     * @param barcode 条码数据
     */
    @UniJSMethod(uiThread = false)
    public boolean printBarcode(int type, String barcode) {
        return HikPrint.getInstance().CP_Pos_PrintBarcode(pointer, type, barcode);
    }

    /**
     * 打印二维码
     *
     * @param size     二维码大小
     * @param qrString 二维码数据
     */
    @UniJSMethod(uiThread = false)
    public boolean printQRCode(int size, String qrString) {
        return HikPrint.getInstance().CP_Pos_PrintQRCodeUseEpsonCmd(pointer, size, HikPrint.CP_QRCodeECC_L, qrString);
    }

    /**
     * 走纸
     *
     * @param lines 走纸行数
     */
    @UniJSMethod(uiThread = false)
    public boolean feedLine(int lines) {
        return HikPrint.getInstance().CP_Pos_FeedLine(pointer, lines);
    }

    /**
     * 增加打开回调（空回调）
     */
    @UniJSMethod(uiThread = false)
    public boolean addOpenCallback() {
        // Registers a lambda that does nothing and returns the library's result.
        return HikPrint.getInstance().CP_Printer_AddOnPrinterStatusEvent((printer, statusBits, statusExt, dwUserData) -> {
        }, Pointer.NULL);
    }

    /**
     * 增加串口打印机状态接收事件回调
     */
    @UniJSMethod(uiThread = false)
    public void addPrinterStatusCallback(UniJSCallback uniJSCallback) {
        // Set before registering, so events arriving right after registration already find a JS
        // callback.
        this.uniJSCallback = uniJSCallback;
        HikPrint.getInstance().CP_Printer_AddOnPrinterStatusEvent(printStatusCallback, Pointer.NULL);
    }

    /**
     * 移除串口打印机状态接收事件回调
     */
    @UniJSMethod(uiThread = false)
    public boolean removePrinterStatusCallback() {
        if (uniJSCallback != null) {
            uniJSCallback = null;
        }
        // After this point events may still arrive until removal completes. The callback checks
        // the field for null, so clearing it first is harmless.
        return HikPrint.getInstance().CP_Printer_RemoveOnPrinterStatusEvent(printStatusCallback);
    }

    /**
     * 走纸(以点为单位)
     *
     * @param dots 点数
     */
    @UniJSMethod(uiThread = false)
    public void feedDot(int dots) {
        HikPrint.getInstance().CP_Pos_FeedDot(pointer, dots);
    }

    /**
     * 设置条码高度，单位dot
     *
     * @param height
     */
    @UniJSMethod(uiThread = false)
    public void setBarcodeHeight(int height) {
        HikPrint.getInstance().CP_Pos_SetBarcodeHeight(pointer, height);
    }

    /**
     * 设置条码每个点的宽度（单位：dot）
     *
     * @param width
     */
    @UniJSMethod(uiThread = false)
    public void setBarcodeUnitWidth(int width) {
        HikPrint.getInstance().CP_Pos_SetBarcodeUnitWidth(pointer, width);
    }

    /**
     * 设置对齐模式
     *
     * @param alignment 对齐模式（见 CP_POS_Alignment ）
     */
    @UniJSMethod(uiThread = false)
    public void setAlignment(int alignment) {
        HikPrint.getInstance().CP_Pos_SetAlignment(pointer, alignment);
    }

    /**
     * 走带到撕纸位置
     */
    @UniJSMethod(uiThread = false)
    public void feedPaperToTearPosition() {
        HikPrint.getInstance().CP_Label_FeedPaperToTearPosition(pointer);
    }

    /**
     * 设置打印机为多字节
     */
    @UniJSMethod(uiThread = false)
    public void setMultiByteMode() {
        HikPrint.getInstance().CP_Pos_SetMultiByteMode(pointer);
    }

    /**
     * 设置多字节编码方式
     *
     * @param encoding 0--gbk
     */
    @UniJSMethod(uiThread = false)
    public void setMultiByteEncoding(int encoding) {
        HikPrint.getInstance().CP_Pos_SetMultiByteEncoding(pointer, encoding);
    }

    /**
     * 设置打印绝对位置（水平位置）（单位：dot）
     *
     * @param position
     */
    @UniJSMethod(uiThread = false)
    public void setHorizontalAbsolutePrintPosition(int position) {
        HikPrint.getInstance().CP_Pos_SetHorizontalAbsolutePrintPosition(pointer, position);
    }

    /**
     * 从本地图片文件读取位图并打印
     *
     * @param x         传给打印接口的第一个尺寸参数
     * @param y         传给打印接口的第二个尺寸参数
     * @param imagePath 图片路径
     */
    @UniJSMethod(uiThread = false)
    public boolean printImageFromData(int x, int y, String imagePath) {
        // openImage returns null when the file is missing or cannot be decoded; HikPrint then
        // prints nothing and the page is told false.
        Bitmap bitmap = openImage(imagePath);
        return HikPrint.getInstance().CP_Pos_PrintRasterImageFromData(pointer, x, y, bitmap,
                HikPrint.CP_ImageBinarizationMethod_Dithering, HikPrint.CP_ImageCompressionMethod_None);
    }

    /**
     * 从图片文件打印图片
     *
     * @param contentWidth  宽度
     * @param contentHeight 高度
     * @param filePath      图片路径
     * @param binarizationMethod 二值化方法（见 CP_ImageBinarizationMethod ）
     * @param compressionMethod  压缩方法（见 CP_ImageCompressionMethod ）
     */
    @UniJSMethod(uiThread = false)
    public void printImageFromFile(int contentWidth, int contentHeight, String filePath, int binarizationMethod, int compressionMethod) {
        HikPrint.getInstance().CP_Pos_PrintRasterImageFromFile(pointer, contentWidth, contentHeight, filePath, binarizationMethod, compressionMethod);
    }

    /**
     * 打开本地图片
     *
     * @param path 图片路径
     */
    private static Bitmap openImage(String path) {
        Bitmap image = null;
        try {
            BufferedInputStream imageStream = new BufferedInputStream(new FileInputStream(path));
            image = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 打印PDF417条码
     *
     * @param columnNumber 列数
     * @param rowsNumber   行数
     * @param width        模块宽度
     * @param height       模块高度
     * @param errorLevel   纠错级别
     * @param barcode      条码数据
     */
    @UniJSMethod(uiThread = false)
    public void printPDF417(int columnNumber, int rowsNumber, int width, int height, int errorLevel, String barcode) {
        HikPrint.getInstance().CP_Pos_PrintPDF417BarcodeUseEpsonCmd(pointer, columnNumber, rowsNumber, width, height, errorLevel, 0, barcode);
    }

    /**
     * 设置打印速度
     *
     * @param printSpeed 打印速度
     */
    @UniJSMethod(uiThread = false)
    public void setPrintSpeed(int printSpeed) {
        HikPrint.getInstance().CP_Pos_SetPrintSpeed(pointer, printSpeed);
    }

    /**
     * 设置打印密度
     *
     * @param printDensity 打印密度
     */
    @UniJSMethod(uiThread = false)
    public void setPrintDensity(int printDensity) {
        HikPrint.getInstance().CP_Pos_SetPrintDensity(pointer, printDensity);
    }

    /**
     * 查询打印机是否已经打印完毕
     *
     * @param timeoutMillisecond 超时时间，单位：毫秒
     */
    @UniJSMethod(uiThread = false)
    public boolean queryPrintResult(int timeoutMillisecond) {
        return HikPrint.getInstance().CP_Pos_QueryPrintResult(pointer, timeoutMillisecond);
    }

    /**
     * 设置文本缩放（宽高使用同一倍数）
     *
     * @param fontSize 缩放倍数
     */
    @UniJSMethod(uiThread = false)
    public void setPrintFontSize(int fontSize) {
        // The same factor is used for width and height, e.g. 2 doubles both.
        HikPrint.getInstance().CP_Pos_SetTextScale(pointer, fontSize, fontSize);
    }

    /**
     * 串口打印机状态接收回调，将状态转换为 printerStatus 返回给 JS：
     *    0  无错误
     *   -1  切刀错误
     *   -2  Flash操作错误
     *   -3  缺纸
     *   -4  电压错误
     *   -5  标签/黑标错误
     *   -6  打印引擎错误
     *   -7  过热
     *   -8  上盖打开
     *   -9  电机错误
     *   -10 其他错误
     */
    private final AutoReplyPrint.CP_OnPrinterStatusEvent_Callback printStatusCallback = ((printer, statusBits, statusExt, dwUserData) -> {
        Log.i("printerdev", "打印机状态回调" + statusBits + "  " + statusExt);
        HikPrint.CP_PrinterStatus printerStatus = HikPrint.getInstance().new CP_PrinterStatus(statusBits, statusExt);
        JSONObject object = new JSONObject();
        // Stays 0 whenever ERROR_OCCURED is false, whatever the other bits say.
        int printStatus = 0;
        if (printerStatus.ERROR_OCCURED()) {//发生打印错误
            if (printerStatus.ERROR_CUTTER()) {//切刀错误
                printStatus = -1;
            } else if (printerStatus.ERROR_FLASH()) {//Flash操作错误
                printStatus = -2;
            } else if (printerStatus.ERROR_NOPAPER()) {//缺纸
                printStatus = -3;
            } else if (printerStatus.ERROR_VOLTAGE()) {//电压错误
                printStatus = -4;
            } else if (printerStatus.ERROR_MARKER()) {// 标签错误/ 黑标错误
                printStatus = -5;
            } else if (printerStatus.ERROR_ENGINE()) {// 打印引擎错误
                printStatus = -6;
            } else if (printerStatus.ERROR_OVERHEAT()) {// 打印引擎过热
                printStatus = -7;
            } else if (printerStatus.ERROR_COVERUP()) {//上盖打开
                printStatus = -8;
            } else if (printerStatus.ERROR_MOTOR()) {//电机错误
                printStatus = -9;
            } else {//其他错误
                printStatus = -10;
            }
        }
        object.put("printerStatus", printStatus);
        // Read once into a local, so a concurrent removePrinterStatusCallback cannot null it
        // between the check and the call.
        UniJSCallback callback = this.uniJSCallback;
        if (callback != null) {
            // invokeAndKeepAlive lets the same JS callback receive every later status event.
            callback.invokeAndKeepAlive(object);
        }
    });
}
