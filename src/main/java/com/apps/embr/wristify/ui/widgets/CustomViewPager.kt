/*
 * ViewPager whose paging can be switched off: while it is disabled it neither intercepts nor
 * handles touch events, so swipes no longer change pages. Callers toggle it through disableScroll,
 * and CustomViewPagerCallBack declares a method with the same signature.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.apps.embr.wristify.util.Logger

class CustomViewPager : ViewPager {
    /**
     * False by default, so paging starts enabled.
     */
    private var disable = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * If the superclass throws while intercepting, the error is printed and interception is
     * reported only when scrolling is enabled, so the exception does not propagate.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            if (disable) {
                false
            } else {
                super.onInterceptTouchEvent(ev)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            !disable
        }
    }

    /**
     * Short-circuits while disabled, so the superclass never sees the event and the pager returns
     * false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return !disable && super.onTouchEvent(event)
    }

    fun disableScroll(disable: Boolean) {
        this.disable = disable
    }


    private fun setWindowInsetsDispatcher() {
        ViewCompat.setOnApplyWindowInsetsListener(
            this
        ) { _, insets ->
            if (childCount > 0) {
                Logger.DEBUG_LOG("AppTheme", "CustomViewPager: Dispatching insets")
                setOnApplyWindowInsetsListener(null)
                var consumeInsets = false
                for (i in 0..childCount) {
                    if (getChildAt(i) != null) {
                        ViewCompat.dispatchApplyWindowInsets(getChildAt(i), insets)
                        if (insets.isConsumed) consumeInsets = true
                    }
                }
                if (consumeInsets) return@setOnApplyWindowInsetsListener insets.consumeSystemWindowInsets()
            }
            insets
        }
    }

    interface CustomViewPagerCallBack {
        fun disableScroll(disable: Boolean)
    }
}
