// Stand-in for Anko's listener helpers, which no registry here serves: plain listeners; a touch goes on to scroll.
package org.jetbrains.anko.sdk27.coroutines

import android.view.MotionEvent
import android.view.View

fun View.onTouch(handler: (View, MotionEvent) -> Unit) = setOnTouchListener { v, event -> handler(v, event); false }

fun View.onScrollChange(handler: (View, Int, Int, Int, Int) -> Unit) = setOnScrollChangeListener(handler)
