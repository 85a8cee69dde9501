// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitVideoAutoPlayPolicy.
package com.kakao.adfit.ads.na;

// When a video ad starts by itself; NONE: never.
public enum AdFitVideoAutoPlayPolicy {
    NONE
}
