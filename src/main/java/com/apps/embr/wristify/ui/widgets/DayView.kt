/*
 * Day tab that switches between a collapsed width and an expanded width with an animation, and
 * uses its view tag to remember which state it is in. Each animateView call starts or reverses one
 * shared animator and swaps the background drawable. The animator writes the width into the view's
 * LinearLayout.LayoutParams, and its end listener flips the tag between NORMAL and EXPANDED.
 */
package com.apps.embr.wristify.ui.widgets

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.apps.embr.wristify.R

class DayView : AppCompatTextView {
    private var currentDay = false
    private var animator: ValueAnimator? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }


    private fun init() {
        setBackgroundResource(R.drawable.day_tab) // drawable for day view
        tag = NORMAL // starts collapsed
        initializeAnimator()
    }

    private fun initializeAnimator() {
        val normalHeight =
            resources.getDimension(R.dimen.day_view_width_normal).toInt()
        // INC_WIDTH lives in the companion, so every DayView writes to the same shared field here.
        INC_WIDTH = resources.getDimension(R.dimen.day_view_width_to_expand).toInt()
        // Animates from the normal width to the normal width plus INC_WIDTH; for example, 40 px
        // and 20 px run from 40 to 60 over 250 ms.
        animator = ValueAnimator.ofInt(normalHeight, normalHeight + INC_WIDTH)
        animator?.setDuration(ANIM_DURATION.toLong())
        animator?.interpolator = AccelerateDecelerateInterpolator()
        animator?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator ->
            val layoutParams = layoutParams as LinearLayout.LayoutParams
            layoutParams.width = valueAnimator.animatedValue as Int
            setLayoutParams(layoutParams)
        })
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Flips once per finished run: a forward run that starts at N ends at E, and the
                // reversed run that starts at E ends back at N.
                tag =
                    if (tag.toString().equals(NORMAL, ignoreCase = true)) EXPANDED else NORMAL
            }
        })
    }

    fun setCurrentDay(currentDay: Boolean) {
        this.currentDay = currentDay
    }

    fun animateView() {
        // The tag is compared as a string against NORMAL, so any tag other than N, including E,
        // takes the reverse branch.
        if (tag.toString().equals(NORMAL, ignoreCase = true)) {
            setBackgroundResource(R.drawable.day_tab_selected) // drawable for day view
            animator!!.start()
        } else {
            animator!!.reverse()
            setBackgroundResource(R.drawable.day_tab) // drawable for day view
        }
    }

    companion object {
        const val EXPANDED = "E"
        const val NORMAL = "N"
        const val ANIM_DURATION = 250
        @JvmField
        var INC_WIDTH = 0
    }
}
