package com.talralin.ads.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talralin.ads.common.ICustomEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's side in the adapter tests: records each callback by name, and the last ecpm.
 */
class RecordingListener implements ICustomEventListener {
    final List<String> events = new ArrayList<>();
    double ecpm;

    // Runs what the stand-in SDKs and the dialog posted to the main looper.
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdError() {
        events.add("error");
    }

    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdImpression() {
        events.add("impression");
    }

    @Override
    public void onAdClosed() {
        events.add("closed");
    }

    @Override
    public void onAdFailedToShow() {
        events.add("failedToShow");
    }

    @Override
    public void onPaidEvent(double ecpm) {
        events.add("paid");
        this.ecpm = ecpm;
    }
}
