/*
 * Checks two rules on their own, without the home screen. The first feeds the native-ad settings
 * from the remote config defaults into NativeAdCalculatorHelper, then checks the ad counts and
 * walks a list position by position as an adapter would. The second opens the rating prompt eighty
 * times on a bare activity, answers each prompt in turn, and records which opens showed it.
 */
package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.ui.adapter.helper.NativeAdCalculatorHelper;
import com.cylavel.coreradio.util.RateTrackingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the home screen's jobs rest on: the native-ad slots in lists and the rating intervals. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void nativeAdSlotsFromTheRemoteConfigDefaults() {
        AdManager adManager = new AppModule(AndroidHost.start()).adManager();
        NativeAdCalculatorHelper helper = new NativeAdCalculatorHelper();
        helper.setFirstAdIndex(adManager.getIntConfiguration("NATIVE_AD_LIST_INITIAL_INDEX"));
        helper.setNoOfDataBetweenAds(adManager.getIntConfiguration("NATIVE_AD_LIST_DATA_BETWEEN_ADS"));
        helper.setLimitOfAds(adManager.getIntConfiguration("NATIVE_AD_LIST_AMOUNT_OF_ADS"));

        // first ad after 3 items, then one after every 8 items, at most 3
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2, 3, 3),
                Arrays.asList(helper.getAdsCountToPublish(0), helper.getAdsCountToPublish(3), helper.getAdsCountToPublish(4),
                        helper.getAdsCountToPublish(11), helper.getAdsCountToPublish(12), helper.getAdsCountToPublish(19),
                        helper.getAdsCountToPublish(20), helper.getAdsCountToPublish(100)));

        // walking a list of 30 items as the adapter does: ads at 3, 12, 21, every item once, in order
        int items = 30;
        List<Integer> adPositions = new ArrayList<>();
        List<Integer> itemIndexes = new ArrayList<>();
        // With 30 items and 3 ads there are 33 positions. Ads fall at 3 (after items 0–2), at 12
        // (after items 3–10) and at 21 (after items 11–18), and every other position maps back to
        // the next item index, so the item indexes come out as 0 to 29 exactly once each.
        for (int position = 0; position < items + helper.getAdsCountToPublish(items); position++) {
            if (helper.canShowAdAtPosition(position) && helper.isAdPosition(position)) adPositions.add(position);
            else itemIndexes.add(helper.getOriginalContentPosition(position, items));
        }
        assertEquals(Arrays.asList(3, 12, 21), adPositions);
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < items; i++) all.add(i);
        assertEquals(all, itemIndexes);
    }

    @Test
    public void ratingPromptEveryFifthOpenEveryTwentiethAfterNeverAndNoneAfterRating() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // answers in turn: not now, never, rate
        int[] answers = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        List<Integer> shownOnOpens = new ArrayList<>();
        for (int open = 1; open <= 80; open++) {
            AlertDialog prompt = RateTrackingUtil.showRating(activity);
            if (prompt != null) {
                // The first prompt is answered "not now", the second "never", and every later one
                // "rate", because the index is capped at 2. Idling the main looper lets the
                // button's handler finish before the next open.
                prompt.getButton(answers[Math.min(shownOnOpens.size(), 2)]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                shownOnOpens.add(open);
            }
        }
        // Open 5 shows the first prompt and open 10 the second. After "never" the next prompt
        // comes twenty opens later, at 30, and after "rate" none appears through open 80.
        assertEquals(Arrays.asList(5, 10, 30), shownOnOpens);
    }
}
