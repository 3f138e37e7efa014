/*
 * Runs the module's file chooser end to end under Robolectric. Each pick calls
 * IndexKt.chooseFileFromModuleByJs with recording callbacks and catches the GET_CONTENT intent the
 * module starts for a result. It answers that intent through UTSAndroid.dispatchActivityResult,
 * then pumps the main looper until two callbacks have arrived. A content provider registered in
 * setup serves offered bytes under a Uri, so the success tests can check the cached copy's name,
 * size and content. The failure test checks the error fields instead.
 */
package uts.sdk.modules.AfengUploadFile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.uts.UTSAndroid;
import io.dcloud.uts.UTSCallback;
import picker.PickedDocumentProvider;

/** The upload module's pick, as a page calls chooseFileFromModuleByJs; the host plays the picker. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFileTest {
    /**
     * Rebuilt for every test; the module starts the picker from it, and its shadow reports which
     * intents were started for a result.
     */
    private Activity activity;
    /**
     * Callback names in arrival order; results holds each callback's first argument at the same
     * index.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    @Before
    public void host() {
        // setup() moves the activity through create, start and resume, so it is ready to start
        // another activity for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this attach the module has no host activity to start the picker from, and
        // dispatchActivityResult has no module listener to route the answer to.
        UTSAndroid.INSTANCE.attachUniActivity(activity);
        // Registers the provider under its authority so that Uris returned by offer() resolve
        // through the content resolver.
        Robolectric.setupContentProvider(PickedDocumentProvider.class, PickedDocumentProvider.AUTHORITY);
    }

    private UTSCallback callback(String name) {
        return new UTSCallback() {
            @Override
            public Object invoke(Object... args) {
                calls.add(name);
                results.add(args[0]);
                return null;
            }
        };
    }

    /** Calls the module as the page does, then answers the picker's intent with the given result. */
    private Object pick(int resultCode, Intent data) {
        // Clearing here matters because cancelOrNoDataFails picks twice in one test, and each pick
        // must see only its own callbacks.
        calls.clear();
        results.clear();
        ChooseFileOptionsJSONObject options = new ChooseFileOptionsJSONObject();
        options.setSuccess(callback("success"));
        options.setFail(callback("fail"));
        options.setComplete(callback("complete"));
        IndexKt.chooseFileFromModuleByJs(options);

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The answer is sent back with this same request code, so the module gets its result only
        // if it asked with 100.
        assertEquals(100, picker.requestCode);
        UTSAndroid.INSTANCE.dispatchActivityResult(picker.requestCode, resultCode, data);

        // The result may reach the callbacks after posts to the main looper. The loop idles that
        // looper until both the outcome callback and complete have run, or until 10 seconds have
        // passed.
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The first callback name serves as the failure message. If no callback ran at all,
        // calls.get(0) throws IndexOutOfBoundsException before the assertion runs.
        assertEquals(calls.get(0), 2, calls.size());
        // complete must receive the same value (by equals) as the success or fail callback before
        // it.
        assertEquals(results.get(0), results.get(1));
        return results.get(0);
    }

    private ChooseFileResult pickDocument(String name, byte[] bytes) {
        Uri uri = PickedDocumentProvider.offer(name, bytes);
        ChooseFileResult result = (ChooseFileResult) pick(Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(List.of("success", "complete"), calls);
        return result;
    }

    private static File copied(ChooseFileResult result) {
        assertTrue(result.getPath(), result.getPath().startsWith("file://"));
        return new File(result.getPath().substring("file://".length()));
    }

    @Test
    public void pickedFileIsCopiedIntoTheCache() throws Exception {
        byte[] bytes = "quarterly numbers\n".getBytes(StandardCharsets.UTF_8);
        ChooseFileResult first = pickDocument("report.txt", bytes);
        assertEquals("report.txt", first.getName());
        assertEquals((long) bytes.length, first.getSize().longValue());
        File copy = copied(first);
        // Both sides are made canonical, so a symlinked cache path still compares equal.
        assertEquals(activity.getCacheDir().getCanonicalFile(), copy.getParentFile().getCanonicalFile());
        assertTrue(copy.getName().endsWith("_report.txt"));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));

        // Picks the same name and bytes again after a 5 ms pause. The second pick must produce a
        // different file with both files kept, so a repeated name never overwrites the first copy.
        Thread.sleep(5);
        File second = copied(pickDocument("report.txt", bytes));
        assertNotEquals(copy, second);
        assertTrue(copy.exists() && second.exists());
    }

    @Test
    public void documentWithoutNameGetsAGeneratedOne() throws Exception {
        ChooseFileResult result = pickDocument(null, new byte[]{1, 2, 3});
        // A document with no display name yields an empty name, while the copy gets a generated
        // name such as AfengUpload_17_upload_42.
        assertEquals("", result.getName());
        File copy = copied(result);
        assertTrue(copy.getName(), copy.getName().matches("AfengUpload_\\d+_upload_\\d+"));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void cancelOrNoDataFails() {
        // A cancelled pick with null data and an OK result whose Intent carries no Uri must both
        // end in the same failure.
        for (Intent data : new Intent[]{null, new Intent()}) {
            int resultCode = data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            ChooseFileFail fail = (ChooseFileFail) pick(resultCode, data);
            assertEquals(List.of("fail", "complete"), calls);
            // Checked verbatim against what the module emits, including the spelling of the
            // message.
            assertEquals(9010001, fail.getErrCode());
            assertEquals("custom error mseeage1", fail.getErrMsg());
            assertEquals("uts-api", fail.getErrSubject());
        }
    }
}
