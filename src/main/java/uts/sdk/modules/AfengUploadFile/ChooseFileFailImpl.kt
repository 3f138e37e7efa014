/*
 * Builds a picker error that takes its message from chooseFileErrors by code, or an empty message
 * if the code is unmapped.
 */
package uts.sdk.modules.AfengUploadFile

import io.dcloud.uniapp.UniError

@Suppress("INVISIBLE_REFERENCE")
class ChooseFileFailImpl(errCode: Number): UniError(), ChooseFileFail {
    init {
        errSubject = uniErrorSubject
        this.errCode = errCode
        this.errMsg = chooseFileErrors[errCode] ?: ""
    }
}
