// Stand-in for the UTS runtime's error types (io.dcloud.uniapp), which no registry serves.
package io.dcloud.uniapp

/** An error handed to a page: what part of the API it came from, its code and its message. */
interface IUniError {
    var errSubject: String
    var errCode: Number
    var errMsg: String
}

open class UniError : IUniError {
    override var errSubject: String = ""
    override var errCode: Number = 0
    override var errMsg: String = ""
}
