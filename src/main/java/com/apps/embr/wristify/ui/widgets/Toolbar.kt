/*
 * Custom toolbar that inflates its own layout, offers setters for the title, the left (back) icon,
 * the right icon and a skip label, and forwards taps on those three views to one ClickListeners
 * callback. Each constructor runs init, which inflates the layout, caches the child views and
 * registers this view as their click listener. This means every lateinit field is set before any
 * setter can run. onClick turns the tapped view's id into one callback, and updateWindowInsets
 * lets the host push the toolbar down with a top margin.
 */
package com.apps.embr.wristify.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.apps.embr.wristify.R

class Toolbar : RelativeLayout, View.OnClickListener {
    /**
     * Plain integer constants; nothing in this class reads them.
     */
    interface ToolbarIcon {
        companion object {
            const val USAGE = 0
            const val USAGE_SESSION = 1
            const val DEVICE = 2
            const val DEVICE_SESSION = 3
            const val SETTINGS = 4
            const val SETTINGS_SESSION = 5
        }
    }

    private lateinit var back: AppCompatImageView
    private lateinit var rightIcon: AppCompatImageView
    private lateinit var title: TextView
    private lateinit var skip: TextView
    /**
     * Null until setClickListeners is called, and while it is null every tap is ignored.
     */
    private var clickListeners: ClickListeners? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Passing this with attach true makes the inflated views children of this layout, which
        // the findViewById calls below depend on.
        LayoutInflater.from(context)
            .inflate(R.layout.layout_toolbar, this, true)
        setBackgroundColor(Color.TRANSPARENT)

        back = findViewById(R.id.back)
        rightIcon = findViewById(R.id.right_icon)
        title = findViewById(R.id.toolbar_title)
        skip = findViewById(R.id.skip)

        // The back, right icon and skip views are wired to this listener here.
        back.setOnClickListener(this)
        rightIcon.setOnClickListener(this)
        skip.setOnClickListener(this)
    }

    fun setTextColor(titleColor: Int) {
        title.setTextColor(titleColor)
    }

    fun setBackArrowColor(color: Int) {
        back.setColorFilter(color)
    }

    fun setBackVisibility(visibility: Int) {
        back.visibility = visibility
    }

    fun setLeftImage(resourceId: Int) {
        back.setImageResource(resourceId)
    }

    fun setLeftImage(drawable: Drawable) {
        back.setImageDrawable(drawable)
    }

    fun setRightVisibility(visibility: Int) {
        rightIcon.visibility = visibility
    }

    fun setRightImage(resourceId: Int) {
        rightIcon.setImageResource(resourceId)
    }

    fun setRightImage(drawable: Drawable) {
        rightIcon.setImageDrawable(drawable)
    }

    fun setTitle(titleStr: String) {
        title.text = titleStr
    }

    fun setTitle(stringResourceId: Int) {
        if (context == null) {
            return
        }
        title.text = context.getString(stringResourceId)
    }

    fun setSkipVisibility(visibility: Int) {
        skip.visibility = visibility
    }

    /**
     * Picks the callback by view id. The title has no listener, so only the three ids below can
     * arrive here, and any other id does nothing.
     */
    override fun onClick(v: View) {
        if (clickListeners == null) {
            return
        }
        when (v.id) {
            R.id.right_icon -> clickListeners!!.onClickRightIcon()
            R.id.back -> clickListeners!!.onClickLeftIcon()
            R.id.skip -> clickListeners!!.onClickSkip()
        }
    }

    fun setClickListeners(clickListeners: ClickListeners) {
        this.clickListeners = clickListeners
    }

    fun updateWindowInsets(marginTop: Int) {
        // Precondition: the toolbar must sit directly in a CoordinatorLayout, or this cast throws
        // ClassCastException. The height is reset to the toolbar_height dimension, and only the
        // top margin is given a value, which sets the other three margins to zero.
        val params = layoutParams as CoordinatorLayout.LayoutParams
        params.height = resources.getDimensionPixelOffset(R.dimen.toolbar_height)
        params.setMargins(0, marginTop, 0, 0)
        // Assigning the params back makes the view request a new layout that uses them.
        layoutParams = params
    }

    /**
     * The host implements this, and each method is called once for each tap on the matching view.
     */
    interface ClickListeners {
        fun onClickLeftIcon()
        fun onClickRightIcon()

        fun onClickSkip()
    }
}
