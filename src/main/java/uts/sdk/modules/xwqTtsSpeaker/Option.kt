/*
 * Settings for one speak request: required text, optional pitch, engine name, rate and language
 * tag, and success, fail and finish callbacks.
 */
package uts.sdk.modules.xwqTtsSpeaker

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class Option(
    @JsonNotNull
    var content: String,
    var pitch: Number? = null,
    var enginesName:String? = null,
    var speechRate:Number? = null,
    var language:String? = null,

    var success: ((res: Info) -> Unit)? = null,
    var fail: ((res: Info) -> Unit)? = null,
    var finish: (() -> Unit)? = null
) : UTSObject() {
}
