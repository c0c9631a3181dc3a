package app.base.core.shared.network;

import android.content.Context;

/**
 * The last server reply kept for reuse. It is dropped whenever the session, the project or the
 * server changes.
 */
public class ResponseCache {

    public static Object cache;

    public static void clear(Context context) {
        cache = null;
    }
}
