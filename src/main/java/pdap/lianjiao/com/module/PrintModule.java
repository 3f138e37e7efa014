/*
 * Connects a uni-app page to the handheld's printer SDK. When the activity is created, or when the
 * page calls init, the module connects the Printer with two receivers: a main-looper Handler for
 * connection status and a listener for print results. The page then sends JSON commands through
 * sendControlCommand, which maps the command name to one of six builders or a prepare call, and
 * fills zero-valued settings with per-command defaults. Each builder parses the item array into
 * text, barcode or decoded Base64 image data and hands it to Printer.print, either as one combined
 * job or item by item. Connection changes, printer results and local failures all reach the page
 * as a global printEventListener event carrying result, feedbackBytes and flag.
 */
package pdap.lianjiao.com.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.pdasdk.print.BitmapData;
import com.uc.pdasdk.print.MixedData;
import com.uc.pdasdk.print.OnPrintListener;
import com.uc.pdasdk.print.PrintData;
import com.uc.pdasdk.print.Printer;
import com.uc.pdasdk.print.TextData;
import com.uc.pdasdk.utils.AbsoluteLayoutBitmap;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.Map;

import pdap.lianjiao.com.bean.Action;
import pdap.lianjiao.com.util.BitmapUtil;

/**
 * One instance holds one context and one connection flag. mContext stays null until
 * onActivityCreate or initPrint assigns it, and the mixed builders pass mContext to
 * BitmapUtil.createBarcode.
 */
public class PrintModule extends UniModule {
    private static String TAG = "PrintModule";
    private static final String ISMART_KEY_SCAN_VALUE = "send.scanner.content";
    private Context mContext;
    /**
     * Written only by the connect handler: true after code 101, false after 102 or 103. Any other
     * code leaves it as it was.
     */
    private boolean printConnected = false;

    /**
     * 此模块，在onActivityCreate方法触发后，this.mContext才被赋值。
     * 所以onActivityCreate函数里面可用，创建之前，此成员变量为null。
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        this.mContext=this.mWXSDKInstance.getUIContext();
        // Connecting here opens the printer link as soon as the page's activity exists, before any
        // JS call to init.
        initPrint();
    }

    private void initPrint() {
        // Reassigned so that a connect started from the JS init call also uses the instance's
        // current UI context.
        this.mContext=this.mWXSDKInstance.getUIContext();
        // The Handler is bound to the main looper, so status messages are handled on the UI thread
        // whichever thread posts them. The listener passed last receives print results.
        Printer.connect(mContext, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Map<String, Object> params = new HashMap<>();
                // 101: connected, 102: connect failed, 103: closed
                switch (msg.what) {
                    case 101:
                        params.put("result", "PRINTER_CONNECT_SUCCESS");
                        printConnected = true;
                        break;
                    case 102:
                        params.put("result", "PRINTER_CONNECT_FAILED");
                        printConnected = false;
                        break;
                    case 103:
                        params.put("result", "PRINTER_CLOSED");
                        printConnected = false;
                        break;
                    // An unknown code still fires the event below, but with no result key and with
                    // printConnected unchanged.
                    default:
                        break;
                }
                // Connection events carry an empty feedbackBytes and flag because they belong to
                // no print command.
                params.put("feedbackBytes", "");
                params.put("flag", "");
                mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
            }
        }, onPrintListener);
    }

    /**
     * Created with the instance, so it already exists when initPrint passes it to Printer.connect.
     * It forwards the SDK's PrintResult value itself under result, not one of the string codes
     * used elsewhere, together with the feedback and flag the SDK reports.
     */
    private OnPrintListener onPrintListener = new OnPrintListener() {
        @Override
        public void onResult(PrintResult printResult, String feedbackBytes, String flag) {
            Map<String, Object> params = new HashMap<>();
            params.put("result", printResult);
            params.put("feedbackBytes", feedbackBytes);
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    };

    /**
     * Closes the printer with the last stored context. If no context has been set yet, null is
     * passed.
     */
    public void powerOffPrint() {
        Log.d("TAG", "===powerOffPrint()===" + this.mContext);
        Printer.close(this.mContext);
    }

    /**
     * Runs on the UI thread and repeats the same connection onActivityCreate makes, with the same
     * handler and listener.
     */
    @UniJSMethod(uiThread = true)
    public void init() {
        initPrint();
    }
    
    /**
     * Runs on the UI thread. Closing does not touch printConnected, which only follows the
     * handler's messages.
     */
    @UniJSMethod(uiThread = true)
    public void powerOff() {
        powerOffPrint();
    }
    
    /**
     * Entry point for print commands, marked to run off the UI thread. It logs the raw command and
     * delegates to SendControlCommand.
     */
    @UniJSMethod(uiThread = false)
    public void sendControlCommand(JSONObject pluginCommand) {
        Log.e(TAG, "sendControlCommand--" + pluginCommand);
        this.SendControlCommand(pluginCommand);
    }

    /**
     * Parses the command into Action, maps its name to a type number and calls the matching
     * builder. A name not in the list leaves type at -1, so nothing runs and no event fires. A
     * null name makes the string switch throw NullPointerException, which the catch turns into
     * SEND_DATA_FAILED.
     */
    public void SendControlCommand(JSONObject pluginCommand) {
        try {
            // The JSONObject is serialized and parsed again so that fastjson binds it onto the
            // Action bean's fields.
            Action action = JSON.parseObject(pluginCommand.toJSONString(), Action.class);
            int type = -1;
            switch (action.getName()) {
                case "printTextNormal":
                    type = 0;
                    break;
                case "printBmpNormal":
                    type = 1;
                    break;
                case "printMixNormal":
                    type = 2;
                    break;
                case "printTextLabel":
                    type = 3;
                    break;
                case "printBmpLabel":
                    type = 4;
                    break;
                case "printMixLabel":
                    type = 5;
                    break;
                case "prepareToPrintLabel":
                    type = 6;
                    break;
            }
            // For the settings below, 0 means use the default, so an explicit 0 cannot be sent.
            // For example, top 0 becomes 8 for plain text while top 12 passes through unchanged.
            // Each builder receives the data back as a JSON string and parses it again itself.
            switch (type) {
                case 0:
                    printTextNormal(
                        action.getTop() == 0 ? 8 : action.getTop(),
                        action.getForwardMorePaper(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                case 1:
                    // Only image printing defaults forwardMorePaper, to 80. The text and mixed
                    // paths pass it as given, zero included.
                    printBmpNormal(
                        action.getTop() == 0 ? 8 : action.getTop(),
                        action.getForwardMorePaper() == 0 ? 80 : action.getForwardMorePaper(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                case 2:
                    printMixNormal(
                        action.getTop() == 0 ? 16 : action.getTop(),
                        action.getForwardMorePaper(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                case 3:
                    printTextLabel(
                        action.getTop() == 0 ? 8 : action.getTop(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                case 4:
                    // Width and height size the label canvas, 384 by 280 when left at 0.
                    // Concentration, default 12, applies to the finished canvas as a whole.
                    printBmpLabel(
                        action.getWidth() == 0 ? 384 : action.getWidth(),
                        action.getHeight() == 0 ? 280 : action.getHeight(),
                        action.getTop() == 0 ? 16 : action.getTop(),
                        action.getConcentration() == 0 ? 12 : action.getConcentration(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                case 5:
                    this.printMixLabel(
                        action.getTop() == 0 ? 16 : action.getTop(),
                        action.getFlag(),
                        action.isRunOnNewThread(),
                        JSON.toJSONString(action.getData())
                    );
                    break;
                // Calls the SDK's prepare step directly, with no data and no flag. It is the last
                // case, so leaving its block ends the switch.
                case 6: {
                    Printer.prepareToPrintLabel();
                }
            }
        } catch (Exception e) {
            // Only failures while parsing the command or building a builder's arguments land here,
            // since each builder catches its own errors. That is why this event carries an empty
            // flag.
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", "");
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Collects the text items into one MixedData and prints it as a single job with top and
     * forwardMorePaper. If parsing fails partway, nothing is printed.
     */
    private void printTextNormal(int top, int forwardMorePaper, String flag, boolean runOnNewThread, String data) {
        try {
            MixedData mixedData = new MixedData();
            // A data string that is not a JSON array fails here or in the loop, and is reported as
            // SEND_DATA_FAILED with the caller's flag.
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                PrintData printData = null;
                JSONObject object = jsonArray.getJSONObject(i);

                // A missing printType counts as 0, the text item type.
                int printType = object.containsKey("printType") ? object.getIntValue("printType") : 0;

                switch (printType) {
                    case 0:
                        String text = object.containsKey("text") ? object.getString("text") : "";
                        // Defaults when keys are absent: concentration 12, align 0, lineHeight 0,
                        // and all four style flags false.
                        int concentration = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        int align = object.containsKey("align") ? object.getIntValue("align") : 0;

                        int lineHeight = object.containsKey("lineHeight") ? object.getIntValue("lineHeight"): 0;

                        boolean isBold = object.containsKey("isBold") ? object.getBooleanValue("isBold"): false;
                        boolean isDoubleHeight = object.containsKey("isDoubleHeight") ? object.getBooleanValue("isDoubleHeight"): false;
                        boolean isDoubleWidth = object.containsKey("isDoubleWidth") ? object.getBooleanValue("isDoubleWidth"): false;
                        boolean isUnderLine = object.containsKey("isUnderLine") ? object.getBooleanValue("isUnderLine"): false;

                        printData = new TextData(text, concentration, align, lineHeight, isBold, isDoubleHeight, isDoubleWidth, isUnderLine);
                        break;
                }
                mixedData.add(printData);
            }
            Printer.print(mixedData, top, forwardMorePaper, flag, runOnNewThread);
        } catch (Exception e) {
            e.printStackTrace();
            // Each builder reports its own failures with the caller's flag, so the page can tell
            // which command failed. SendControlCommand never sees these exceptions.
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Unlike the mixed path, each image item is printed as its own job as soon as it decodes, with
     * top and forwardMorePaper applied to each one. Items whose printType is not 3 are skipped.
     */
    private void printBmpNormal(int top, int forwardMorePaper, String flag, boolean runOnNewThread, String data) {
        try {
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                int printType = object.containsKey("printType") ? object.getIntValue("printType") : 0;

                if (printType == 3) {
                    String text = object.containsKey("text") ? object.getString("text") : "";
                    // When both keys are present, contents wins over text.
                    text = object.containsKey("contents") ? object.getString("contents") : text;
                    int concentration = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                    int left = object.containsKey("left") ? object.getIntValue("left") : 0;

                    String bmpData = text;
                    int index;

                    // The marker must sit after index 0, as in a data URL. Without it, or with it
                    // at the very start, the whole string is decoded as Base64. Example: for
                    // data:image/png;base64,AAAA, indexOf returns 15 and the payload starts at 15
                    // + 7 = 22, just after the comma.
                    if ((index = bmpData.indexOf("base64,")) > 0) {
                        bmpData = bmpData.substring(index + 7, bmpData.length());
                    }

                    // Invalid Base64 makes decode throw IllegalArgumentException, which ends the
                    // call through the same catch as an undecodable image.
                    byte[] bitmapArray = Base64.decode(bmpData, Base64.DEFAULT);
                    Bitmap image = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                    // An item that does not decode to a bitmap ends the whole call: images before
                    // it have already been printed, later ones are not, and SEND_DATA_FAILED is
                    // fired with the caller's flag.
                    if (image == null) {
                        throw new IllegalArgumentException("image item " + i + " does not decode");
                    }
                    // Here the third argument is the int left offset, default 0, whereas the mixed
                    // builders pass the boolean isAlignCenter.
                    BitmapData bmpData2 = new BitmapData(image, concentration, left);
                    Printer.print(bmpData2, top, forwardMorePaper, flag, runOnNewThread);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Builds one MixedData from text (0), the two barcode kinds (1 and 2) and Base64 images (3),
     * in array order. It then prints it once with top and forwardMorePaper; the dispatcher's
     * default top here is 16 rather than 8.
     */
    public void printMixNormal(int top, int forwardMorePaper, String flag, boolean runOnNewThread, String data) {
        try {
            MixedData mixedData = new MixedData();
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                PrintData printData = null;
                JSONObject object = jsonArray.getJSONObject(i);

                int printType = object.containsKey("printType") ? object.getIntValue("printType"): 0;

                switch (printType) {
                    case 0:
                        String text = object.containsKey("text") ? object.getString("text") : "";
                        int concentration = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        int align = object.containsKey("align") ? object.getIntValue("align"): 0;
                        int lineHeight = object.containsKey("lineHeight") ? object.getIntValue("lineHeight"): 0;

                        boolean isBold = object.containsKey("isBold") ? object.getBooleanValue("isBold"): false;
                        boolean isDoubleHeight = object.containsKey("isDoubleHeight") ? object.getBooleanValue("isDoubleHeight"): false;
                        boolean isDoubleWidth = object.containsKey("isDoubleWidth") ? object.getBooleanValue("isDoubleWidth"): false;
                        boolean isUnderLine = object.containsKey("isUnderLine") ? object.getBooleanValue("isUnderLine"): false;

                        printData = new TextData(text, concentration, align, lineHeight, isBold, isDoubleHeight, isDoubleWidth, isUnderLine);
                        break;
                    case 2:
                        String text1 = object.containsKey("text") ? object.getString("text") : "";
                        text1 = object.containsKey("contents") ? object.getString("contents") : text1;

                        // Type 2 defaults: 250 by 250, displayCode true, concentration 12,
                        // centred. The last createBarcode argument is 2, matching the printType.
                        int desiredWidth = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 250;
                        int desiredHeight = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 250;
                        boolean displayCode = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): true;
                        int concentration1 = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        boolean isAlignCenter = object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        Bitmap bitmap = BitmapUtil.createBarcode(mContext, text1, desiredWidth, desiredHeight, displayCode, 2);

                        printData = new BitmapData(bitmap, concentration1, isAlignCenter);
                        break;
                    case 1:
                        String text2 = object.containsKey("text") ? object.getString("text") : "";
                        text2 = object.containsKey("contents") ? object.getString("contents") : text2;
                        // Type 1 defaults differ: 320 by 40 and concentration 20. createBarcode
                        // receives 1.
                        int desiredWidth2 = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 320;
                        int desiredHeight2 = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 40;
                        boolean displayCode2 = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): true;
                        int concentration2 = object.containsKey("concentration") ? object.getIntValue("concentration") : 20;
                        boolean isAlignCenter2 = object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        Bitmap bitmap2 = BitmapUtil.createBarcode(mContext, text2, desiredWidth2, desiredHeight2, displayCode2, 1);

                        printData = new BitmapData(bitmap2, concentration2, isAlignCenter2);
                        break;
                    case 3:
                        String data3 = object.containsKey("text") ? object.getString("text") : "";
                        data3 = object.containsKey("contents") ? object.getString("contents") : data3;
                        int concentration3 = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        boolean isAlignCenter3 = object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        String bmpData = data3;
                        int index;

                        // Here, unlike printBmpNormal, a string without the marker after index 0
                        // becomes an empty payload, which decodes to no bitmap and reaches the
                        // throw below.
                        if ((index = bmpData.indexOf("base64,")) > 0) {
                            bmpData = bmpData.substring(index + 7, bmpData.length());
                        } else {
                            bmpData = "";
                        }

                        byte[] bitmapArray = Base64.decode(bmpData, Base64.DEFAULT);
                        Bitmap image3 = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

                        // A failed image ends the whole call before Printer.print, so nothing from
                        // this job is printed, earlier items included, and SEND_DATA_FAILED is
                        // fired with the caller's flag.
                        if (image3 == null) {
                            throw new IllegalArgumentException("image item " + i + " does not decode");
                        }
                        printData = new BitmapData(image3, concentration3, isAlignCenter3);
                        break;
                }
                mixedData.add(printData);
            }
            // Reached only after the loop finishes without throwing, so the page gets either the
            // whole job or a failure event.
            Printer.print(mixedData, top, forwardMorePaper, flag, runOnNewThread);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Prints each text item as a separate job through the four-argument Printer.print, which takes
     * no forwardMorePaper. Non-text items are skipped. If item k throws, the items before it have
     * already been sent.
     */
    private void printTextLabel(int top, String flag, boolean runOnNewThread, String data) {
        try {
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);

                int printType = object.containsKey("printType") ? object.getIntValue("printType"): 0;

                if (printType == 0) {
                    String text = object.containsKey("text") ? object.getString("text") : "";
                    int concentration = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                    int align = object.containsKey("align") ? object.getIntValue("align"): 0;
                    int lineHeight = object.containsKey("lineHeight") ? object.getIntValue("lineHeight"): 0;

                    boolean isBold = object.containsKey("isBold") ? object.getBooleanValue("isBold"): false;
                    boolean isDoubleHeight = object.containsKey("isDoubleHeight") ? object.getBooleanValue("isDoubleHeight"): false;
                    boolean isDoubleWidth = object.containsKey("isDoubleWidth") ? object.getBooleanValue("isDoubleWidth"): false;
                    boolean isUnderLine = object.containsKey("isUnderLine") ? object.getBooleanValue("isUnderLine"): false;

                    TextData printData = new TextData(text, concentration, align, lineHeight, isBold, isDoubleHeight, isDoubleWidth, isUnderLine);
                    Printer.print(printData, top, flag, runOnNewThread);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Draws all items onto one AbsoluteLayoutBitmap of width by height at their own coordinates,
     * then prints the finished canvas once as a single bitmap with the given concentration. Items
     * carry positions rather than concentration.
     */
    private void printBmpLabel(int width, int height, int top, int concentration, String flag, boolean runOnNewThread, String data) {
        try {
            AbsoluteLayoutBitmap bmp = new AbsoluteLayoutBitmap(width, height);
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                int printType = object.containsKey("printType") ? object.getIntValue("printType"): 0;

                switch (printType) {
                    case 0:
                        String text = object.containsKey("text") ? object.getString("text") : "";
                        // Text defaults: size 24, at x 0 and y 90 on the canvas.
                        int textsize = object.containsKey("textSize") ? object.getIntValue("textSize"): 24;
                        int x = object.containsKey("x") ? object.getIntValue("x"): 0;
                        int y = object.containsKey("y") ? object.getIntValue("y"): 90;
                        bmp.addText(text, textsize, x, y);
                        break;
                    case 1:
                        String text1 = object.containsKey("text") ? object.getString("text") : "";
                        text1 = object.containsKey("contents") ? object.getString("contents") : text1;

                        int desiredWidth = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 300;
                        int desiredHeight = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 40;
                        boolean displayCode = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): false;
                        // Type 1 defaults to a 300 by 40 image at left -44, top 0. The negative
                        // default starts it beyond the canvas's left edge.
                        int left = object.containsKey("left") ? object.getIntValue("left") : -44;
                        int top1 = object.containsKey("top") ? object.getIntValue("top") : 0;

                        // Barcodes here are built from mWXSDKInstance.getContext() rather than
                        // from mContext.
                        Bitmap bitmap = BitmapUtil.createBarcode(mWXSDKInstance.getContext(), text1, desiredWidth, desiredHeight, displayCode, 1);

                        bmp.addBmp(bitmap, left, top1);
                        break;
                    case 2:
                        String text2 = object.containsKey("text") ? object.getString("text") : "";
                        text2 = object.containsKey("contents") ? object.getString("contents") : text2;

                        int desiredWidth2 = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 170;
                        int desiredHeight2 = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 170;
                        boolean displayCode2 = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): false;
                        // Type 2 defaults to 170 by 170, at left 225 and top 105.
                        int left2 = object.containsKey("left") ? object.getIntValue("left") : 225;
                        int top2 = object.containsKey("top") ? object.getIntValue("top") : 105;

                        Bitmap bitmap2 = BitmapUtil.createBarcode(mWXSDKInstance.getContext(), text2, desiredWidth2, desiredHeight2, displayCode2, 2);

                        bmp.addBmp(bitmap2, left2, top2);
                        break;
                    case 3:
                        String data3 = object.containsKey("text") ? object.getString("text") : "";
                        data3 = object.containsKey("contents") ? object.getString("contents") : data3;
                        // read but not used for the image itself
                        int desiredWidth3 = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 170;
                        int desiredHeight3 = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 170;
                        boolean displayCode3 = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): false;
                        // The decoded image is placed at left3 and top3, which default to 225 and
                        // 105 as for type 2.
                        int left3 = object.containsKey("left") ? object.getIntValue("left") : 225;
                        int top3 = object.containsKey("top") ? object.getIntValue("top") : 105;
                        String bmpData = data3;
                        int index;

                        // As in printMixNormal, a string without the marker after index 0 becomes
                        // an empty payload and ends in the throw below.
                        if ((index = bmpData.indexOf("base64,")) > 0) {
                            bmpData = bmpData.substring(index + 7, bmpData.length());
                        } else {
                            bmpData = "";
                        }

                        byte[] bitmapArray = Base64.decode(bmpData, Base64.DEFAULT);
                        Bitmap image3 = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        // An image that fails to decode drops the whole label: nothing is printed
                        // and SEND_DATA_FAILED is fired with the caller's flag.
                        if (image3 == null) {
                            throw new IllegalArgumentException("image item " + i + " does not decode");
                        }
                        bmp.addBmp(image3, left3, top3);
                        break;
                }
            }
            // Taken only after the loop, so the canvas holds every item that was added.
            Bitmap bitmap1 = bmp.getBitmap();

            // The final 0 is the left offset for the whole canvas, matching the third argument in
            // printBmpNormal.
            BitmapData bitmapData = new BitmapData(bitmap1, concentration, 0);
            Printer.print(bitmapData, top, flag, true);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }

    /**
     * Handles items the same way as printMixNormal, with the same defaults and image failure rule.
     * The combined job goes to the four-argument Printer.print with no forwardMorePaper, as the
     * other label paths do.
     */
    public void printMixLabel(int top, String flag, boolean runOnNewThread, String data) {
        try {
            MixedData mixedData = new MixedData();
            JSONArray jsonArray = JSON.parseArray(data);

            for (int i = 0; i < jsonArray.size(); i++) {
                PrintData printData = null;
                JSONObject object = jsonArray.getJSONObject(i);

                int printType = object.containsKey("printType") ? object.getIntValue("printType"): 0;

                switch (printType) {
                    case 0:
                        String text = object.containsKey("text") ? object.getString("text") : "";
                        int concentration = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        int align = object.containsKey("align") ? object.getIntValue("align"): 0;
                        int lineHeight = object.containsKey("lineHeight") ? object.getIntValue("lineHeight"): 0;

                        boolean isBold = object.containsKey("isBold") ? object.getBooleanValue("isBold"): false;
                        boolean isDoubleHeight = object.containsKey("isDoubleHeight") ? object.getBooleanValue("isDoubleHeight"): false;
                        boolean isDoubleWidth = object.containsKey("isDoubleWidth") ? object.getBooleanValue("isDoubleWidth"): false;
                        boolean isUnderLine = object.containsKey("isUnderLine") ? object.getBooleanValue("isUnderLine"): false;

                        printData = new TextData(text, concentration, align, lineHeight, isBold, isDoubleHeight, isDoubleWidth, isUnderLine);
                        break;
                    case 2:
                        String text1 = object.containsKey("text") ? object.getString("text") : "";
                        text1 = object.containsKey("contents") ? object.getString("contents") : text1;

                        int desiredWidth = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 250;
                        int desiredHeight = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 250;
                        boolean displayCode = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): true;
                        int concentration1 = object.containsKey("concentration") ? object.getIntValue("concentration") : 12;
                        boolean isAlignCenter =object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        Bitmap bitmap = BitmapUtil.createBarcode(mContext, text1, desiredWidth, desiredHeight, displayCode, 2);

                        printData = new BitmapData(bitmap, concentration1, isAlignCenter);
                        break;
                    case 1:
                        String text2 = object.containsKey("text") ? object.getString("text") : "";
                        text2 = object.containsKey("contents") ? object.getString("contents") : text2;
                        int desiredWidth2 = object.containsKey("desiredWidth") ? object.getIntValue("desiredWidth") : 320;
                        int desiredHeight2 = object.containsKey("desiredHeight") ? object.getIntValue("desiredHeight") : 40;
                        boolean displayCode2 = object.containsKey("displayCode") ? object.getBooleanValue("displayCode"): true;
                        int concentration2 = object.containsKey("concentration") ? object.getIntValue("concentration") : 20;
                        boolean isAlignCenter2 = object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        Bitmap bitmap2 = BitmapUtil.createBarcode(mContext, text2, desiredWidth2, desiredHeight2, displayCode2, 1);

                        printData = new BitmapData(bitmap2, concentration2, isAlignCenter2);
                        break;
                    case 3:
                        String data3 = object.containsKey("text") ? object.getString("text"): "";
                        data3 = object.containsKey("contents") ? object.getString("contents"): data3;
                        int concentration3 = object.containsKey("concentration") ? object.getIntValue("concentration"): 12;
                        boolean isAlignCenter3 = object.containsKey("isAlignCenter") ? object.getBooleanValue("isAlignCenter"): true;

                        String bmpData = data3;
                        int index;

                        if ((index = bmpData.indexOf("base64,")) > 0) {
                            bmpData = bmpData.substring(index + 7, bmpData.length());
                        } else {
                            bmpData = "";
                        }
                        byte[] bitmapArray = Base64.decode(bmpData, Base64.DEFAULT);
                        Bitmap image3 = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

                        // A failed image here also aborts before Printer.print, so the whole label
                        // is dropped and the page gets SEND_DATA_FAILED with this flag.
                        if (image3 == null) {
                            throw new IllegalArgumentException("image item " + i + " does not decode");
                        }
                        printData = new BitmapData(image3, concentration3, isAlignCenter3);
                        break;
                }
                mixedData.add(printData);
            }
            // Called once, after every item has been added, so the items print in array order as
            // one label job.
            Printer.print(mixedData, top, flag, runOnNewThread);
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> params = new HashMap<>();
            params.put("result", "SEND_DATA_FAILED");
            params.put("feedbackBytes", "");
            params.put("flag", flag);
            mWXSDKInstance.fireGlobalEventCallback("printEventListener", params);
        }
    }
}
