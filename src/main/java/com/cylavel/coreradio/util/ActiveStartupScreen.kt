package com.cylavel.coreradio.util

import androidx.annotation.IntDef

/**
 * The home tab the app opens on, as stored in preference_startup_screen: 0 radios, 1 favorites,
 * 2 genre, 3 city.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(0, 1, 2, 3)
annotation class ActiveStartupScreen
