/*
 * Shows a horizontally paged tutorial whose page count depends on whether Firebase already has a
 * signed-in user, and ends it from a click passed to the adapter or from a leftward swipe on the
 * last page. onCreate must read the extras and pick the user type before initRecyclerView, because
 * the screen count and the adapter are built from them. Ending the tutorial stores the what's-new
 * version as seen and logs completion. It then either opens LoginActivity with the extras this
 * activity received, or just finishes.
 */
package com.apps.embr.wristify.ui.onboarding.tutorial

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.apps.embr.wristify.R
import com.apps.embr.wristify.application.EmbrApplication
import com.apps.embr.wristify.ui.base.BaseActivity
import com.apps.embr.wristify.ui.onboarding.LoginActivity
import com.apps.embr.wristify.util.EmbrPrefs
import com.apps.embr.wristify.util.Logger
import com.google.firebase.auth.FirebaseAuth

class TutorialActivity : BaseActivity() {

    lateinit var tutorialView: RecyclerView
    private var bundle: Bundle? = null
    /**
     * Set by setUserType to 2 when FirebaseAuth has a current user and 1 otherwise; it picks both
     * the screen count and the exit route.
     */
    private var usrType = 1 //1 new user, 2 returning user

    /**
     * Stays 4 only when there are no extras. Bundle.getInt returns 0 for a missing key, so extras
     * without KEY_COMING_FROM make this 0, and a returning user then only finishes instead of
     * opening LoginActivity.
     */
    private var comingFrom = 4


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        bundle = intent.extras
        tutorialView = findViewById(R.id.tutorial_recycler)

        // Must run before initRecyclerView, which reads usrType to size the list.
        setUserType()
        initRecyclerView()

        //track the tutorial start in analytics
        EmbrApplication.getAnalytics().logEvent("tutorial_begin", null)
    }

    private fun setUserType() {
        usrType = if ((FirebaseAuth.getInstance().currentUser != null)) {
            2
        } else {
            1
        }

        bundle?.let {
            comingFrom = it.getInt(KEY_COMING_FROM)
        }
    }

    private fun initRecyclerView() {
        tutorialView.itemAnimator = DefaultItemAnimator()

        // Written to the shared companion value that the touch and click handlers compare page
        // numbers against. For example, a returning user gets 3, so the third page (index 2)
        // counts as the last.
        MAX_SCREEN_SIZES = when (usrType) {
            1 -> NEW_USER_SCREENS
            2 -> RETURNING_USER_SCREENS
            else -> 4
        }

        val adapter = TutorialAdapter(onClickListener, MAX_SCREEN_SIZES, usrType)
        tutorialView.adapter = adapter

        tutorialView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        //only add this decoration once
        if (tutorialView.itemDecorationCount == 0) {
            tutorialView.addItemDecoration(CirclePagerIndicatorDecoration())
        }

        // Snap one page at a time
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(tutorialView)

        // Holds the x of the last ACTION_DOWN or ACTION_UP seen on the last page; the listener
        // captures it across events.
        var xCurent = 0f
        tutorialView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                //this will onLy be triggered once it 's at last screen
                when (getCurrentPosition()) {
                    // Reached only while the first visible page is the last one; on earlier pages
                    // every event passes through untouched.
                    MAX_SCREEN_SIZES -> {

                        when (event?.action) {
                            MotionEvent.ACTION_DOWN -> {
                                Logger.DEBUG_LOG(javaClass.name, "ACTION_DOWN ${event.x}")
                                xCurent = event.x
                            }
                            MotionEvent.ACTION_UP -> {
                                val position = getCurrentPosition()
                                Logger.DEBUG_LOG(javaClass.name, "ACTION_UP ${event.x}")
                                if (position == MAX_SCREEN_SIZES) {
                                    Logger.DEBUG_LOG(javaClass.name, "ACTION_UP last screen")
                                    Logger.DEBUG_LOG(javaClass.name, "ACTION_UP ${isMovingLeft(event.x)}")
                                    if (isMovingLeft(event.x)) {
                                        saveUserSeenAndMoveToNextScreen()
                                    }
                                }
                                xCurent = event.x
                            }
                            MotionEvent.ACTION_MOVE -> {
                                Logger.DEBUG_LOG(javaClass.name, "ACTION_MOVE ${event.x}")
                            }
                        }
                        // Returning false leaves the event to the RecyclerView, so scrolling and
                        // page snapping still happen normally.
                        return false
                    }
                }
                return false
            }

            // True when the finger ended left of where it was pressed, e.g. down at 600 and up at
            // 200, which is a swipe toward a page past the last.
            fun isMovingLeft(currentX: Float): Boolean {
                return xCurent > currentX
            }

        })
    }

    /**
     * Handed to the adapter; each click either advances one page or, on the last page, ends the
     * tutorial.
     */
    private val onClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            moveToNextStep()
        }

        private fun moveToNextStep() {
            val position = getCurrentPosition()
            Logger.DEBUG_LOG("Tutorial Adapter", " moveToNextStep $position")

            if (position == MAX_SCREEN_SIZES) {
                saveUserSeenAndMoveToNextScreen()
            } else {
                // position is one-based, so read as a zero-based index it names the next page: on
                // index 1, position is 2 and the list scrolls to index 2.
                tutorialView.smoothScrollToPosition(position)
            }
        }
    }

    /**
     * Returns the one-based number of the first visible page. It returns 0 when there is no layout
     * manager, and also when findFirstVisibleItemPosition reports NO_POSITION (-1).
     */
    private fun getCurrentPosition(): Int {
        var position = 0
        val layoutManager: LinearLayoutManager? = tutorialView
                .layoutManager as LinearLayoutManager?
        layoutManager?.let {
            position = layoutManager.findFirstVisibleItemPosition() + 1
        }
        return position
    }

    private fun saveUserSeenAndMoveToNextScreen() {
        // Records WHATS_NEW_VERSION as seen before leaving; the returned flag is not used.
        setUserSeeWhatsNew()

        //track its completions
        EmbrApplication.getAnalytics().logEvent("tutorial_complete", null)

        // New users always go to LoginActivity. Returning users go there only when comingFrom is
        // 4; otherwise the activity just finishes.
        when (usrType) {
            1 -> {
                //that's a new user for now
                val intent = Intent(this@TutorialActivity, LoginActivity::class.java)
                bundle?.let {
                    // Forwards the received extras so LoginActivity gets the same values,
                    // including KEY_COMING_FROM.
                    intent.putExtras(bundle!!)
                }

                startActivity(intent)
                finish()
            }

            2 -> {
                //that'a  returning user
                if (comingFrom == 4) {
                    val intent = Intent(this@TutorialActivity, LoginActivity::class.java)
                    bundle?.let {
                        intent.putExtras(bundle!!)
                    }

                    startActivity(intent)
                    finish()
                } else {
                    finish()
                }
            }

            else -> {
                val intent = Intent(this@TutorialActivity, LoginActivity::class.java)
                bundle?.let {
                    intent.putExtras(bundle!!)
                }

                startActivity(intent)
                finish()
            }
        }
    }

    private fun setUserSeeWhatsNew(): Boolean {
        return EmbrPrefs.setWhatsNewVersionSeen(this, WHATS_NEW_VERSION)
    }

    companion object {
        /**
         * Mutable and shared by every instance; each initRecyclerView run overwrites it.
         */
        internal var MAX_SCREEN_SIZES = 5
        private const val NEW_USER_SCREENS = 5
        private const val RETURNING_USER_SCREENS = 3
        const val KEY_COMING_FROM = "comingFrom"


        // update this value everytime updated whats new version
        const val WHATS_NEW_VERSION = "7"
    }
}
