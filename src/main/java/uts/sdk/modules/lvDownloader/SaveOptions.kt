/*
 * Typed options for saving a file to the public Downloads folder: source path and target name are
 * required, subdirectory and MIME type are optional, and the success and fail callbacks receive
 * UTSJSONObject results.
 */
package uts.sdk.modules.lvDownloader

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
open class SaveOptions constructor(
    @JsonNotNull
    /**
     * 应用内沙箱中的源文件绝对路径。
     */
    var srcPath: String,
    @JsonNotNull
    /**
     * 保存到公共目录后的目标文件名。
     */
    var fileName: String,
    /**
     * 可选子目录，插件会拼接到公共下载目录下。
     */
    var subDir: String? = null,
    /**
     * 可选 MIME 类型；不传时按二进制流保存。
     */
    var mimeType: String? = null,
    /**
     * 成功回调，回传保存后的目标路径标识。
     */
    var success: ((res: UTSJSONObject) -> Unit)? = null,
    /**
     * 失败回调，包含错误码与错误描述。
     */
    var fail: ((err: UTSJSONObject) -> Unit)? = null
) : UTSObject() {
}
