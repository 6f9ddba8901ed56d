package com.apps.embr.wristify.util

/**
 * The constant is compile-time, so callers inline its value.
 */
interface ThemeSettings {
    companion object {
        // Status and Navigation Bar
        const val LIGHT_NAVIGATION_BAR = true
    }
}
