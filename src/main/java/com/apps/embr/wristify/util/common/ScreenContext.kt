package com.apps.embr.wristify.util.common

import kotlin.annotation.AnnotationRetention

/**
 * Marker annotation kept only in source; it has no runtime impact.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ScreenContext
