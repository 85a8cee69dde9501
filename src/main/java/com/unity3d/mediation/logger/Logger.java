/*
 * Static wrappers that route library messages to one java.util.logging logger at fixed levels.
 * Only severe takes a Throwable.
 */
package com.unity3d.mediation.logger;

import java.util.logging.Level;

/**
 * The library's log, on java.util.logging under the package name.
 */
public final class Logger {
    /**
     * FINE and FINER sit below the default INFO level, so fine and finer print nothing unless this
     * logger's level is lowered.
     */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.unity3d.mediation");

    public static void severe(String message, Throwable thrown) {
        LOG.log(Level.SEVERE, message, thrown);
    }

    public static void warning(String message) {
        LOG.warning(message);
    }

    public static void info(String message) {
        LOG.info(message);
    }

    public static void fine(String message) {
        LOG.fine(message);
    }

    public static void finer(String message) {
        LOG.finer(message);
    }
}
