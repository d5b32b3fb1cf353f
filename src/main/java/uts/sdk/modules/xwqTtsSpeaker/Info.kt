package uts.sdk.modules.xwqTtsSpeaker

import io.dcloud.uts.UTSObject

/**
 * What success and fail report: a kind such as "error", and a message.
 */
open class Info(
    var type: String,
    var message: String
) : UTSObject() {
}
