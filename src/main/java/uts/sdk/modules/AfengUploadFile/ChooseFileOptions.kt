/*
 * Typed callbacks for a file pick: success gets the result, fail gets the error, and complete gets
 * either one.
 */
package uts.sdk.modules.AfengUploadFile

import io.dcloud.uts.UTSObject

open class ChooseFileOptions (
    open var success: ((res: ChooseFileResult) -> Unit)? = null,
    open var fail: ((error: ChooseFileFail) -> Unit)? = null,
    open var complete: ((result: Any) -> Unit)? = null
) : UTSObject() {

}
