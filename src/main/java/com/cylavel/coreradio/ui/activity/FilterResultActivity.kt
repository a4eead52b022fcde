/*
 * Shows the radios that match one genre or city filter passed in the launching intent. onCreate
 * inflates the layout, injects the repository and reads the filter type string. It then uses that
 * same string as the extra key for the Filter and calls loadByGenre or loadByCity. Each loader
 * shows the progress bar, queries the repository on the io scheduler and hands the list to the
 * adapter on the main thread. onDestroy disposes whichever subscription exists, and tapping a
 * radio sends analytics labelled by the stored filterType before opening the player.
 */
package com.cylavel.coreradio.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Filter
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.repository.RadioRepository
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.adapter.RadioAdapter
import com.cylavel.coreradio.ui.listener.OnRadioActionListener
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

//показывает результаты фильтра
class FilterResultActivity : BaseActivity(), OnRadioActionListener {

    /**
     * These hold the repository subscriptions so onDestroy can cancel them. At most one is set,
     * since onCreate runs a single loader.
     */
    private var cityDisposable: Disposable? = null
    private var genreDisposable: Disposable? = null

    @Inject
    lateinit var radioRepository: RadioRepository

    /**
     * The views resolve lazily on first access, so nothing may touch them before setContentView in
     * onCreate.
     */
    private val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progress_bar_filter_result) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recycler_view_filter_result) }
    private val radioAdapter: RadioAdapter by lazy { RadioAdapter(this, this, AdManager.NATIVE_FILTER_RESULT) }

    /**
     * This is kept after onCreate so that onRadioSelect can choose its analytics labels. It stays
     * null if the intent lacks the extra.
     */
    private var filterType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_filter_result)

        (application as App).appComponent.inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        recyclerView.adapter = radioAdapter
        recyclerView.setHasFixedSize(true)

        recyclerView.addItemDecoration(Util.getDividerItemDecorationBasedOnTheme(applicationContext))

        // The type string also serves as the key of the Filter extra. A genre filter is therefore
        // read from the extra named INTENT_DOMAIN_FILTER_TYPE_GENRE.
        filterType = intent.getStringExtra(Constants.INTENT_DOMAIN_FILTER_TYPE)

        val filterEntity: Filter? = intent.getParcelableExtra(filterType)

        // Without a Filter nothing loads and the title is left as it was. An unrecognized type
        // sets the title but matches no branch, so nothing loads then either.
        if (filterEntity != null) {

            title = filterEntity.name

            when (filterType) {
                Constants.INTENT_DOMAIN_FILTER_TYPE_GENRE ->

                    loadByGenre(filterEntity)

                Constants.INTENT_DOMAIN_FILTER_TYPE_CITY ->

                    loadByCity(filterEntity)
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()

        // Each subscription is disposed only if it exists and is still live. This stops a late
        // result from touching views after the activity is destroyed.
        if (cityDisposable != null && !cityDisposable!!.isDisposed) {
            cityDisposable!!.dispose()
        }

        if (genreDisposable != null && !genreDisposable!!.isDisposed) {
            genreDisposable!!.dispose()
        }
    }

    override fun onRadioSelect(radio: Radio) {

        // Genre and city selections send different labels. Any other filterType sends nothing but
        // still opens the player.
        when (filterType) {
            Constants.INTENT_DOMAIN_FILTER_TYPE_GENRE -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_GENRE_RADIO_SELECTED, radio.name)

                firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_FILTER_GENRE_RESULT_LIST, radio.name)
            }

            Constants.INTENT_DOMAIN_FILTER_TYPE_CITY -> {
                analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_CITY_RADIO_SELECTED, radio.name)

                firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_FILTER_CITY_RESULT_LIST, radio.name)
            }
        }

        startActivity(IntentUtil.getRadioPlayerActivityIntent(applicationContext, radio))

    }

    override fun onRadioRemove(radio: Radio) {
        // not used here
    }

    private fun showLoading() {
        progressBar.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    private fun loadByGenre(filterEntity: Filter) {
        showLoading()

        // The query runs on the io scheduler and is observed on the main thread, because both
        // callbacks change view visibility and adapter data.
        genreDisposable = radioRepository.getByGenre(filterEntity.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Radio>>() {
                    override fun onSuccess(radios: List<Radio>) {
                        // An empty result leaves the adapter untouched, so the list appears blank
                        // once loading is hidden.
                        if (radios.isNotEmpty()) {
                            radioAdapter.notifyDataSetChanged(radios)
                        }
                        hideLoading()
                    }

                    // Errors are dropped, and hiding the progress bar is the only reaction to
                    // them.
                    override fun onError(error: Throwable) {
                        hideLoading()
                    }
                })
    }

    private fun loadByCity(filterEntity: Filter) {
        showLoading()

        // This follows the same flow as loadByGenre, but it is keyed by the city id and stored in
        // cityDisposable.
        cityDisposable = radioRepository.getByCity(filterEntity.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Radio>>() {
                    override fun onSuccess(radios: List<Radio>) {
                        if (radios.isNotEmpty()) {
                            radioAdapter.notifyDataSetChanged(radios)
                        }
                        hideLoading()
                    }

                    override fun onError(error: Throwable) {
                        hideLoading()
                    }

                })
    }
}
