/*
 * Gives each letter a color picked at random from the image_text_colors array on first use. The
 * color is then stored in shared preferences under a per-letter key, so the same letter keeps the
 * same color across launches.
 */
package com.cylavel.coreradio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylavel.coreradio.R;

import java.util.Random;

public class ColorUtil {

    public static int getColor(Context context, char letter) {
        SharedPreferences colorPreferences = context.getSharedPreferences("COLOR_LETTER_KEY", Context.MODE_PRIVATE);
        int[] colors = context.getResources().getIntArray(R.array.image_text_colors);
        String key = String.format("LETTER-%c", letter);
        int color = colorPreferences.getInt(key, -1);
        if (color == -1) {
            int index = new Random().nextInt(colors.length);
            colorPreferences.edit().putInt(key, colors[index]).apply();
            return colors[index];
        } else return color;
    }
}
