package uts.sdk.modules.xwqTtsSpeaker

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * This is the JS-side counterpart of Option, with the callbacks typed as UTSCallback. content must
 * be set before it is read.
 */
@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class OptionJSONObject : UTSJSONObject() {
    /**
     * Reading content before it is set throws UninitializedPropertyAccessException.
     */
    open lateinit var content: String
    /**
     * Every option after content may stay null.
     */
    open var pitch: Number? = null
    open var enginesName: String? = null
    open var speechRate: Number? = null
    open var language: String? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var finish: UTSCallback? = null
}
