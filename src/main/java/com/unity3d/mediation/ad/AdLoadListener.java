package com.unity3d.mediation.ad;

import com.unity3d.mediation.errors.LoadError;

/**
 * The app's listener for one load call; called on the main thread.
 */
public interface AdLoadListener {
    void onLoaded();

    void onFailedToLoad(LoadError loadError, String message);
}
