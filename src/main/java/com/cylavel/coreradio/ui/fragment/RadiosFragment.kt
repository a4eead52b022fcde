/*
 * Shows a searchable list of radios and loads it through an RxJava Single whose order comes from
 * the user's saved order preference. Dependencies are injected in onCreate, views are found in
 * onViewCreated, and the adapter is built in onActivityCreated just before the first load, so the
 * adapter and views exist before results arrive. Selecting a radio stores it in selectedRadio.
 * Then either a loaded interstitial is shown and its close callback opens the player, or the ad
 * count is incremented and the player opens at once. Text typed in the action bar SearchView is
 * passed to the adapter's filter.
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
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.domain.service.RadioService
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.adapter.RadioAdapter
import com.cylavel.coreradio.ui.listener.OnRadioActionListener
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.UserPreferencesUtil
import com.cylavel.coreradio.util.Util
import com.cylavel.coreradio.util.UtilKt
import com.google.android.gms.ads.InterstitialAd

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RadiosFragment : Fragment(), SearchView.OnCloseListener, SearchView.OnQueryTextListener,
    OnRadioActionListener {

    @Inject
    lateinit var radioService: RadioService

    @Inject
    lateinit var analyticsManager: AnalyticsManager

    @Inject
    lateinit var firebaseManager: FirebaseManager

    @Inject
    lateinit var adManager: AdManager

    private var progressBar: ProgressBar? = null
    private var recyclerView: RecyclerView? = null

    private var adapter: RadioAdapter? = null
    /**
     * Holds the chosen radio between onRadioSelect and openSelectedRadio, because the ad close
     * callback runs later and receives no radio.
     */
    private var selectedRadio: Radio? = null

    /**
     * The current load subscription; it is disposed before each new load and again in onDestroy.
     */
    private var disposable: Disposable? = null

    private var interstitialAd: InterstitialAd? = null

    companion object {
        fun newInstance(): RadiosFragment {
            return RadiosFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity?.application as App).appComponent.inject(this)
        // With a retained instance, onCreate and onDestroy are not repeated on configuration
        // changes, so injected fields and the subscription outlive the views, which are looked up
        // again in onViewCreated.
        retainInstance = true
        setHasOptionsMenu(true)
    }


    override fun onResume() {
        super.onResume()
        // A new interstitial is requested on every resume, and its listener opens whatever radio
        // is in selectedRadio once the ad is closed.
        interstitialAd = adManager.loadInterstitialAd(AdManager.INTERSTITIAL_RADIO_ITEM, object: AdManager.AdClosedListener {
            override fun onAdClose() {
                openSelectedRadio()
            }
        })
        adapter?.refreshNativeAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guards against disposing when no load was ever started or the load already finished.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_radios, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.progress_bar_radios)
        recyclerView = view.findViewById(R.id.recycler_view_radios)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Rebuilt each time the activity is created; since the instance is retained, the new
        // adapter starts empty until refreshRadios delivers data.
        adapter = RadioAdapter(activity, this, AdManager.NATIVE_RADIO_LIST)
        recyclerView?.adapter = adapter
        recyclerView?.setHasFixedSize(true)
        recyclerView?.addItemDecoration(Util.getDividerItemDecorationBasedOnTheme(requireContext()))

        refreshRadios()
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater?.inflate(R.menu.menu_home_with_ordering, menu)

        // Associate searchable configuration with the SearchView
        val searchManager = activity?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchableInfo = searchManager.getSearchableInfo(activity?.componentName)
        (menu?.findItem(R.id.action_search)?.actionView as SearchView).apply {
            setSearchableInfo(searchableInfo)
            setOnQueryTextListener(this@RadiosFragment)
            setOnCloseListener(this@RadiosFragment)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Passes an empty query to the adapter filter each time the menu is prepared.
        this.onQueryTextChange("")
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Shows the spinner before starting the load; both load callbacks call hideLoading, so the
     * list reappears whether the load succeeds or fails.
     */
    fun refreshRadios() {
        showLoading()
        loadRadios()
    }

    override fun onRadioSelect(radio: Radio) {
        selectedRadio = radio

        // Show the ad and wait for the close of the ad to open the radio activity. If the ad is not loaded, open the radio activity
        if (interstitialAd != null && interstitialAd?.isLoaded == true) {
            interstitialAd?.show()
        } else {
            // The count is incremented only on this path, where no ad is shown.
            adManager.incrementInterstitialAdCount(AdManager.INTERSTITIAL_RADIO_ITEM)
            openSelectedRadio()
        }
    }

    override fun onRadioRemove(radio: Radio) {
        // Nothing to do
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        if (query != null) {
            adapter?.setFilter(query)
        }
        // Returning false here and in the other SearchView callbacks leaves the SearchView's
        // default handling in place.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (newText != null) {
            adapter?.setFilter(newText)
        }
        return false
    }

    override fun onClose(): Boolean {
        adapter?.flushFilter()
        return false
    }

    private fun showLoading() {
        progressBar?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
    }

    private fun hideLoading() {
        progressBar?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun openSelectedRadio() {
        // Both analytics events are sent before the activity and radio are checked, so they pass
        // selectedRadio?.name even when it is null.
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, "Radio Selected", selectedRadio?.name)
        firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_RADIO_LIST, selectedRadio?.name)
        UtilKt.safeLet(activity, selectedRadio) { activity, radio ->
            activity.startActivity(IntentUtil.getRadioPlayerActivityIntent(
                    activity.applicationContext, radio))
        }
    }

    private fun loadRadios() {
        val context = requireContext()
        // Example: ORDER_POPULARITY calls getValidRadios() with no argument, and
        // ORDER_ALPHABETICALLY_A_Z passes that constant. Any other stored value, including an
        // unknown one, falls through to ORDER_ALPHABETICALLY_Z_A.
        val singleObservable = when (UserPreferencesUtil.getOrderListPreference(context)) {
            Constants.ORDER_POPULARITY -> radioService.getValidRadios()
            Constants.ORDER_ALPHABETICALLY_A_Z -> radioService.getValidRadios(Constants.ORDER_ALPHABETICALLY_A_Z)
            else -> radioService.getValidRadios(Constants.ORDER_ALPHABETICALLY_Z_A)
        }
        // Cancels any earlier load so that an older result cannot overwrite the list after a newer
        // refresh.
        disposable?.dispose()
        // The query runs on the IO scheduler and results are delivered on the main thread, where
        // the adapter and views may be touched.
        disposable = singleObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<List<Radio>>() {

                override fun onSuccess(radios: List<Radio>) {
                    // An empty result leaves the adapter's previous contents in place instead of
                    // clearing the list.
                    if (radios.isNotEmpty()) {
                        adapter?.notifyDataSetChanged(radios)
                    }
                    hideLoading()
                }

                // Errors are not reported to the user; the spinner is hidden and the list keeps
                // whatever it showed before.
                override fun onError(e: Throwable) {
                    hideLoading()
                }
            })
    }
}
