package com.unity3d.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.instantiationservice.InstantiationServiceImpl;
import com.unity3d.mediation.instantiationservice.v1.proto.Enums;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the library as an app does, against the stand-in server and the stand-in network. */
public final class TestSdk {
    public static final String GAME_ID = "game-1";

    private TestSdk() {
    }

    /** A server that knows the game and lists the stand-in network (UNITY) as a traditional adapter. */
    public static StandInServer server() throws IOException {
        StandInServer server = new StandInServer();
        server.gameId = GAME_ID;
        server.adapterClasses.add(Sdk.InitializationResponse.AdapterClass.newBuilder()
                .setAdnetworkName(Enums.AdNetworkName.UNITY)
                .setUsageType(Enums.UsageType.TRADITIONAL)
                .build());
        InstantiationServiceImpl.initializationHost = server.url();
        return server;
    }

    /** The app's start; returns "complete" or the failure's error name once the listener hears. */
    public static String start() {
        AtomicReference<String> result = new AtomicReference<>();
        MediationSdkImpl.instance = new MediationSdkImpl(RuntimeEnvironment.getApplication());
        MediationSdkImpl.instance.getSdkInitializer().initialize(new InitializationConfiguration(GAME_ID,
                new IInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        result.set("complete");
                    }

                    @Override
                    public void onInitializationFailed(SdkInitializationError error, String message) {
                        result.set(error.name());
                    }
                }));
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
