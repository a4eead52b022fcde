/*
 * Lists recently played radios from radioService and lets the user open one or remove it from
 * history. onCreate sets up the RecyclerView with a linear layout and a theme-based divider, then
 * calls loadRecentRadios. loadRecentRadios fetches the history on the io scheduler and shows it on
 * the main thread, or shows the empty message instead when the history has no entries. Removing a
 * radio updates the history and reloads the whole list. Selecting a radio opens the player and
 * closes this screen.
 */
package com.cylavel.coreradio.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.domain.Radio
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.manager.AnalyticsManager
import com.cylavel.coreradio.manager.FirebaseManager
import com.cylavel.coreradio.ui.adapter.RecentRadioAdapter
import com.cylavel.coreradio.ui.listener.OnRadioActionListener
import com.cylavel.coreradio.util.IntentUtil
import com.cylavel.coreradio.util.Util
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

//показывает список последних радио
class RecentRadiosActivity : BaseActivity(), OnRadioActionListener {

    /**
     * This holds the latest history subscription so onDestroy can cancel it. Each reload
     * overwrites it.
     */
    private var recentRadiosDisposable: Disposable? = null

    private val recentRadiosRecycleView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recent_radios_recycle_view) }
    private val recentRadioAdapter: RecentRadioAdapter by lazy { RecentRadioAdapter(this, this, AdManager.NATIVE_RECENT_RADIO_LIST) }
    private val txtEmptyMessage: TextView by lazy { findViewById<TextView>(R.id.recent_radios_list_empty) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recent_radios)

        (application as App).appComponent.inject(this)

        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        analyticsManager.sendScreenView(AnalyticsManager.SCREEN_RECENT_RADIO_LIST_ACTIVITY)

        recentRadiosRecycleView.adapter = recentRadioAdapter
        recentRadiosRecycleView.setHasFixedSize(true)
        // A LinearLayoutManager is set here in code, which gives a vertical list.
        recentRadiosRecycleView.layoutManager = LinearLayoutManager(this)
        recentRadiosRecycleView.addItemDecoration(Util.getDividerItemDecorationBasedOnTheme(applicationContext))

        loadRecentRadios()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_recent_radios, menu)

        return true
    }

    override fun onDestroy() {
        super.onDestroy()

        if (recentRadiosDisposable != null && !recentRadiosDisposable!!.isDisposed) {
            recentRadiosDisposable!!.dispose()
        }
    }

    override fun onRadioSelect(radio: Radio) {
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_RECENT_RADIO_LIST_SELECTED, radio.name)

        firebaseManager.logEventViewRadio(FirebaseManager.EVENT_SOURCE_RECENTLY_PLAYED_LIST, radio.name)

        startActivity(IntentUtil.getRadioPlayerActivityIntent(applicationContext, radio))

        // Finishing removes this screen from the back stack, so leaving the player does not return
        // to the history list.
        finish()
    }

    override fun onRadioRemove(radio: Radio) {
        analyticsManager.sendEvent(AnalyticsManager.CATEGORY_VIEW, AnalyticsManager.EVENT_REMOVE_RADIO_FROM_RECENT_RADIOS, radio.name)

        firebaseManager.logEventRemoveFromRecent(radio.name)

        // The list is queried again after removeFromHistory rather than edited in place, so what
        // is shown comes from radioService. Removing the last entry leads to the empty message.
        radioService.removeFromHistory(radio)

        loadRecentRadios()
    }

    private fun loadRecentRadios() {
        recentRadiosDisposable?.dispose()
        recentRadiosDisposable = radioService.recentlyPlayed
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<List<Radio>>() {
                    override fun onSuccess(radios: List<Radio>) {
                        // A non-empty list replaces the adapter contents. An empty one hides the
                        // RecyclerView and shows txtEmptyMessage instead.
                        if (radios.isNotEmpty()) {
                            recentRadioAdapter.notifyDataSetChanged(radios)
                        } else {
                            recentRadiosRecycleView.visibility = View.GONE
                            txtEmptyMessage.visibility = View.VISIBLE
                        }
                    }

                    // Load errors are ignored, so the screen keeps whatever it last showed.
                    override fun onError(error: Throwable) {
                        // ignore
                    }
                })
    }
}
