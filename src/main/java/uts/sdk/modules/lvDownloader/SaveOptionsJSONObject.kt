/*
 * JSON-object form of SaveOptions that saveFileToPublicDirByJs reads; srcPath and fileName are
 * lateinit and throw if read before being set.
 */
package uts.sdk.modules.lvDownloader

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class SaveOptionsJSONObject : UTSJSONObject() {
    open lateinit var srcPath: String
    open lateinit var fileName: String
    open var subDir: String? = null
    open var mimeType: String? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
}
