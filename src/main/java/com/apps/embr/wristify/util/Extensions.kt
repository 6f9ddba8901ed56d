/*
 * Extension functions and a top-level helper for Android UI work: loading drawables and float
 * resources, scaling sizes by screen density, removing a fragment, opening the store listing with
 * a fallback, setting up TabLayout tabs and running a callback after a timer. setCustomTabColors
 * casts each tab's custom view to TextView, so it only recolours tabs whose views were set, as
 * setTabViews does.
 */
package com.apps.embr.wristify.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.apps.embr.wristify.R
import com.google.android.material.tabs.TabLayout

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

fun Context.drawable(resId: Int): Drawable? = AppCompatResources.getDrawable(this, resId)

/**
 * Throws if the fragment has no activity or its host is not an AppCompatActivity; commit()
 * schedules the removal rather than running it at once.
 */
fun Fragment.dismiss() =
        (this.activity as AppCompatActivity).supportFragmentManager.beginTransaction().remove(this).commit()

fun Activity.launchPlayStore() {
    try {
        this.startActivity(WristifyUtil.getPlayStoreUrl(true))
    } catch (x: ActivityNotFoundException) {
        // Reached only when no activity can handle the first intent; an exception thrown here is
        // not caught.
        this.startActivity(WristifyUtil.getPlayStoreUrl(false))
    }
}

fun TabLayout.setTabViews(titles: Array<String>) {
    var position = 0
    while (position <= this.tabCount) {
        var tab: TabLayout.Tab? = this.getTabAt(position)
        if (tab != null) {
            // Inflated with no parent, so the layout's root params are not applied; titles needs
            // an entry for every index that has a tab.
            val tabView = LayoutInflater.from(this.context).inflate(R.layout.tab_title, null) as TextView
            tabView.text = titles[position]
            tab.customView = tabView
        }
        position++
    }
}

fun TabLayout.setCustomTabColors(position: Int, selectedTabColorId: Int) {
    val selectedColor: Int = ContextCompat.getColor(this.context, selectedTabColorId)
    val unselectedColor: Int = ContextCompat.getColor(this.context, R.color.greyDark)
    var i = 0
    while (i <= this.tabCount) {
        if (i != position) {
            (this.getTabAt(i)?.customView as TextView?)?.setTextColor(unselectedColor)
        }
        i++
    }
    this.setSelectedTabIndicatorColor(selectedColor)
    (this.getTabAt(position)?.customView as TextView?)?.setTextColor(selectedColor)
}

@JvmOverloads
fun delay(timeMillis: Long, mainThread: Boolean = false, callback: () -> Unit): Disposable {
    // Completable.timer runs on RxJava's computation scheduler, so without mainThread the callback
    // runs off the UI thread; disposing the result before it fires cancels it.
    var observer = Completable.timer(timeMillis, TimeUnit.MILLISECONDS)
    if (mainThread) {
        observer = observer.observeOn(AndroidSchedulers.mainThread())
    }
    return observer
            .subscribe(
                    Action {
                        callback()
                    })
}

fun Context.float_(resId: Int): Float {
    val value: TypedValue = TypedValue()
    // resolveRefs=true follows resource references; value.float is only meaningful for float-typed
    // resources.
    this.resources.getValue(resId, value, true)
    return value.float
}

/**
 * Truncates: 3 at density 1.5 gives 4.5, then 4, while Float.toDP rounds the same input to 5.
 */
fun Int.toDP(context: Context): Int =
        (this * context.resources.displayMetrics.density).toInt()

fun Float.toDP(context: Context): Int =
        (this * context.resources.displayMetrics.density).roundToInt()
