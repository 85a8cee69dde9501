package com.android.tools.r8;

import com.talralin.util.ADXLogUtil;

/**
 * Helpers that the code calls where common sequences were outlined into shared methods.
 */
public class GeneratedOutlineSupport {
    // The debug-log flag.
    public static boolean outline70() {
        return ADXLogUtil.isDebug();
    }

    // Logs msg followed by the map under tag.
    public static void outline61(String msg, Object map, String tag) {
        ADXLogUtil.d(tag, msg + map);
    }
}
