package com.cylavel.coreradio.ui.adapter.helper;

/**
 * Places native ad slots in a list of items: the first ad at firstAdIndex, then one ad after every
 * noOfDataBetweenAds items, at most limitOfAds ads. An ad is placed only where an item follows it.
 * With firstAdIndex 2 and 5 items between ads, list positions 2, 8, 14... hold the ads.
 */
public class NativeAdCalculatorHelper {

    private int firstAdIndex;
    private int noOfDataBetweenAds;
    private int limitOfAds;

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    /**
     * Number of ads shown among itemCount items: ad k comes after firstAdIndex + k * noOfDataBetweenAds
     * items, so it is shown while that many items are fewer than itemCount, up to limitOfAds.
     */
    public int getAdsCountToPublish(int itemCount) {
        if (limitOfAds <= 0 || itemCount <= firstAdIndex) {
            return 0;
        }
        if (noOfDataBetweenAds <= 0) {
            return limitOfAds;
        }
        int count = (itemCount - firstAdIndex - 1) / noOfDataBetweenAds + 1;
        return Math.min(count, limitOfAds);
    }

    /**
     * True when an ad at this list position would still be within the limit of ads.
     */
    public boolean canShowAdAtPosition(int position) {
        return position >= firstAdIndex && getAdIndex(position) < limitOfAds;
    }

    /**
     * True when the position falls on an ad slot: firstAdIndex, then every noOfDataBetweenAds + 1
     * positions.
     */
    public boolean isAdPosition(int position) {
        return position >= firstAdIndex && (position - firstAdIndex) % (noOfDataBetweenAds + 1) == 0;
    }

    /**
     * Index in the item list behind a list position: the position minus the ads before it.
     */
    public int getOriginalContentPosition(int position, int itemCount) {
        int adsBefore = 0;
        if (position > firstAdIndex) {
            adsBefore = getAdIndex(position - 1) + 1;
        }
        return position - Math.min(adsBefore, getAdsCountToPublish(itemCount));
    }

    private int getAdIndex(int position) {
        return (position - firstAdIndex) / (noOfDataBetweenAds + 1);
    }
}
