// Stand-in for the Kakao AdFit SDK: com.kakao.adfit.ads.na.AdFitAdInfoIconPosition.
package com.kakao.adfit.ads.na;

// The corner of the ad that holds the ad-info icon.
public enum AdFitAdInfoIconPosition {
    RIGHT_TOP
}
