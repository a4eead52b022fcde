/*
 * Builds a bitmap for a radio. The radio's own drawable is used when CacheUtil finds one and is
 * scaled to 150 by 150 with white. Otherwise the generic radio icon is rasterized and scaled with
 * the color ColorUtil gives the first letter of the radio's name. It returns null only when the
 * generic icon cannot be loaded either.
 */
package com.cylavel.coreradio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cylavel.coreradio.R;
import com.cylavel.coreradio.domain.Radio;

public class RadioUtil {

    public static Bitmap getBitmap(Context context, Radio radio) {
        int resourceId = CacheUtil.getRadioIdentifierDrawable(context, radio);

        if (resourceId != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            return Util.scaleAndMaintainAspectRatio(bitmap, Color.WHITE, 150, 150);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_generic_radio);

            if (drawable != null) {
                // Before Lollipop the drawable is wrapped and mutated, so that drawing it does not
                // change state shared with other users of the same resource.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    drawable = (DrawableCompat.wrap(drawable)).mutate();
                }

                // The bitmap takes the icon's intrinsic size before scaling; the name passed to
                // charAt(0) below must not be empty.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return Util.scaleAndMaintainAspectRatio(bitmap, ColorUtil.getColor(context, radio.getName().charAt(0)), 150, 150);
            }
        }

        return null;
    }
}
