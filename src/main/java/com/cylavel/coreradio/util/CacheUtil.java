/*
 * Memoizes two per-radio lookups in static maps keyed by radio id. One holds a description built
 * from the radio's first city name and frequency, the other the drawable resource id that matches
 * the radio's image file name. Both maps last for the whole process, nothing here removes entries,
 * and nothing here synchronizes access to them.
 */
package com.cylavel.coreradio.util;

import android.content.Context;
import android.util.LongSparseArray;

import com.cylavel.coreradio.domain.Radio;

import org.jetbrains.annotations.NotNull;

public class CacheUtil {

    private static final String tag = "CacheUtil";
    static final LongSparseArray<String> descriptionCache = new LongSparseArray<>();
    static final LongSparseArray<Integer> drawableCache = new LongSparseArray<>();

    public static String getRadioDescription(@NotNull Radio radio) {
        long radioId = radio.getId();
        String description = descriptionCache.get(radioId);
        // An empty cached description counts as a miss, so a radio with no cities gets an empty
        // text rebuilt on every call.
        if (description == null || description.equals("")) {
            // Only the first city supplies both the name and the frequency.
            String city = radio.getCities().size() > 0 ? radio.getCities().get(0).getName() : "";
            String frequency = radio.getCities().size() > 0 ? radio.getCities().get(0).getFrequency() : "";

            StringBuilder builder = new StringBuilder();
            builder.append(city);

            if (!builder.toString().equals("") && frequency != null && !frequency.equals("")) {
                builder.append("");
            }

            if (frequency != null) builder.append(frequency);

            description = builder.toString();
            descriptionCache.put(radioId, description);
            return description;
        }

        return description;
    }

    public static int getRadioIdentifierDrawable(Context context, Radio radio) {
        if (radio == null) return 0;
        long radioId = radio.getId();
        Integer identifier = drawableCache.get(radioId);
        // getIdentifier returns 0 when no resource matches, and a cached 0 is treated as a miss,
        // so the lookup repeats for such radios.
        if (identifier == null || identifier == 0) {
            if (radio.getImageUrl() != null && !radio.getImageUrl().equals("")) {
                // The image extension is stripped, so an image URL of radio_one.png looks up
                // drawable/radio_one in the app's own package.
                String resource = String.format("drawable/%s", radio.getImageUrl().replace(".png", "").replace(".jpg", "").replace("", ""));
                identifier = context.getResources().getIdentifier(resource, null, context.getPackageName());
                drawableCache.put(radioId, identifier);
                return identifier;
            }
            return 0;
        } else {
            return identifier;
        }
    }
}
