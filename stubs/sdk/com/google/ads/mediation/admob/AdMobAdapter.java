// Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter: com.google.ads.mediation.admob.AdMobAdapter.
package com.google.ads.mediation.admob;

/**
 * Only named as the key of the AdMob extras bundle in an AdRequest.
 */
public class AdMobAdapter {
}
