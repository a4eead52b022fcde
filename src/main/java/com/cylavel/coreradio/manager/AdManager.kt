/*
 * Decides when interstitial ads are due, builds interstitial and native ad loaders, and exposes
 * Firebase Remote Config numbers. Each interstitial id has a counter in a private
 * SharedPreferences file. shouldShowInterstitial compares that counter with a divisor from remote
 * config, and loadInterstitialAd returns a loading ad only when the counter is a multiple of it.
 * The counter then advances when the ad opens, or through incrementInterstitialAdCount when no ad
 * was due. Every request carries the same test devices, and every unit id is a fixed publisher
 * prefix joined to a string resource.
 */
package com.cylavel.coreradio.manager

import android.content.Context
import android.content.SharedPreferences

import com.cylavel.coreradio.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class AdManager(private val context: Context) {

    /**
     * Holds one Long counter per interstitial id, keyed by the id string itself.
     */
    private val adTrackingPreferences: SharedPreferences =
            context.getSharedPreferences("PREFERENCE_AD_TRACKING", Context.MODE_PRIVATE)
    private var remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * A fresh request is built for each load; the listed devices receive test ads instead of live
     * ones.
     */
    fun buildAdRequest(): AdRequest {
        return AdRequest.Builder()
                .addTestDevice("1F2768CBABD4DFA38E40F2C8C7E6C404")
                .addTestDevice("64E5D4E9D9776E288EBD1DB0EAE67E9A")
                .addTestDevice("59FCB3E98707F4A4B2687BD92D15C398")
                .addTestDevice("70F9174FCD1A29A039B636ADFC203D8A")
                .addTestDevice("E4336E607A6B525E0687FE2BFD01AB59")
                .addTestDevice("1F090A24ECAD170D95C954BC73ED3164")
                .addTestDevice("F7D717760E42A89317441BFE35E2A61C")
                .addTestDevice("15771EF2472C454FC8E17B3315D4F4FA")
                .addTestDevice("5E571B87D751DB7ED2FFD9439AD2619E")
                .addTestDevice("CD4FB0DF87DF9928F49C0EBE6B195EF5")
                .addTestDevice("9E6B43B09BDCFA02D4DD7F6597B9707A")
                .addTestDevice("C2C595BB40D603C47C65A5C2674E3154")
                .addTestDevice("A551E3AB1D5AF591A69A6F68B34EA067")
                .addTestDevice("70C0FBE4DD868FB85F9057774662E3AB")
                .addTestDevice("8CA5F8C4AB99A04AE4DD1C6745D351C0")
                .addTestDevice("969074B09E4D87EAB24513A1AD18C30F")
                .build()
    }

    init {
        // Defaults are set first so that reads return values before any fetched config is
        // activated.
        remoteConfig.setDefaults(R.xml.default_remote_config)

        // Activate the fetched values once the fetch completes.
        remoteConfig.fetch(3600).addOnCompleteListener(object : OnCompleteListener<Void?> {
            override fun onComplete(task: Task<Void?>) {
                remoteConfig.activateFetched()
            }
        })
    }

    /**
     * Returns null when no ad is due for this id, so callers must handle null. Otherwise the ad
     * starts loading at once. The three ids matched here are the only ones shouldShowInterstitial
     * can approve, so a returned ad always has its unit path set.
     */
    fun loadInterstitialAd(adId: String, adClosedListener: AdClosedListener): InterstitialAd? {
        if (shouldShowInterstitial(adId)) {
            val ad = InterstitialAd(context)
            var adUnitPath = ""
            when (adId) {
                INTERSTITIAL_QUICK_RADIO -> adUnitPath = buildAdUnitId(context.getString(R.string.iqr))
                INTERSTITIAL_RADIO_ITEM -> adUnitPath = buildAdUnitId(context.getString(R.string.itr))
                INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM -> adUnitPath = buildAdUnitId(context.getString(R.string.irl))
            }
            ad.adUnitId = adUnitPath
            ad.loadAd(buildAdRequest())
            // Opening the ad advances the counter, so this id is not due again until the next
            // multiple. Closing it hands control back through adClosedListener.
            ad.adListener = object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    adClosedListener.onAdClose()
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    incrementAdCount(adId)
                }
            }
            return ad
        }
        return null
    }

    /**
     * Advances the counter only when no ad was due, moving it toward the next multiple. When an ad
     * is due, the count is left for onAdOpened to raise.
     */
    fun incrementInterstitialAdCount(adId: String) {
        if (!shouldShowInterstitial(adId)) {
            incrementAdCount(adId)
        }
    }

    /**
     * Maps a native placement id to its unit; an id not listed leaves the path empty. The builder
     * is returned unconfigured for the caller to finish.
     */
    fun getNativeAdLoaderBuilder(adId: String): AdLoader.Builder {
        var adUnitPath = ""
        when (adId) {
            NATIVE_RADIO_PLAYER -> adUnitPath = buildAdUnitId(context.getString(R.string.narp))
            NATIVE_RECENT_RADIO_LIST -> adUnitPath = buildAdUnitId(context.getString(R.string.narr))
            NATIVE_FILTER_GENRE -> adUnitPath = buildAdUnitId(context.getString(R.string.nafg))
            NATIVE_FAVORITE_RADIO_LIST -> adUnitPath = buildAdUnitId(context.getString(R.string.nafl))
            NATIVE_FILTER_RESULT -> adUnitPath = buildAdUnitId(context.getString(R.string.nafr))
            NATIVE_RADIO_LIST -> adUnitPath = buildAdUnitId(context.getString(R.string.natr))
            NATIVE_FILTER_CITY -> adUnitPath = buildAdUnitId(context.getString(R.string.nafc))
        }
        return AdLoader.Builder(context, adUnitPath)
    }

    /**
     * Remote values are read as doubles and truncated, so 2.9 becomes 2.
     */
    fun getIntConfiguration(key: String): Int = remoteConfig.getDouble(key).toInt()

    /**
     * An absent key reads as 0 here, so the first increment stores 1; apply writes asynchronously.
     */
    private fun incrementAdCount(adId: String) {
        val currentValue = adTrackingPreferences.getLong(adId, 0)
        adTrackingPreferences.edit().putLong(adId, currentValue + 1).apply()
    }

    /**
     * Each interstitial id is also the remote-config key for its divisor, which must be nonzero.
     * An absent counter reads as 1 here, so with a divisor of 3 the checks read 1, 1, 2, then 3,
     * and an ad is due on the fourth. A divisor of 1 makes every check due.
     */
    private fun shouldShowInterstitial(adId: String): Boolean {
        return when (adId) {
            INTERSTITIAL_RADIO_ITEM -> (adTrackingPreferences.getLong(adId, 1) % remoteConfig.getDouble(INTERSTITIAL_RADIO_ITEM).toInt() == 0L)
            INTERSTITIAL_QUICK_RADIO -> (adTrackingPreferences.getLong(adId, 1) % remoteConfig.getDouble(INTERSTITIAL_QUICK_RADIO).toInt() == 0L)
            INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM -> (adTrackingPreferences.getLong(adId, 1) % remoteConfig.getDouble(INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM).toInt() == 0L)
            else -> false
        }
    }

    /**
     * Joins the publisher prefix and the resource name with a slash, so a name X gives prefix/X.
     */
    private fun buildAdUnitId(adUnitName: String): String {
        return String.format(
                "%s/%s",
                "ca-app-pub-0000000000000000",
                adUnitName)
    }

    /**
     * Invoked from the interstitial's onAdClosed after the user dismisses the ad.
     */
    interface AdClosedListener {
        fun onAdClose()
    }

    /**
     * Interstitial ids double as SharedPreferences keys and remote-config keys.
     */
    companion object {
        private val TAG = AdManager::class.java.simpleName
        const val NATIVE_RECENT_RADIO_LIST = "NATIVE_RECENT_RADIO_LIST"
        const val NATIVE_RADIO_PLAYER = "NATIVE_RADIO_PLAYER"
        const val NATIVE_FAVORITE_RADIO_LIST = "NATIVE_FAVORITE_RADIO_LIST"
        const val NATIVE_FILTER_GENRE = "NATIVE_FILTER_GENRE"
        const val NATIVE_FILTER_CITY = "NATIVE_FILTER_CITY"
        const val NATIVE_FILTER_RESULT = "NATIVE_FILTER_RESULT"
        const val NATIVE_RADIO_LIST = "NATIVE_RADIO_LIST"
        const val INTERSTITIAL_RADIO_ITEM = "INTERSTITIAL_RADIO_ITEM"
        const val INTERSTITIAL_QUICK_RADIO = "INTERSTITIAL_QUICK_RADIO"
        const val INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM = "INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM"
        const val NATIVE_AD_LIST_INITIAL_INDEX = "NATIVE_AD_LIST_INITIAL_INDEX"
        const val NATIVE_AD_LIST_DATA_BETWEEN_ADS = "NATIVE_AD_LIST_DATA_BETWEEN_ADS"
        const val NATIVE_AD_LIST_AMOUNT_OF_ADS = "NATIVE_AD_LIST_AMOUNT_OF_ADS"
    }
}
