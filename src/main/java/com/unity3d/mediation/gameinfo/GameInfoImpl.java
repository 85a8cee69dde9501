package com.unity3d.mediation.gameinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.unity3d.mediation.SdkConfigStore;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

public class GameInfoImpl implements GameInfo {
    // Set from the app's InitializationConfiguration; null until then.
    public final AtomicReference<String> gameIdReference = new AtomicReference<>();
    public final Context context;
    public final SdkConfigStore configStore;

    public GameInfoImpl(Context context, SdkConfigStore configStore) {
        this.context = context;
        this.configStore = configStore;
    }

    @Override
    public String getGameId() {
        return gameIdReference.get();
    }

    // The app's versionName from its package; "" when it has none, as events cannot carry null.
    @Override
    public String getAppVersion() {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // Made once per installation and kept in SharedPreferences, so it survives restarts.
    @Override
    public synchronized String getInstallationId() {
        SharedPreferences prefs = context.getSharedPreferences("mediation_installation", Context.MODE_PRIVATE);
        String id = prefs.getString("installation_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("installation_id", id).apply();
        }
        return id;
    }
}
