/*
 * Serves as the base for list adapters that mix native ad rows with content rows. The full list
 * lives in items and the shown subset in filterItems. NativeAdCalculatorHelper is configured from
 * AdManager values and decides three things: how many ad slots the row count includes, which
 * positions are ad slots, and which filterItems index a content row maps to. Subclasses inflate
 * content rows, bind them through getItemInPosition and implement setFilter. A single
 * unifiedNativeAd is shared by every ad row, and the ad positions seen in getItemViewType are
 * recorded so those rows can be rebound once the ad arrives.
 */
package com.cylavel.coreradio.ui.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cylavel.coreradio.App
import com.cylavel.coreradio.R
import com.cylavel.coreradio.manager.AdManager
import com.cylavel.coreradio.ui.adapter.helper.NativeAdCalculatorHelper
import com.cylavel.coreradio.ui.adapter.viewholder.NativeAdViewHolder
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

import javax.inject.Inject

abstract class NativeAdAdapter(private val activity: Activity?, private val nativeAdId: String)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = NativeAdAdapter::class.java.simpleName
        /**
         * These view type values are returned by getItemViewType, and subclasses check them to
         * choose between content rows and ad rows.
         */
        const val ITEM_TYPE_ITEM = 1
        const val ITEM_TYPE_NATIVE_AD = 2
    }

    @Inject
    lateinit var adManager: AdManager

    /**
     * Set just before a load starts and cleared by the ad listener on success or on failure, so
     * refreshNativeAd skips any call made while a load is pending.
     */
    private var nativeAdIsLoading: Boolean = false
    private var unifiedNativeAd: UnifiedNativeAd? = null

    var items = ArrayList<Any>()
    var filterItems = ArrayList<Any>()
    private val calculatorHelper = NativeAdCalculatorHelper()
    /**
     * Holds the adapter positions reported as ad slots, so the ad callback knows which rows to
     * rebind.
     */
    private var nativeAdPositions = ArrayList<Int>()

    init {
        (activity?.application as App).appComponent.inject(this)

        refreshNativeAd()

        calculatorHelper.setFirstAdIndex(adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_INITIAL_INDEX))
        calculatorHelper.setLimitOfAds(adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_AMOUNT_OF_ADS))
        calculatorHelper.setNoOfDataBetweenAds(adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_DATA_BETWEEN_ADS))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Reached only for ad view types, since subclasses handle ITEM_TYPE_ITEM rows themselves.
        val view = LayoutInflater.from(activity).inflate(R.layout.native_ad, parent, false)

        return  NativeAdViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == ITEM_TYPE_NATIVE_AD) {
            // If the ad has not arrived yet, the row stays unbound until the load callback calls
            // notifyItemChanged on it.
            unifiedNativeAd?.let {
                val holder = viewHolder as NativeAdViewHolder
                holder.bind(it)
            }
        }
    }

    override fun getItemCount(): Int {
        // The count depends on the filtered size, so it changes after each setFilter or
        // flushFilter.
        return filterItems.size + calculatorHelper.getAdsCountToPublish(filterItems.size)
    }

    override fun getItemViewType(position: Int): Int {
        if (calculatorHelper.canShowAdAtPosition(position) && calculatorHelper.isAdPosition(position)) {
            // The contains check keeps each position in the list only once, even though
            // RecyclerView asks for a view type many times.
            if (!nativeAdPositions.contains(position)) {
                nativeAdPositions.add(position)
            }

            return ITEM_TYPE_NATIVE_AD
        }

        return ITEM_TYPE_ITEM
    }

    fun getItemInPosition(position: Int) : Any {
        // Turns an adapter position, which counts ad slots, into a filterItems index, using the
        // current filtered size.
        val originalPosition: Int = calculatorHelper.getOriginalContentPosition(position, filterItems.size)
        return filterItems[originalPosition]
    }

    fun notifyDataSetChanged(items: List<Any>){
        // Both lists are refilled from the argument, so any active filter is dropped and later
        // changes to the caller's list are not seen here.
        this.items.clear()
        this.items.addAll(items)

        filterItems.clear()
        filterItems.addAll(items)
        notifyDataSetChanged()
    }

    fun flushFilter(){
        filterItems.clear()
        filterItems.addAll(items)
        notifyDataSetChanged()
    }

    abstract fun setFilter(queryText: String)

    fun refreshNativeAd(){
        if (nativeAdIsLoading) {
            Log.w(TAG, "NativeAd is already loading, discarding refresh operation");
            return;
        }

        val builder = adManager.getNativeAdLoaderBuilder(nativeAdId)
        // Runs when the ad is ready: it stores the ad and asks RecyclerView to rebind every
        // recorded ad position, so rows that are already on screen show it.
        builder.forUnifiedNativeAd { ad ->
            unifiedNativeAd = ad

            if(nativeAdPositions.isNotEmpty()){
                nativeAdPositions.forEach { position ->
                    notifyItemChanged(position)
                }
            }
        }

        val adListener = object : AdListener() {
            override fun onAdLoaded() {
                nativeAdIsLoading = false
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                nativeAdIsLoading = false
            }
        }

        val nativeAdOptions = NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(true)
            .build()

        val adLoader = builder.withAdListener(adListener).withNativeAdOptions(nativeAdOptions).build()
        nativeAdIsLoading = true
        adLoader.loadAd(adManager.buildAdRequest())
    }
}
