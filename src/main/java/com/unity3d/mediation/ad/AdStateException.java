package com.unity3d.mediation.ad;

import com.unity3d.mediation.AdState;

/**
 * A state change refused by AdStateMachine; state is the state that refused it.
 */
public class AdStateException extends Exception {
    public final AdState state;
    public final String reason;

    public AdStateException(AdState state, String reason) {
        super(reason);
        this.state = state;
        this.reason = reason;
    }
}
