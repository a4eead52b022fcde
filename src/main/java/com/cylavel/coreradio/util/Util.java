/*
 * Static helpers for an Android app: network checks, fitting a bitmap into a fixed-size image,
 * reading a stream into one string, capitalizing text, choosing a themed list divider and
 * resolving stream quality. getStreamQuality calls isNetworkWifiAvailable when the saved
 * preference is neither the high nor the low constant. The methods share no state.
 */
package com.cylavel.coreradio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.cylavel.coreradio.Constants;
import com.cylavel.coreradio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

public class Util {

    /**
     * Returns true only when the connectivity service exists and its active network reports
     * connected. A missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else {
            return false;
        }
    }

    public static boolean isNetworkWifiAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // The added type check means a connected mobile network returns false here, while
            // isNetworkAvailable would return true.
            return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public static Bitmap scaleAndMaintainAspectRatio(Bitmap srcBmp, int fillColor, int dstWidth, int dstHeight) {
        Bitmap dstBmp = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);
        canvas.drawColor(fillColor);

        float srcWidth = srcBmp.getWidth();
        float srcHeight = srcBmp.getHeight();

        // The scale comes from the width alone, so the image always spans the full destination
        // width and its height may fall short or overflow. Example: a 100x50 source into 200x200
        // gives ratio 2, scaled height 100 and offset (200-100)/2 = 50, leaving fill-colour bands
        // of 50 above and below. A taller source gets a negative offset and is cropped top and
        // bottom.
        float scaleRatio = dstWidth / srcWidth;

        float scaledHeight = scaleRatio * srcHeight;

        Matrix matrix = new Matrix();

        matrix.postTranslate(0, (dstHeight - scaledHeight) / 2);
        // preScale runs before the earlier translation, so the offset is applied in destination
        // pixels and is not scaled again.
        matrix.preScale(scaleRatio, scaleRatio);

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        canvas.drawBitmap(srcBmp, matrix, paint);

        return dstBmp;
    }

    public static String getStringFromInputStream(@NotNull InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder responseStringBuilder = new StringBuilder();
        String stringLine;

        try {
            // readLine drops line terminators and nothing is re-inserted, so "a\nb" becomes "ab".
            while ((stringLine = bufferedReader.readLine()) != null) {
                responseStringBuilder.append(stringLine);
            }
        } finally {
            // On a read error the reader is closed and the error reaches the caller, not a part of
            // the text.
            bufferedReader.close();
        }

        return responseStringBuilder.toString();
    }

    public static String capitalize(String strInput) {
        // An empty string throws from charAt(0). Only the first character changes; the rest is
        // kept as is.
        return Character.toUpperCase(strInput.charAt(0)) + strInput.substring(1);
    }

    public static DividerItemDecoration getDividerItemDecorationBasedOnTheme(Context context) {
        int drawableId = UserPreferencesUtil.isNightModeActive(context) ? R.drawable.bg_generic_dark_line_divider
                : R.drawable.bg_generic_light_line_divider;
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // When the lookup gives null, the decoration keeps its default divider.
        if (drawable != null){
            dividerItemDecoration.setDrawable(drawable);
        }

        return dividerItemDecoration;
    }

    public static int getStreamQuality(@NotNull Context context) {
        int streamQualityPrefs = UserPreferencesUtil.getStreamQuality(context);

        // 3 = HQ / 1 = LQ
        if (streamQualityPrefs == Constants.STREAM_QUALITY_HIGH) {
            return Constants.STREAM_QUALITY_HIGH;
        } else if (streamQualityPrefs == Constants.STREAM_QUALITY_LOW) {
            return Constants.STREAM_QUALITY_LOW;
        } else {
            // Any other stored value falls back to the network type: Wi-Fi gives high, anything
            // else gives low.
            return Util.isNetworkWifiAvailable(context) ? Constants.STREAM_QUALITY_HIGH : Constants.STREAM_QUALITY_LOW;
        }
    }

}
