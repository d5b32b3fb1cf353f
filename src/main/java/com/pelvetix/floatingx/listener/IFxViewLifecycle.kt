package com.pelvetix.floatingx.listener

import android.view.View

/** What the floating-window container tells a view's lifecycle about its view. */
interface IFxViewLifecycle {
    fun attach(view: View)

    fun detached(view: View)

    /**
     * visibility is one of View.VISIBLE, INVISIBLE or GONE.
     */
    fun windowsVisibility(visibility: Int)
}
