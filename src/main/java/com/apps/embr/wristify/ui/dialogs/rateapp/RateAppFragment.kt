/*
 * Runs a three-step rating prompt inside a fragment. Step 1 asks whether the user enjoys the app;
 * a yes moves to step 2, which offers the Play Store, and a no moves to step 3, which offers email
 * feedback. Both buttons share click listeners that branch on stepNumber. The updateDataStep
 * methods fill the three text fields, push them to the views through updateData, then set
 * stepNumber. The branches that end the prompt record the outcome through RateAppManager and
 * remove the fragment, and onDestroy then tells the optional RateAppDismiss listener given to
 * newInstance.
 */
package com.apps.embr.wristify.ui.dialogs.rateapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.apps.embr.wristify.util.Analytics
import com.apps.embr.wristify.util.ThemeImmersiveListener
import com.apps.embr.wristify.util.WristifyUtil
import com.google.android.material.button.MaterialButton

import kotlin.jvm.JvmStatic

class RateAppFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.apps.embr.wristify.R.layout.rate_app_layout, container, false)
    }

    /**
     * Set only by newInstance; null when the fragment is built any other way, in which case
     * onDestroy notifies no one.
     */
    private var listener: RateAppDismiss? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(com.apps.embr.wristify.R.id.rate_app_container)?.let {
            // The insets listener is attached first and requestApplyInsets follows, so the
            // listener runs for a view that is already laid out.
            it.setOnApplyWindowInsetsListener(ThemeImmersiveListener)
        }
        view.requestApplyInsets()

        // Step 1 text must be loaded here because the lateinit fields hold nothing until an
        // updateDataStep method runs.
        updateDataStep1()
        clickListener()
    }

    private fun clickListener() {
        view?.findViewById<MaterialButton>(com.apps.embr.wristify.R.id.positive_btn)?.apply {
            setOnClickListener {
                // The same button means a different action at each step, so the step must be set
                // before a click can route correctly.
                when (stepNumber) {
                    1 -> {
                        /*  User is enjoying app
                            Ask the user to rate the app
                         */
                        Analytics.logIsEnjoyingApp(true)
                        // Moves to step 2 in place; the fragment stays on screen.
                        updateDataStep2()
                    }

                    2 -> {
                        // Open the Play Store to rate the app
                        Analytics.logRateApp(true)
                        // Removing the fragment without a back stack entry destroys it, which
                        // makes onDestroy call listener.onClose.
                        openPlayStore()
                        (activity as AppCompatActivity).supportFragmentManager
                                .beginTransaction()
                                .remove(this@RateAppFragment)
                                .commit()
                    }
                    3 -> {
                        // Open the email client for feedback
                        openEmailClient()
                        // Accepting to give feedback is also stored as a refusal to rate, which
                        // starts the refused-to-rate waiting period.
                        context?.let {
                            RateAppManager.setLastTimeRefusedToRate(it)
                        }
                        // Hide the Rate App Fragment
                        (activity as AppCompatActivity).supportFragmentManager
                                .beginTransaction()
                                .remove(this@RateAppFragment)
                                .commit()
                    }
                }
            }
        }
        view?.findViewById<MaterialButton>(com.apps.embr.wristify.R.id.negative_btn)?.apply {
            setOnClickListener {
                when (stepNumber) {
                    // User is not enjoying app
                    1 -> {
                        Analytics.logIsEnjoyingApp(false)
                        // Show give us feedback fragment
                        updateDataStep3()
                    }

                    // "No thanks" at step 2 or step 3 records a refusal and closes the prompt the
                    // same way.
                    2, 3 -> {
                        // Hide the Rate App Fragment
                        Analytics.logRateApp(false)
                        context?.let {
                            RateAppManager.setLastTimeRefusedToRate(it)
                        }
                        (activity as AppCompatActivity).supportFragmentManager
                                .beginTransaction()
                                .remove(this@RateAppFragment)
                                .commit()
                    }
                }
            }
        }
    }

    /**
     * Reads all three lateinit fields, so it may only be called after an updateDataStep method has
     * assigned them; otherwise it throws UninitializedPropertyAccessException.
     */
    private fun updateData() {

        view?.findViewById<TextView>(com.apps.embr.wristify.R.id.dialog_message)?.apply {
            text = this@RateAppFragment.message
        }

        view?.findViewById<MaterialButton>(com.apps.embr.wristify.R.id.positive_btn)?.apply {
            text = positiveBtnText
        }

        view?.findViewById<MaterialButton>(com.apps.embr.wristify.R.id.negative_btn)?.apply {
            text = negativeBtnText
        }
    }

    private fun openEmailClient() {
        context?.let {

            // Sharing email
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:") // only email apps should handle this
                // The recipient goes in the extra as an array, since the mailto URI itself carries
                // no address.
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@company.example"))
                putExtra(Intent.EXTRA_SUBJECT, "Some feedback")
            }

            // Wrapping in a chooser makes the user pick a mail app each time instead of using a
            // saved default.
            ContextCompat.startActivity(it, Intent.createChooser(intent, "Send Email"), null)
        }
    }

    private fun openPlayStore() {
        activity?.let {
            // User want to rate app
            try {
                // If no activity handles the first intent, the intent built with false is tried
                // instead.
                it.startActivity(WristifyUtil.getPlayStoreUrl(true))
            } catch (anfe: ActivityNotFoundException) {
                it.startActivity(WristifyUtil.getPlayStoreUrl(false))
            }
            // Reached only when a start call did not throw, so the visited flag marks an attempted
            // launch.
            RateAppManager.setPlayStoreVisited(it, true)
        }
    }

    lateinit var message: String
    private lateinit var positiveBtnText: String
    private lateinit var negativeBtnText: String

    /**
     * A missing context throws instead of silently leaving the fields unset; stepNumber is set
     * only after the views show the new text.
     */
    private fun updateDataStep1() {
        context?.run {
            message = getString(com.apps.embr.wristify.R.string.rate_app_enjoying_embrwave)
            positiveBtnText = getString(com.apps.embr.wristify.R.string.rate_app_yes)
            negativeBtnText = getString(com.apps.embr.wristify.R.string.rate_app_not_really)
            updateData()

            stepNumber = 1
        } ?: throw NullPointerException()
    }

    private fun updateDataStep2() {
        context?.run {
            message = getString(com.apps.embr.wristify.R.string.rate_app_rating_app_then)
            positiveBtnText = getString(com.apps.embr.wristify.R.string.rate_app_ok_sure)
            negativeBtnText = getString(com.apps.embr.wristify.R.string.rate_app_no_thanks)
            updateData()

            stepNumber = 2
        } ?: throw NullPointerException()
    }

    private fun updateDataStep3() {
        context?.run {
            message = getString(com.apps.embr.wristify.R.string.rate_app_giving_feedback)
            positiveBtnText = getString(com.apps.embr.wristify.R.string.rate_app_ok_sure)
            negativeBtnText = getString(com.apps.embr.wristify.R.string.rate_app_no_thanks)
            updateData()

            stepNumber = 3
        } ?: throw NullPointerException()
    }

    /**
     * Also runs on any other destruction, so onClose does not mean the user made a choice.
     */
    override fun onDestroy() {
        listener?.onClose()
        super.onDestroy()
    }

    /**
     * Not saved in the instance state; a recreated view starts again at step 1 because
     * onViewCreated calls updateDataStep1.
     */
    private var stepNumber = 1

    interface RateAppDismiss {
        fun onClose()
    }

    companion object {
        const val TAG = "RateAppFragment"

        /**
         * JvmStatic lets Java callers use RateAppFragment.newInstance without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(dismiss: RateAppDismiss? = null): RateAppFragment {
            val rateAppFragment = RateAppFragment()
            rateAppFragment.listener = dismiss
            return rateAppFragment
        }
    }

}
