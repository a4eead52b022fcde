/*
 * Holds shared constant values: intent keys whose string values equal their own names, integer
 * stream-quality codes and integer list-ordering codes.
 */
package com.cylavel.coreradio;

public class Constants {

    public static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    public static final String INTENT_NOTIFICATION = "INTENT_NOTIFICATION";
    public static final String INTENT_NEW_ALARM_CLOCK = "INTENT_NEW_ALARM_CLOCK";
    public static final String INTENT_DOMAIN_FILTER_TYPE = "INTENT_DOMAIN_FILTER_TYPE";
    public static final String INTENT_DOMAIN_RADIO = "INTENT_DOMAIN_RADIO";

    public static final String INTENT_DOMAIN_FILTER_TYPE_CITY = "INTENT_DOMAIN_FILTER_TYPE_CITY";
    public static final String INTENT_DOMAIN_FILTER_TYPE_GENRE = "INTENT_DOMAIN_FILTER_TYPE_GENRE";

    /**
     * Quality codes run 1 to 3 with automatic in the middle, so no quality constant uses 0.
     */
    public static final int STREAM_QUALITY_LOW = 1;
    public static final int STREAM_QUALITY_AUTOMATIC = 2;
    public static final int STREAM_QUALITY_HIGH = 3;

    /**
     * ORDER_NONE is -1, so the other ordering codes can start at 0 and stay distinct from it.
     */
    public static final int ORDER_NONE = -1;
    public static final int ORDER_POPULARITY = 0;
    public static final int ORDER_ALPHABETICALLY_A_Z = 1;
    public static final int ORDER_ALPHABETICALLY_Z_A = 2;

}
