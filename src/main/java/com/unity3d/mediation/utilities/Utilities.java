package com.unity3d.mediation.utilities;

import android.content.Context;

/** Started with the loading activity before each ad load. */
public interface Utilities {
  void start(Context context);
}
