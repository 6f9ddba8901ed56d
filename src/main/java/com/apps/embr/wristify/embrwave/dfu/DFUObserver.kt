/*
 * Decodes DFUManager status integers into callbacks: 0 and up are progress, -2 and -3 are device
 * found or not, -4 is completion, -5 and -6 show or hide the dialog, -7 is an error. Null is
 * ignored, and onChanged is final, so subclasses only override the hooks and must implement
 * onComplete.
 */
package com.apps.embr.wristify.embrwave.dfu

import androidx.lifecycle.Observer

import com.apps.embr.wristify.util.Logger

abstract class DFUObserver : Observer<Int> {

    final override fun onChanged(t: Int?) {
        t?.let {
            Logger.FILE_LOG("DFUObserver", "onChanged $it")
            when {
                it >= 0 -> {
                    onProgress(it)
                }
                it == -2 -> {
                    onDeviceFound(true)
                }
                it == -3 -> {
                    onDeviceFound(false)
                }
                it == -4 -> {
                    onComplete()
                }
                it == -5 -> {
                    showDialog(true)
                }
                it == -6 -> {
                    showDialog(false)
                }
                it == -7 -> {
                    onError()
                }
                else -> {
                    onProgress(it)
                }
            }
        }
    }

    open fun onProgress(progress: Int) {}

    open fun onDeviceFound(found: Boolean) {}

    open fun showDialog(show: Boolean) {}

    abstract fun onComplete()

    open fun onError() {}
}
