/*
 * Shows a native ad inside a list row by wrapping the inflated ad layout in a UnifiedNativeAdView
 * and placing that inside the row's container. The first bind on a holder registers the headline,
 * body and call-to-action views as ad asset views and moves the ad view into the container. Later
 * binds on a recycled holder only refresh the texts, the icon image and the ad object. The `bound`
 * flag carries this state between calls.
 */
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

class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Becomes true after the first bind and never resets. Later binds therefore skip asset
     * registration and view-tree insertion, since the inflated layout already sits inside the ad
     * view and must not be added a second time.
     */
    private var bound = false

    private val context by lazy { itemView.context }
    private val unifiedNativeAdView by lazy { UnifiedNativeAdView(context) }
    private val rootView by lazy { itemView.findViewById<ViewGroup>(R.id.native_ad) }
    /**
     * Inflated with rootView as parent only to get its layout params; it is not attached here,
     * because bind places it inside unifiedNativeAdView instead.
     */
    private val nativeAdView by lazy { LayoutInflater.from(context).inflate(R.layout.native_ad, rootView, false) }
    private val headlinePlaceholder by lazy { nativeAdView.findViewById<View>(R.id.native_ad_headline_placeholder) }
    private val bodyPlaceholder by lazy { nativeAdView.findViewById<View>(R.id.native_ad_body_placeholder) }
    private val adImageView by lazy { nativeAdView.findViewById<ImageView>(R.id.native_ad_image) }
    private val headlineTextView by lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_headline) }
    private val bodyTextView by lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_body) }
    private val callToActionTextView by lazy { nativeAdView.findViewById<TextView>(R.id.native_ad_call_to_action_button) }

    companion object {
        val TAG: String = NativeAdViewHolder::class.java.simpleName
    }

    fun bind(unifiedNativeAd: UnifiedNativeAd) {
        // Asset views are registered on the ad view once, since the same TextViews are reused by
        // every later bind.
        if (!bound) {
            unifiedNativeAdView.headlineView = headlineTextView
            unifiedNativeAdView.bodyView = bodyTextView
            unifiedNativeAdView.callToActionView = callToActionTextView
        }

        // Hide the placeholders
        headlinePlaceholder.visibility = View.GONE
        bodyPlaceholder.visibility = View.GONE

        // The icon view is shown only when NativeAdUtil reports that it set an image; otherwise it
        // is collapsed so an ad without an icon leaves no empty gap.
        if (NativeAdUtil.setImageFromIcon(context, adImageView, unifiedNativeAd)) {
            adImageView.visibility = View.VISIBLE
        } else {
            adImageView.visibility = View.GONE
        }

        headlineTextView.text = unifiedNativeAd.headline
        bodyTextView.text = unifiedNativeAd.body
        callToActionTextView.text = unifiedNativeAd.callToAction

        // Called on every bind so a recycled holder's ad view is tied to the ad now being shown.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd)

        if (!bound) {
            // Inflate native_ad.xml and add it to UnifiedNativeAdView.
            unifiedNativeAdView.addView(nativeAdView)

            // Clears whatever the row layout had in the container before inserting the ad view, so
            // the container holds only the ad.
            rootView.removeAllViews()
            rootView.addView(unifiedNativeAdView)
        }

        bound = true


    }
}
