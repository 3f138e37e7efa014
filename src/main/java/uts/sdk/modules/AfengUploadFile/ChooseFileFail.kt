/*
 * Declares the error type passed to fail callbacks, which carries a numeric code.
 */
package uts.sdk.modules.AfengUploadFile

import io.dcloud.uniapp.IUniError

interface ChooseFileFail : IUniError {
    override var errCode: Number
}
