/*
 * Shows the user's favorite radios in a list that can be searched, filtered, opened and pruned.
 * Each time the fragment resumes, loadFavoriteRadios shows the spinner, fetches the favorites from
 * RadioService on the io scheduler, and hands them to the adapter on the main thread. Text from
 * the SearchView is passed to the adapter's filter, and closing the search clears it. Selecting a
 * row logs the event and opens the player screen, while removing one logs, updates RadioService
 * and reloads the list.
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
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.service.RadioService
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.adapter.FavoriteRadioAdapter
import com.cylavel.coreradio.ui.listener.OnRadioActionListener
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.Util
import com.cylavel.coreradio.util.UtilKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class FavoriteRadiosFragment : Fragment(), SearchView.OnCloseListener, SearchView.OnQueryTextListener, OnRadioActionListener {

    /**
     * The view fields stay null until onViewCreated, so the safe calls on them do nothing before
     * then.
     */
    private var emptyTextView: TextView? = null

    @Inject
    lateinit var analyticsManager: AnalyticsManager
    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null


    private var adapter: FavoriteRadioAdapter? = null
    /**
     * Holds the single favorites load in flight, so it can be replaced by a newer load or dropped
     * in onDestroy.
     */
    private var radiosDisposable: Disposable? = null

    @Inject
    lateinit var firebaseManager: FirebaseManager

    @Inject
    lateinit var radioService: RadioService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)

        // A retained instance survives configuration changes, so the adapter field and a running
        // load are not lost when the activity is recreated.
        retainInstance = true
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up favorites changed on other screens, such as the
        // player.
        loadFavoriteRadios()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A retained fragment reaches onDestroy only when it is really finished, so this ends a
        // pending load without cutting it off on rotation.
        radiosDisposable?.dispose()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_favorite_radios, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar_favorite_radios)
        emptyTextView = view.findViewById(R.id.favourite_radio_list_empty)
        recyclerView = view.findViewById(R.id.recycler_view_favorite_radios)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The adapter is rebuilt each time an activity attaches, because the views it serves are
        // inflated again for that activity.
        adapter = FavoriteRadioAdapter(activity, this, AdManager.NATIVE_FAVORITE_RADIO_LIST)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.addItemDecoration(Util.getDividerItemDecorationBasedOnTheme(requireContext()))
        recyclerView?.setHasFixedSize(true)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_home, menu)
        // The searchable configuration comes from the host activity's component.
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchInfo = searchManager.getSearchableInfo(activity?.componentName)

        val searchView = menu?.findItem(R.id.action_search)?.actionView as SearchView
        searchView.setSearchableInfo(searchInfo)
        searchView.setOnQueryTextListener(this)
        searchView.setOnCloseListener(this)


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Each time the menu is prepared, the adapter is given an empty query.
        onQueryTextChange("")
        super.onPrepareOptionsMenu(menu)
    }

    companion object {

        fun newInstance(): FavoriteRadiosFragment {
            return FavoriteRadiosFragment()
        }
    }

    override fun onRadioSelect(radio: Radio) {
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_FAVORITE_RADIO_SELECTED, radio.name)

        firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_FAVORITES_LIST, radio.name)
        UtilKt.safeLet(activity, radio) { fragmentActivity, selectedRadio ->
            fragmentActivity.startActivity(IntentUtil.getRadioPlayerActivityIntent(fragmentActivity.applicationContext, selectedRadio))
        }
    }

    override fun onRadioRemove(radio: Radio) {

        firebaseManager.logEventRemoveFromFavorites(FirebaseManager.EVENT_SOURCE_FAVORITES_LIST, radio.name)

        // The list is not edited in place. It is fetched again from radioService so the adapter
        // matches the stored favorites.
        radioService.removeFromFavorite(radio)

        loadFavoriteRadios()
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        query?.let {
            adapter?.setFilter(it)
        }
        // Returning false lets the SearchView carry on with its default submit handling after the
        // filter is applied.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        newText?.let {
            adapter?.setFilter(it)
        }
        return false
    }

    /**
     * Returning false keeps the SearchView's own close behaviour, and the adapter's filter is
     * flushed first.
     */
    override fun onClose(): Boolean {
        adapter?.flushFilter()
        return false
    }

    private fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        emptyTextView?.visibility = View.GONE
    }

    /**
     * Used only on load failure, so an error looks the same to the user as having no favorites.
     */
    private fun showEmpty() {
        progressBar?.visibility = View.GONE

        recyclerView?.visibility = View.GONE
        emptyTextView?.visibility = View.VISIBLE
    }

    private fun loadFavoriteRadios() {
        showLoading()

        // Runs on every resume and after each removal. An earlier load that is still running is
        // disposed first, so it cannot finish later and overwrite the list.
        radiosDisposable?.dispose()
        radiosDisposable = radioService.getFavoriteRadios()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        object : DisposableSingleObserver<List<Radio>>() {
                            override fun onSuccess(radios: List<Radio>) {
                                // The adapter gets the result even when it is empty, so rows from
                                // an earlier load are not left behind. For example, three radios
                                // show the list, while zero radios show the empty text.
                                adapter?.notifyDataSetChanged(radios)
                                progressBar?.visibility = View.GONE
                                if (radios.isNotEmpty()) {
                                    emptyTextView?.visibility = View.GONE
                                    recyclerView?.visibility = View.VISIBLE
                                } else {
                                    recyclerView?.visibility = View.GONE
                                    emptyTextView?.visibility = View.VISIBLE
                                }
                            }
                            override fun onError(e: Throwable) {
                                // The error itself is not shown or logged here, and only the empty
                                // state is displayed.
                                showEmpty()
                            }
                        }
                )
    }


}
