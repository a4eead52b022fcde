package com.cylavel.coreradio.util

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * Helpers for showing native ad assets in views.
 */
class NativeAdUtil {

    companion object {

        /**
         * Set the image of the ad from its icon: the drawable if present, otherwise the uri loaded with Glide.
         * Returns whether an image was set.
         */
        @JvmStatic
        fun setImageFromIcon(context: Context, adImageView: ImageView, unifiedNativeAd: UnifiedNativeAd) : Boolean {
            // A ready drawable is preferred because it needs no network load.
            unifiedNativeAd.icon?.apply {
                drawable?.apply {
                    adImageView.setImageDrawable(this)
                    return true
                }
            }
            // Only reached when there is no icon or it has no drawable; falls back to loading the
            // uri.
            unifiedNativeAd.icon?.apply {
                uri?.apply {
                    Glide.with(context)
                        .load(this)
                        .apply(RequestOptions().centerCrop())
                        .into(adImageView)
                    return true
                }
            }

            // No icon, or an icon with neither drawable nor uri: the view is left unchanged.
            return false
        }
    }


}
