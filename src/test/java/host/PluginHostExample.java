/*
 * Runs the three plug-ins end to end under Robolectric and prints what each one produced instead
 * of asserting. PrintModule gets three JSON commands; each is waited on until the page's event
 * counter grows, then the bytes PrinterInstance received are printed. UniHikPrinter opens through
 * a power-line file, prints, reports a status change and closes. The upload module starts a picker
 * activity whose result is fed back with a document from PickedDocumentProvider, and the run waits
 * for its complete callback.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.caysn.autoreplyprint.AutoReplyPrint.StandIn;
import com.hikvision.printer.UniHikPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import pdap.lianjiao.com.module.PrintModule;
import picker.PickedDocumentProvider;
import roco.iot.sdk.PrinterInstance;
import uts.sdk.modules.AfengUploadFile.ChooseFileOptionsJSONObject;
import uts.sdk.modules.AfengUploadFile.IndexKt;

/**
 * Does the uni-app host's part for the three plug-ins: creates each one's class, hands it the
 * page's instance and activity, makes the calls a page makes and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    /**
     * Idles the main looper until the condition holds or 10 seconds pass. It returns quietly on
     * timeout, so a stuck job shows only as missing output.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String describe(byte[] sent) {
        // A first byte of 0x16 marks a bitmap row section, the same marker PrintModuleTest uses,
        // so such blocks are summed up by their length instead of dumped.
        if (sent.length > 2 && sent[0] == 0x16) {
            return "bitmap rows, " + sent.length + " bytes";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sent) {
            hex.append(String.format("%02X ", b));
        }
        // The text form is added only when the first byte is at least 0x20. Java bytes are signed,
        // so a block starting with a byte of 0x80 or above prints as hex only.
        return hex + (sent[0] >= 0x20 ? "\"" + new String(sent, StandardCharsets.UTF_8) + "\"" : "");
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the listener lambda count events, since it cannot change a
        // local int.
        int[] events = {0};
        UniSDKInstance page = new UniSDKInstance(activity, (name, params) -> {
            events[0]++;
            System.out.println("page event " + name + " " + params);
        });

        System.out.println("== PDA printer: PrintModule");
        PrintModule pda = new PrintModule();
        pda.mWXSDKInstance = page;
        pda.onActivityCreate();
        // Idling lets the connect started by onActivityCreate finish before the first command is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The commands use single quotes and bare keys, which fastjson's parseObject accepts.
        String[] commands = {
                "{name:'printTextNormal', flag:'receipt', forwardMorePaper:40, data:[{text:'Order 42', isBold:true, align:1},{text:'Tea x2  12.00'}]}",
                "{name:'printMixNormal', flag:'mixed', data:[{text:'Scan to pay'},{printType:1, contents:'6901234567892'},{printType:2, contents:'https://example.com/pay/42'}]}",
                "{name:'printBmpLabel', flag:'label', data:[{text:'Shelf A-3', x:8, y:40},{printType:1, contents:'6901234567892', left:8, top:60},{printType:2, contents:'A-3'}]}"};
        for (String command : commands) {
            PrinterInstance.received.clear();
            int before = events[0];
            pda.sendControlCommand(JSON.parseObject(command));
            // Each job ends with a page event, so waiting for the counter to pass its old value
            // waits for that job.
            waitFor(() -> events[0] > before);
            System.out.println("the printer received:");
            PrinterInstance.received.forEach(sent -> System.out.println("  " + describe(sent)));
        }
        pda.powerOff();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Hikvision printer: UniHikPrinter");
        File powerLine = new File("sys/class/ch9434_gpio/ch9434/gpio16_ch9434");
        powerLine.getParentFile().mkdirs();
        // openPort needs this file to exist, as UniHikPrinterTest shows. It starts at 0, and
        // opening the port writes 1.
        Files.writeString(powerLine.toPath(), "0");
        UniHikPrinter hik = new UniHikPrinter();
        hik.mWXSDKInstance = page;
        hik.onActivityCreate();
        System.out.println("openPort " + hik.openPort());
        hik.addPrinterStatusCallback(data -> System.out.println("status callback " + data));
        System.out.println("printText " + hik.printText("Hello from the page"));
        System.out.println("printQRCode " + hik.printQRCode(6, "https://example.com/42"));
        // Setting error bit 2 and then clearing it gives the status callback two changes to print.
        StandIn.setStatus(1L << 2, 0);
        StandIn.setStatus(0, 0);
        hik.removePrinterStatusCallback();
        System.out.println("closePort " + hik.closePort());
        System.out.println("the printer received " + StandIn.calls);
        powerLine.delete();

        System.out.println("== File upload: chooseFileFromModuleByJs");
        UTSAndroid.INSTANCE.attachUniActivity(activity);
        // Registering the provider under its authority lets the URI returned by offer resolve to
        // the document's bytes.
        Robolectric.setupContentProvider(PickedDocumentProvider.class, PickedDocumentProvider.AUTHORITY);
        boolean[] completed = {false};
        ChooseFileOptionsJSONObject options = new ChooseFileOptionsJSONObject();
        options.setSuccess(new UTSCallback() {
            @Override
            public Object invoke(Object... args) {
                System.out.println("success " + JSON.toJSONString(args[0]));
                return null;
            }
        });
        options.setComplete(new UTSCallback() {
            @Override
            public Object invoke(Object... args) {
                completed[0] = true;
                System.out.println("complete");
                return null;
            }
        });
        IndexKt.chooseFileFromModuleByJs(options);
        Intent picked = new Intent().setData(PickedDocumentProvider.offer("report.txt", "Q4: 1200\n".getBytes(StandardCharsets.UTF_8)));
        // The request code is read from the activity the module started, so the result reaches the
        // waiting picker.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        UTSAndroid.INSTANCE.dispatchActivityResult(requestCode, Activity.RESULT_OK, picked);
        // The run ends only once the complete callback sets the flag, or after the 10-second
        // limit.
        waitFor(() -> completed[0]);
    }
}
