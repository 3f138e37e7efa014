/*
 * Holds the three picker callbacks as untyped UTSCallback values, which chooseFileFromModuleByJs
 * adapts.
 */
package uts.sdk.modules.AfengUploadFile

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class ChooseFileOptionsJSONObject : UTSJSONObject() {
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
