// Stand-in for the UTS runtime's Android side (io.dcloud.uts.UTSAndroid), which no registry serves.
// The host attaches its activity and hands it the activity results that the page's plug-ins wait for.
package io.dcloud.uts

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object UTSAndroid {
    private var activity: Activity? = null
    private val activityResultListeners = CopyOnWriteArrayList<(Int, Int, Intent?) -> Unit>()
    private val io: Executor = Executors.newSingleThreadExecutor { Thread(it, "uts-io").apply { isDaemon = true } }
    private val main = Executor { Handler(Looper.getMainLooper()).post(it) }

    /** The host's part: the activity that hosts the uni-app pages. */
    fun attachUniActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getUniActivity(): Activity? = activity

    /** Keeps the listener until offAppActivityResult. */
    fun onAppActivityResult(listener: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
        activityResultListeners.add(listener)
    }

    fun offAppActivityResult() {
        activityResultListeners.clear()
    }

    /** The host's part: an activity result, handed to every listener kept. */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in activityResultListeners) {
            listener(requestCode, resultCode, data)
        }
    }

    /** "io" runs tasks off the main thread, in order; "main" posts them to the main looper. */
    fun getDispatcher(name: String): UTSTaskDispatcher = UTSTaskDispatcher(if (name == "main") main else io)
}

class UTSTaskDispatcher(private val executor: Executor) {
    fun async(task: () -> Unit) {
        executor.execute(task)
    }
}
