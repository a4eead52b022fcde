package com.cylavel.coreradio.ui.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylavel.coreradio.R
import com.cylavel.coreradio.util.NativeAdUtil
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

/**
 * Holds one ad row whose views are built once and reused; every later bind only swaps the text,
 * icon and ad on those same views.
 */
class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val contextLazy = lazy { itemView.context }
    private val unifiedNativeAdViewLazy =
        lazy { UnifiedNativeAdView(context) }
    private val rootViewLazy = lazy { itemView.findViewById<ViewGroup>(R.id.native_ad) }
    private val nativeAdViewLazy = lazy { LayoutInflater.from(context).inflate(R.layout.native_ad, rootView, false) }
    private val headlinePlaceholderLazy = lazy { nativeAdView.findViewById<View>(R.id.native_ad_headline_placeholder) }
    private val bodyPlaceholderLazy = lazy { nativeAdView.findViewById<View>(R.id.native_ad_body_placeholder) }
    private val adImageViewLazy = lazy { nativeAdView.findViewById<ImageView>(R.id.native_ad_image) }
    private val headlineTextViewLazy = lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_headline) }
    private val bodyTextViewLazy = lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_body) }
    private val callToActionTextViewLazy = lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_call_to_action_button) }
    /**
     * Set after the first bind; guards the one-time asset registration and view tree attachment so
     * rebinding never adds the ad view twice.
     */
    private var bound = false

    private val context by contextLazy
    private val unifiedNativeAdView by unifiedNativeAdViewLazy
    private val rootView by rootViewLazy
    private val nativeAdView by nativeAdViewLazy
    private val headlinePlaceholder by headlinePlaceholderLazy
    private val bodyPlaceholder by bodyPlaceholderLazy
    private val adImageView by adImageViewLazy
    private val headlineTextView by headlineTextViewLazy
    private val bodyTextView by bodyTextViewLazy
    private val callToActionTextView by callToActionTextViewLazy

    companion object {
        val TAG: String = NativeAdViewHolder::class.java.simpleName
    }

    fun bind(unifiedNativeAd: UnifiedNativeAd) {
        if (!bound) {
            // Asset views must be registered on the ad view before the ad is assigned so clicks on
            // them are attributed to the ad.
            unifiedNativeAdView.headlineView = headlineTextView
            unifiedNativeAdView.bodyView = bodyTextView
            unifiedNativeAdView.callToActionView = callToActionTextView
        }

        // Hide the placeholders
        headlinePlaceholder.visibility = View.GONE
        bodyPlaceholder.visibility = View.GONE

        // The image is shown only when the helper reports it set an icon; otherwise it is hidden
        // so a previous ad's icon never lingers.
        if (NativeAdUtil.setImageFromIcon(context, adImageView, unifiedNativeAd)) {
            adImageView.visibility = View.VISIBLE
        } else {
            adImageView.visibility = View.GONE
        }

        headlineTextView.text = unifiedNativeAd.headline
        bodyTextView.text = unifiedNativeAd.body
        callToActionTextView.text = unifiedNativeAd.callToAction

        // Assigned on every bind, after the text is filled, so a recycled holder reports the ad it
        // now displays.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd)

        if (!bound) {
            // Inflate native_ad.xml and add it to UnifiedNativeAdView.
            unifiedNativeAdView.addView(nativeAdView)

            // Clears whatever the row layout held before, so the ad view is its only child.
            rootView.removeAllViews()
            rootView.addView(unifiedNativeAdView)
        }

        bound = true


    }
}
