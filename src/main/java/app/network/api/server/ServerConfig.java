package app.network.api.server;

import android.content.Context;

import com.taltator.matrix.vts.R;

/**
 * The activation servers, read from the string-array resource server_urls. Activation tries them
 * in order; a value already set (as tests do) is kept.
 */
public class ServerConfig {

    public static String[] urls;

    public static void load(Context context) {
        if (urls == null)
            urls = context.getResources().getStringArray(R.array.server_urls);
    }
}
