// Stand-in for the uni-app host's UTS runtime (io.dcloud.uts), which no registry serves: the page's
// Activity, the system permission prompt and the task dispatcher, as the project's plug-ins call them.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object UTSAndroid {
    private var uniActivity: Activity? = null

    /** The host sets the Activity whose page runs the plug-ins. */
    fun setUniActivity(activity: Activity?) {
        uniActivity = activity
    }

    fun getUniActivity(): Activity? = uniActivity

    fun getAppContext(): Context? = uniActivity?.applicationContext

    /**
     * Shows no dialog: grants when the Activity already holds every permission, else refuses with
     * those it lacks.
     */
    fun requestSystemPermission(
        activity: Activity,
        permissions: UTSArray<String>,
        granted: (allRight: Boolean, permissions: UTSArray<String>) -> Unit,
        denied: (doNotAsk: Boolean, permissions: UTSArray<String>) -> Unit
    ) {
        val missing = UTSArray<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.push(permission)
            }
        }
        if (missing.isEmpty()) granted(true, permissions) else denied(false, missing)
    }

    fun getDispatcher(name: String?): UTSTaskDispatcher = UTSTaskDispatcher(name)
}

/** Runs tasks away from the caller's thread. */
class UTSTaskDispatcher(private val name: String?) {
    fun async(task: (param: Any?) -> Unit, param: Any?) {
        Thread({ task(param) }, "uts-" + name).start()
    }
}
