/*
 * Gives a Compose view a lifecycle of its own: attach creates an owner only when none is held and
 * the view tree has none, binds it via attachToDecorView and drives it to started. Window
 * visibility moves it between resumed and paused. Detach stops, destroys and unbinds it and clears
 * the field, so the next attach can create a fresh one.
 */
package com.pelvetix.floatingx.compose

import android.view.View
import androidx.lifecycle.ViewTreeLifecycleOwner
import com.pelvetix.floatingx.listener.IFxViewLifecycle

/**
 * Compose View 生命周期管理实现。
 * 视图挂载时若其树上没有 LifecycleOwner，则创建一个并挂到 DecorView 上。
 */
class FxComposeViewLifecycleImp : IFxViewLifecycle {

    private var lifecycleOwner: FxComposeLifecycleOwner? = null

    override fun attach(view: View) {
        // When the tree already has an owner, the field stays null, so later visibility and detach
        // calls do nothing.
        if (lifecycleOwner == null && ViewTreeLifecycleOwner.get(view) == null) {
            lifecycleOwner = FxComposeLifecycleOwner().also {
                it.attachToDecorView(view)
            }
            lifecycleOwner?.onCreate()
            lifecycleOwner?.onStart()
        }
    }

    override fun detached(view: View) {
        lifecycleOwner?.onStop()
        lifecycleOwner?.onDestroy()
        lifecycleOwner?.detachFromDecorView(view)
        lifecycleOwner = null
    }

    override fun windowsVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            lifecycleOwner?.onResume()
        } else {
            lifecycleOwner?.onPause()
        }
    }
}
