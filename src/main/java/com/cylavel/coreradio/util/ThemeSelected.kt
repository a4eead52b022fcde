package com.cylavel.coreradio.util

import androidx.annotation.IntDef

/**
 * The theme stored in preference_theme_night_mode: 0 light, 1 dark.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(0, 1)
annotation class ThemeSelected
