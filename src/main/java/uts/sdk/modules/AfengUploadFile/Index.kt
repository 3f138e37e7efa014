/*
 * Lets a user pick any openable file through the Android system picker and hands back a copy
 * stored in the app cache. chooseFileFromModule starts the picker with request code 100 and
 * registers an activity-result listener. When a URI comes back, it reads the display name and
 * copies the content with copyUriToCacheFile on the io dispatcher. It then calls success and
 * complete on the main dispatcher. Each failure the listener handles calls fail and then complete
 * with code 9010001. chooseFileFromModuleByJs wraps untyped callbacks into ChooseFileOptions and
 * delegates to the same flow.
 */
package uts.sdk.modules.AfengUploadFile

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns

import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.console
import io.dcloud.uts.toString

import java.io.File
import java.io.FileOutputStream

// 错误主题
val uniErrorSubject = "uts-api"

// 错误码映射表（可根据需求自定义）
val chooseFileErrors: Map<Number, String> = Map(
    _uA(
        _uA(9010001, "custom error mseeage1"),
        _uA(9010002, "custom error mseeage2")
    )
)

// 用于存储回调的映射表
val callbackMap = Map<Number, ChooseFileOptions>()

// 核心文件选择函数
val chooseFileFromModule = fun(options: ChooseFileOptions) {
    // 1. 启动系统文件选择器
    val uniActivity = UTSAndroid.getUniActivity()!!
    // GET_CONTENT with any MIME type plus CATEGORY_OPENABLE limits the choices to content that can
    // be opened as a stream, which copyUriToCacheFile needs.
    val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
        type = "*/*" // 可指定为 "image/*" 等类型
        addCategory(Intent.CATEGORY_OPENABLE)
    }
    // Request code 100 is the value the listener checks to recognise this picker's result.
    uniActivity.startActivityForResult(intent, 100)

    // 2. 监听Activity回调
    UTSAndroid.onAppActivityResult { requestCode: Int, resultCode: Int, data: Intent? ->
        // 校验请求码（与启动时的requestCode一致）
        if (requestCode == 100) {
            // 处理成功或失败
            if (resultCode == Activity.RESULT_OK) {
                // Even with RESULT_OK, data or its URI can be null, and that case is reported as a
                // failure.
                val uri = data?.data // 获取用户选中的文件URI
                if (uri == null) {
                    val failError = ChooseFileFailImpl(9010001)

                    options.fail?.invoke(failError)
                    options.complete?.invoke(failError)
                } else {
                    // This try covers the name query and the hand-off to the io dispatcher; errors
                    // during the copy itself come back as a null return instead.
                    try {
                        val currentActivity = UTSAndroid.getUniActivity()!!
                        val contentResolver = currentActivity.getContentResolver()!!
                        var fileName = ""
                        // Only DISPLAY_NAME is queried. If the cursor is null or empty, or lacks
                        // the column, fileName stays empty and the copy gets a generated name.
                        val cursor: Cursor? = contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        if (cursor != null && cursor.moveToFirst()) {
                            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (nameIndex != -1) {
                                fileName = cursor.getString(nameIndex) ?: ""
                            }
                        }
                        cursor?.close()

                        // Copying runs off the main thread, then control hops back to the main
                        // dispatcher so the callbacks run there.
                        UTSAndroid.getDispatcher("io").async {
                            val copiedFile = copyUriToCacheFile(currentActivity, uri, fileName)
                            
                            UTSAndroid.getDispatcher("main").async {
                                if (copiedFile == null) {
                                    val failError = ChooseFileFailImpl(9010001)
                                    options.fail?.invoke(failError)
                                    options.complete?.invoke(failError)
                                    return@async
                                }

                                // Size is measured on the cached copy, and name is the provider's
                                // display name, not the cache file's name.
                                val fileSize = copiedFile.length()
                                val fileUri = "file://${copiedFile.absolutePath}"
                                val result = ChooseFileResult(
                                    size = fileSize,
                                    path = fileUri,
                                    name = fileName
                                )
                                // success and complete receive the same result object.
                                options.success?.invoke(result)
                                options.complete?.invoke(result)
                            }
                        }
                    } catch (e: Throwable) {
                        console.error("File Read Error:$e")
                        val failError = ChooseFileFailImpl(9010001)
                        options.fail?.invoke(failError)
                        options.complete?.invoke(failError)
                    }
                }
            } else {
                // 失败回调
                val failError = ChooseFileFailImpl(9010001)
                // Cancellation and any other non-OK result code produce the same 9010001 error.
                options.fail?.invoke(failError)
                options.complete?.invoke(failError)
            }
        }

        // Runs after every result this listener receives, including results with a different
        // request code.
        UTSAndroid.offAppActivityResult()
    }
}

fun copyUriToCacheFile(activity: Activity, uri: Uri, fileName: String): File? {
    // File(...).name drops any directory part of the display name. For example, "docs/report.pdf"
    // becomes "report.pdf" and the cache file becomes "AfengUpload_<ms>_report.pdf", while an
    // empty name becomes "upload_<ms>".
    val baseName = File(fileName).name
    val finalName = if (baseName.isNotEmpty()) baseName else "upload_${Date.now().toString(10)}"
    val cacheFile = File(activity.cacheDir, "AfengUpload_${Date.now().toString(10)}_$finalName")
    val cacheDirPath = activity.cacheDir.canonicalPath
    // Returns null unless the resolved file sits directly inside the cache directory.
    if (cacheFile.canonicalFile.parent != cacheDirPath) {
        return null
    }

    return try {
        // If the resolver gives a null stream, the function returns null without creating the
        // file. Otherwise bytes move through an 8 KiB buffer until read returns -1.
        activity.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(cacheFile).use { output ->
                val buffer = ByteArray(8 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read == -1) break
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
        } ?: return null
        cacheFile
    } catch (e: Throwable) {
        // On any error the partly written file is deleted, and the null return tells the caller
        // the copy failed.
        console.error("Failed to copy selected file to cache:", e)
        cacheFile.delete()
        null
    }
}

/**
 * Adapts the untyped callbacks into ChooseFileOptions so the picker flow is shared, and each
 * callback passes its argument through unchanged.
 */
fun chooseFileFromModuleByJs(options: ChooseFileOptionsJSONObject): Unit {
    chooseFileFromModule(ChooseFileOptions(
        success = {
            res -> options.success?.invoke(res)
        },
        fail = {
            err -> options.fail?.invoke(err)
        },
        complete = {
            res -> 
            options.complete?.invoke(res)
        }
    ))
}
