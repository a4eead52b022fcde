/*
 * Shows a searchable list of cities and opens a filter-result screen for the city the user taps.
 * onCreate injects the repository and the analytics and Firebase managers. onViewCreated finds the
 * views, and onActivityCreated builds the FilterAdapter and starts loadCities, which fetches
 * cities on the io scheduler and hands them to the adapter on the main thread. The options-menu
 * SearchView sends query text to the adapter's setFilter and calls flushFilter on close. The one
 * disposable field is shared by loadCities and onDestroy, while showLoading and hideLoading swap
 * the progress bar and the list.
 */
package com.cylavel.coreradio.ui.fragment

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.App
import com.cylavel.coreradio.Constants
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Filter
import com.cylavel.coreradio.domain.repository.FilterRepository
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.adapter.FilterAdapter
import com.cylavel.coreradio.ui.listener.OnFilterActionListener
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class CityFragment : Fragment(), SearchView.OnCloseListener, SearchView.OnQueryTextListener,
    OnFilterActionListener {

    @Inject
    lateinit var filterRepository: FilterRepository

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var firebaseManager: FirebaseManager

    /**
     * Set only inside loadCities, so other code must check isInitialized before touching it.
     */
    private lateinit var disposable: Disposable

    private var progressBar: ProgressBar? = null

    private var recyclerView: RecyclerView? = null

    private var filterAdapter: FilterAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)
        // A retained fragment keeps this object, including the disposable and injected fields,
        // across configuration changes while its views are rebuilt; onDestroy runs only when the
        // fragment is really removed.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the adapter's native ad on every resume, not just the first.
        filterAdapter?.refreshNativeAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The disposable is unset if onActivityCreated never ran, and isDisposed skips a second
        // dispose.
        if (this::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar_filter)
        recyclerView = view.findViewById(R.id.recycler_view_filter)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Built after onViewCreated has found recyclerView, so the null-safe calls below reach the
        // list; passing this as the listener routes taps to onFilterSelect.
        filterAdapter = FilterAdapter(activity, this, AdManager.NATIVE_FILTER_CITY)
        recyclerView?.adapter = filterAdapter
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(
            Util.getDividerItemDecorationBasedOnTheme(
                requireContext()
            )
        )
        // Runs again whenever the activity is recreated, and loadCities first cancels any earlier
        // request.
        loadCities()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_home, menu)

        val searchManager: SearchManager =
            activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        // Uses the host activity's component, so search follows that activity's searchable
        // configuration.
        val searchInfo: SearchableInfo? = searchManager.getSearchableInfo(activity?.componentName)
        val searchItem: MenuItem? = menu?.findItem(R.id.action_search)
        val searchView: SearchView? = searchItem?.actionView as SearchView

        searchView?.setSearchableInfo(searchInfo)
        searchView?.setOnQueryTextListener(this)
        searchView?.setOnCloseListener(this)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Sends an empty query to the adapter each time the menu is prepared, before the
        // framework's own preparation.
        onQueryTextChange("")
        super.onPrepareOptionsMenu(menu)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        query?.let {
            filterAdapter?.setFilter(it)
        }
        // Returning false lets the SearchView also run its default submit handling.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        newText?.let {
            filterAdapter?.setFilter(it)
        }
        return false
    }

    override fun onClose(): Boolean {
        filterAdapter?.flushFilter()
        // Returning false keeps the SearchView's default close behaviour after the adapter's
        // filter is flushed.
        return false
    }

    override fun onFilterSelect(filter: Filter) {
        // The city name is logged to both analytics services before the result screen starts.
        analyticsManager.sendEvent(
            AnalyticsManager.CATEGORY_VIEW,
            AnalyticsManager.EVENT_CITY_SELECTED,
            filter.name
        )
        firebaseManager.logEventViewCity(filter.name)
        startActivity(
            IntentUtil.getFilterResultActivityIntent(
                requireContext(),
                Constants.INTENT_DOMAIN_FILTER_TYPE_CITY,
                filter
            )
        )
    }

    private fun loadCities() {
        showLoading()
        // Cancels any earlier request, so an older result cannot replace the list after a newer
        // load begins.
        if (this::disposable.isInitialized) disposable.dispose()
        disposable = filterRepository.getAllCities()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Filter>>() {
                override fun onSuccess(response: List<Filter>) {
                    // observeOn(mainThread) makes this adapter update run on the UI thread.
                    filterAdapter?.notifyDataSetChanged(response)
                    hideLoading()
                }

                override fun onError(throwable: Throwable) {
                    // On failure the list is shown again without new data, and the error is not
                    // surfaced.
                    hideLoading()
                }
            })
    }

    private fun showLoading() {
        // The progress bar and the list are never visible together; hideLoading restores the list.
        progressBar?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    companion object {
        fun newInstance(): CityFragment {
            return CityFragment()
        }
    }
}
