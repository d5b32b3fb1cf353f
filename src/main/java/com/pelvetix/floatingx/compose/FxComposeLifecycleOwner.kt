package com.pelvetix.floatingx.compose

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewTreeLifecycleOwner

/**
 * The lifecycle owner of a floating view's tree, moved by the container's events.
 */
class FxComposeLifecycleOwner : LifecycleOwner {

    /**
     * The registry starts at INITIALIZED and stays there until one of the methods below sends it
     * an event.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    fun onCreate() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)

    fun onStart() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)

    fun onResume() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

    fun onPause() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)

    fun onStop() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)

    fun onDestroy() = lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)

    /** Sets this owner on the root of the view's tree, the decor view. */
    fun attachToDecorView(view: View) = ViewTreeLifecycleOwner.set(view.rootView, this)

    /**
     * Clears whatever owner the root has, not only this one.
     */
    fun detachFromDecorView(view: View) = ViewTreeLifecycleOwner.set(view.rootView, null)
}
