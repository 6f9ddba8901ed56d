/*
 * Defines what the dashboard activity offers its fragments: toolbar updates, the rate-app view,
 * sync and log-transfer triggers, a manual-sync flag and queries about which screen is visible.
 */
package com.apps.embr.wristify.ui.dashboard

interface DashboardActivityInterface {

    fun updateToolBar(@DashboardPagerAdapter.FragmentIndex fragment: Int, mode: Int, title: String, showSkip: Boolean)

    fun updateToolBarColor(@DashboardPagerAdapter.FragmentIndex fragment: Int, mode: Int)

    fun showRateAppView(show: Boolean)

    fun onSync(isManual: Boolean)

    /**
     * Paired with isManualSync as a setter and getter for the same flag.
     */
    fun setManualSync(manualSync: Boolean)

    fun isManualSync(): Boolean

    fun onLogTransfer(syncType: Int)

    fun isSettingScreenVisible(): Boolean

    fun isDeviceScreenVisible(): Boolean

    fun isDeviceUsageScreenVisible(): Boolean

    fun isSyncingInProgress(): Boolean
}
