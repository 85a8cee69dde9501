package com.unity3d.mediation.ad;

import com.unity3d.mediation.AdState;

/**
 * Holds one ad unit's state. Loading starts only from UNLOADED and showing only from LOADED; every
 * other start is refused with the current state.
 */
public class AdStateMachine {
    public final String adUnitId;
    private AdState state = AdState.UNLOADED;

    public AdStateMachine(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public synchronized AdState getState() {
        return state;
    }

    public synchronized void setState(AdState state) {
        this.state = state;
    }

    public synchronized void startLoading() throws AdStateException {
        if (state != AdState.UNLOADED) {
            throw new AdStateException(state, String.format("AdUnit with adUnitId: %s can't be loaded while %s.", adUnitId, state));
        }
        state = AdState.LOADING;
    }

    public synchronized void startShowing() throws AdStateException {
        if (state != AdState.LOADED) {
            throw new AdStateException(state, String.format("AdUnit with adUnitId: %s can't be shown while %s.", adUnitId, state));
        }
        state = AdState.SHOWING;
    }
}
