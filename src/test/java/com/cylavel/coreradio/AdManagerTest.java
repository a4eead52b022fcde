package com.cylavel.coreradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylavel.coreradio.manager.AdManager;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AdManager's interstitial turns per placement, driven as the screens drive it: loadInterstitialAd
 * on resume, and on a selection either the loaded ad is shown or the count is advanced. With no ad
 * server the ad never loads; the SDK's own open and close calls are made on the ad's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private AdManager adManager;

    @Before
    public void setUp() {
        adManager = new AdManager(AndroidHost.start());
    }

    @Test
    public void interstitialIsDueEveryThirdTurnPerPlacement() {
        String placement = AdManager.INTERSTITIAL_RADIO_ITEM;
        // value 3: the first three selections are skipped turns, counted 1, 2, 3
        for (int i = 0; i < 3; i++) {
            assertNull(load(placement));
            adManager.incrementInterstitialAdCount(placement);
        }
        InterstitialAd ad = load(placement);
        assertNotNull(ad);
        assertFalse(ad.isLoaded());
        // the ad did not load, so the screen skips it: the turn stays due
        adManager.incrementInterstitialAdCount(placement);
        assertNotNull(load(placement));
        // the other placements keep their own counts
        assertNull(load(AdManager.INTERSTITIAL_QUICK_RADIO));
        assertNull(load(AdManager.INTERSTITIAL_RADIO_PLAYER_RECENT_ITEM));

        // an opened ad advances the count (4), its close opens the content
        boolean[] closed = {false};
        ad = adManager.loadInterstitialAd(placement, () -> closed[0] = true);
        ad.getAdListener().onAdOpened();
        ad.getAdListener().onAdClosed();
        assertTrue(closed[0]);
        assertNull(load(placement));
    }

    @Test
    public void unknownPlacementIsNeverDue() {
        for (int i = 0; i < 4; i++) {
            assertNull(load("INTERSTITIAL_OTHER"));
            adManager.incrementInterstitialAdCount("INTERSTITIAL_OTHER");
        }
    }

    @Test
    public void intConfigurationComesFromTheDefaults() {
        assertEquals(3, adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_INITIAL_INDEX));
        assertEquals(8, adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_DATA_BETWEEN_ADS));
        assertEquals(3, adManager.getIntConfiguration(AdManager.NATIVE_AD_LIST_AMOUNT_OF_ADS));
        assertEquals(3, adManager.getIntConfiguration(AdManager.INTERSTITIAL_QUICK_RADIO));
    }

    private InterstitialAd load(String placement) {
        return adManager.loadInterstitialAd(placement, () -> { });
    }
}
