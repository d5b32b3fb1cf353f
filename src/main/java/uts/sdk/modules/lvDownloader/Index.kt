/*
 * Copies a file from app storage into the public Downloads folder and reports through the options'
 * success or fail callbacks. Below Android 10 it first requests WRITE_EXTERNAL_STORAGE and then
 * writes a real file, with the target path checked to stay inside Downloads. From Android 10 it
 * inserts a MediaStore Downloads record and streams into its URI. The copy runs on the io
 * dispatcher, where any exception becomes fail code 2000, and codes 2001 to 2003 cover a missing
 * activity and a refused permission. saveFileToPublicDirByJs feeds JSON-object options into the
 * same flow.
 */
package uts.sdk.modules.lvDownloader

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * 调度入口：按 Android 版本选择存储方案并统一回调。
 */
fun saveFileToPublicDir(options: SaveOptions) {
    // Q is API 29, so only older devices take the permission path before dispatchSave.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        requestLegacyPermission(options)
        return
    }
    dispatchSave(options)
}

/**
 * Android 9 及以下请求 WRITE_EXTERNAL_STORAGE，并在授权后再执行保存。
 */
fun requestLegacyPermission(options: SaveOptions) {
    val uniActivity = UTSAndroid.getUniActivity()
    if (uniActivity == null) {
        options.fail?.invoke(UTSJSONObject(_uO(
            "code" to 2001,
            "message" to "无法获取当前 Activity"
        )))
        return
    }
    // The second lambda reports code 2003, its message chosen by doNotAsk.
    UTSAndroid.requestSystemPermission(uniActivity, _uA(
        "android.permission.WRITE_EXTERNAL_STORAGE"
    ), { allRight: Boolean, _: UTSArray<String> ->
        if (allRight) {
            dispatchSave(options)
        } else {
            options.fail?.invoke(UTSJSONObject(_uO(
                "code" to 2002,
                "message" to "未授予存储权限，无法保存到公共目录"
            )))
        }
    }, { doNotAsk: Boolean, _: UTSArray<String> ->
        options.fail?.invoke(UTSJSONObject(_uO(
            "code" to 2003,
            "message" to if (doNotAsk) "存储权限已被拒绝，请前往系统设置中开启" else "未授予存储权限"
        )))
    })
}

/**
 * 在 IO 线程执行文件复制并回调结果。
 */
fun dispatchSave(options: SaveOptions) {
    UTSAndroid.getDispatcher("io").async({ _ ->
        try {
            // The version check picks the writer, so success gets a relative path such as
            // Download/docs/a.pdf on Android 10 and later, and an absolute file path below.
            val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveByMediaStore(options)
            } else {
                saveByLegacyFile(options)
            }
            options.success?.invoke(UTSJSONObject(_uO(
                "path" to path
            )))
        } catch (e: Exception) {
            // A missing source file, a failed MediaStore insert or a rejected target path all end
            // here as code 2000, with the exception message appended.
            options.fail?.invoke(UTSJSONObject(_uO(
                "code" to 2000,
                "message" to ("保存到公共目录失败：" + (e.message ?: "未知异常"))
            )))
        }
    }, null)
}

/**
 * Android 10+ 使用 MediaStore 直接写入公共下载目录。
 */
fun saveByMediaStore(options: SaveOptions): String {
    val context = UTSAndroid.getAppContext() ?: throw Exception("无法获取应用上下文")
    val subDir = options.subDir ?: ""
    // A null subDir and an empty one both mean the Downloads root; subDir "docs" gives
    // Download/docs.
    val relativePath = if (subDir.length > 0) {
        Environment.DIRECTORY_DOWNLOADS + "/" + subDir
    } else {
        Environment.DIRECTORY_DOWNLOADS
    }
    val resolver = context.getContentResolver()
    val values = ContentValues()
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, options.fileName)
    values.put(MediaStore.MediaColumns.MIME_TYPE, options.mimeType ?: "application/octet-stream")
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
    val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: throw Exception("MediaStore 创建下载记录失败")
    var outputStream: OutputStream? = null
    try {
        outputStream = resolver.openOutputStream(uri) ?: throw Exception("打开公共目录输出流失败")
        // If the source file cannot be opened, copyStream never runs, and the catch closes the
        // still-open output stream.
        copyStream(FileInputStream(File(options.srcPath)), outputStream)
    } catch (e: Exception) {
        // A failed copy leaves no empty or partial file behind in Download.
        outputStream?.close()
        resolver.delete(uri, null, null)
        throw e
    }
    // The string is built from the requested values, not read back from the inserted record.
    return relativePath + "/" + options.fileName
}

/**
 * Android 9 及以下直接写入公共下载目录中的真实文件路径。
 */
fun saveByLegacyFile(options: SaveOptions): String {
    val subDir = options.subDir ?: ""
    val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    // subDir may contain separators or "..", so the resolved directory is checked before mkdirs
    // creates anything.
    val parentDir = if (subDir.length > 0) {
        File(downloadDir, subDir).apply {
            ensureInsideDir(downloadDir, this)
            if (!this.exists()) {
                this.mkdirs()
            }
        }
    } else {
        downloadDir
    }
    val outputFile = File(parentDir, options.fileName)
    // fileName is checked on its own because it can also climb out, for example "../x".
    ensureInsideDir(downloadDir, outputFile)
    val inputStream = FileInputStream(File(options.srcPath))
    // copyStream is what normally closes the input, and it is not reached when the output cannot
    // be opened.
    val outputStream = try { FileOutputStream(outputFile) } catch (e: Exception) { inputStream.close(); throw e }
    copyStream(inputStream, outputStream)
    return outputFile.getAbsolutePath()
}

/**
 * 确认目标路径位于公共下载目录之内。
 */
private fun ensureInsideDir(baseDir: File, target: File) {
    // Canonical paths resolve ".." and links; the separator suffix stops a sibling such as
    // Download2 from passing as inside Download.
    val basePath = baseDir.getCanonicalPath()
    val targetPath = target.getCanonicalPath()
    if (targetPath != basePath && !targetPath.startsWith(basePath + File.separator)) {
        throw Exception("目标路径超出公共下载目录")
    }
}

/**
 * 统一文件流复制逻辑，复制结束或出错后都关闭两个流。
 */
fun copyStream(input: FileInputStream, output: OutputStream) {
    try {
        // The buffer is 512 KiB; read returns -1 at end of file, which ends the loop.
        val buffer = ByteArray(512 * 1024)
        var length = input.read(buffer)
        while (length > 0) {
            output.write(buffer, 0, length)
            length = input.read(buffer)
        }
        output.flush()
    } finally {
        input.close()
        output.close()
    }
}

/**
 * Wraps the JSON callbacks in lambdas so both entry points share the SaveOptions flow.
 */
fun saveFileToPublicDirByJs(options: SaveOptionsJSONObject) {
    saveFileToPublicDir(SaveOptions(options.srcPath, options.fileName, options.subDir, options.mimeType, { result ->
        options.success?.invoke(result)
    }, { error ->
        options.fail?.invoke(error)
    }))
}
