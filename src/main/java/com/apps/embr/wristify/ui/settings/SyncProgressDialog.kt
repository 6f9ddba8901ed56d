/*
 * A full-width dialog with a title line and a progress bar that shows sync progress as text until
 * it reaches 100. ButterKnife binds the views in onCreate, so setMessage and updateProgress rely
 * on the dialog having been created first.
 */
package com.apps.embr.wristify.ui.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.apps.embr.wristify.R

class SyncProgressDialog(context: Context) : Dialog(context) {
    @BindView(R.id.progress)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.dialog_title)
    lateinit var titleTextView: TextView

    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sync_progress)
        ButterKnife.bind(this)

        title?.let {
            setMessage(it)
        }
        // Set after setContentView so the dialog spans the screen width and wraps its content
        // height.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setMessage(title: String) {
        titleTextView.text = title
    }

    fun updateProgress(progress: Int) {
        // Below 100 the title shows the value through the only_progress string, e.g. 42. At 100 or
        // above the text is left as it was and only the bar moves.
        if (progress < 100) {
            setMessage(context.getString(R.string.only_progress, progress))
        }

        progressBar.progress = progress
    }

    companion object {
        const val SYNCING_IN_PROGRESS = -3

        /**
         * Builds a new dialog on every call; no instance is kept.
         */
        fun getInstance(context: Context): SyncProgressDialog {
            return SyncProgressDialog(context)
        }
    }
}
