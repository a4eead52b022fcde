/*
 * Shows the stations for one city or one genre in a single fragment container, chosen by extras on
 * the launching intent. onCreate inflates the layout, injects dependencies through the
 * application's component, and sets the toolbar with an up button. It then reads the filter type,
 * reads an id stored under a key equal to that type, and swaps in the matching result fragment.
 */
package com.cylavel.coreradio.ui.filterresult

import android.os.Bundle
import android.util.Log

import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.ui.miniplayer.MiniPlayerActivity
import com.google.android.material.appbar.MaterialToolbar

/**
 * The activity that can display the radiostations based on the specified filter type. For example,
 * a filter type can be a category of radiostations.
 */
class FilterResultActivity : MiniPlayerActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_result)

        (application as App).appComponent()?.inject(this)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // If there are no extras or no filter type string, nothing is added and the container
        // stays empty; an unrecognized type only logs a warning.
        intent.extras?.getString("INTENT_DOMAIN_FILTER_TYPE")?.let { filterType ->
            when (filterType) {
                "INTENT_DOMAIN_FILTER_TYPE_CITY" -> {
                    // The id key is the type string itself, and -1 is passed on when either the
                    // extras or the key is missing.
                    val cityId =
                        intent.extras?.getLong("INTENT_DOMAIN_FILTER_TYPE_CITY", -1L) ?: -1L
                    // replace removes any fragment already in the container before adding the city
                    // result, and commit schedules the change rather than running it at once.
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragment_container_filter_result,
                            FilterFragments.newCityInstance(filterType, cityId)
                        )
                        .commit()
                }
                "INTENT_DOMAIN_FILTER_TYPE_GENRE" -> {
                    // Read like the city id: the key equals the type string, with -1 when absent.
                    val genreId =
                        intent.extras?.getLong("INTENT_DOMAIN_FILTER_TYPE_GENRE", -1L) ?: -1L
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.fragment_container_filter_result,
                            FilterFragments.newGenreInstance(filterType, genreId)
                        )
                        .commit()
                }
                else -> Log.w(TAG, "FilterType is not recognized")
            }
        }

    }

    companion object {
        // Logcat tag
        private val TAG = FilterResultActivity::class.java.simpleName
    }
}
