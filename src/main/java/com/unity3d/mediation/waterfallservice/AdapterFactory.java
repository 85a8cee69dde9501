package com.unity3d.mediation.waterfallservice;

import com.unity3d.mediation.mediationadapter.AdNetwork;

/** Gives the loader of one ad format for a network; T is the ad that loader yields. */
public interface AdapterFactory<T> {

  /** Throws IllegalArgumentException when the network has no adapter. */
  WaterfallLoader<T> createLoader(AdNetwork network) throws IllegalArgumentException;

  /** The adapter interface looked up, as reported when none is found. */
  Class<?> getAdapterClass();
}
