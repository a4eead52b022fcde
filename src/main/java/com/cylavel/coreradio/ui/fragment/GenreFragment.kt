/*
 * Shows the genre list from FilterRepository in a RecyclerView, lets a menu SearchView narrow it
 * through the adapter's filter, and opens a result screen when a genre is tapped. onCreate injects
 * dependencies, onViewCreated finds the views, and onActivityCreated builds the adapter and starts
 * the load, so each step relies on the one before. The pending load is held in disposable, which a
 * new load replaces and onDestroy cancels. While loading, only the progress bar shows; afterwards,
 * only the list does.
 */
package com.cylavel.coreradio.ui.fragment

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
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

class GenreFragment : Fragment(), SearchView.OnCloseListener, SearchView.OnQueryTextListener,
    OnFilterActionListener {

    private var progressBar: ProgressBar? = null

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    private var recyclerView: RecyclerView? = null
    private var filterAdapter: FilterAdapter? = null

    private var disposable: Disposable? = null

    @Inject
    lateinit var filterRepository: FilterRepository

    @Inject
    lateinit var firebaseManager: FirebaseManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)

        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // By onResume the adapter exists, since onActivityCreated runs earlier; the safe call
        // still tolerates null.
        filterAdapter?.refreshNativeAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Since the instance is retained, this runs only when the fragment is finally removed, not
        // on rotation.
        disposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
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
        // Built here, after onViewCreated has set recyclerView; on a retained rotation a new
        // adapter and a fresh load replace the old ones.
        filterAdapter = FilterAdapter(
            activity,
            this,
            AdManager.NATIVE_FILTER_GENRE
        )
        recyclerView?.adapter = filterAdapter
        recyclerView?.setHasFixedSize(true)
        // requireContext throws if the fragment is not attached to a context.
        recyclerView?.addItemDecoration(Util.getDividerItemDecorationBasedOnTheme(requireContext()))
        loadGenres()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_home, menu)

        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchableInfo = searchManager.getSearchableInfo(activity?.componentName)

        // The search menu item's action view must be a SearchView, or this cast throws.
        val searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView.setSearchableInfo(searchableInfo)
        searchView.setOnQueryTextListener(this)
        searchView.setOnCloseListener(this)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // The query is reset to "" each time the menu is prepared, so the adapter's filter does
        // not carry over a stale query.
        onQueryTextChange("")
        super.onPrepareOptionsMenu(menu)
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        query?.let {
            filterAdapter?.setFilter(it)
        }
        // Returning false lets the SearchView go on with its default handling after the adapter is
        // filtered.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        newText?.let {
            filterAdapter?.setFilter(it)
        }
        return false
    }

    override fun onClose(): Boolean {
        // Returning false lets the SearchView clear and collapse as usual once the adapter filter
        // is flushed.
        filterAdapter?.flushFilter()
        return false
    }

    override fun onFilterSelect(filter: Filter) {
        // The analytics events are sent before the result activity starts, all with the genre's
        // name.
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_GENRE_SELECTED, filter.name)
        firebaseManager.logEventViewGenre(filter.name)
        startActivity(IntentUtil.getFilterResultActivityIntent(requireContext(), Constants.INTENT_DOMAIN_FILTER_TYPE_GENRE, filter))
    }

    private fun loadGenres() {
        showProgress()
        // The subscription is kept so onDestroy can cancel it; if it were not cancelled, a late
        // result would touch an adapter whose views are gone. A reload disposes the earlier one.
        disposable?.dispose()
        // The repository is queried on an IO thread, and the results are delivered on the main
        // thread because the adapter and views are touched there.
        disposable = filterRepository.getAllGenres()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Filter>>() {
                override fun onSuccess(items: List<Filter>) {
                    filterAdapter?.notifyDataSetChanged(items)
                    showContent()
                }

                // On failure the progress bar is still hidden, so the list shows whatever the
                // adapter held before.
                override fun onError(error: Throwable) {
                    showContent()
                }
            })
    }

    /**
     * The progress bar and the list are toggled together, so only one is visible at a time.
     */
    private fun showProgress() {
        progressBar?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    private fun showContent() {
        progressBar?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Takes no arguments, so no Bundle is set.
         */
        fun newInstance(): GenreFragment {
            return GenreFragment()
        }
    }
}
