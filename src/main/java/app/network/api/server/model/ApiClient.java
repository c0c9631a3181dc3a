package app.network.api.server.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.network.api.server.ApiService;
import app.network.api.server.ServerConfig;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the server at baseUrl. Setting instance to null makes the next
 * getApiService() build a new client, e.g. after baseUrl changed.
 */
public class ApiClient {

    public static String baseUrl;
    public static Retrofit instance;
    private static ApiService apiService;

    public static synchronized ApiService getApiService() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    // Call callbacks on the main thread, as on a device (Retrofit does not detect Android under Robolectric)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            apiService = instance.create(ApiService.class);
        }
        return apiService;
    }

    /** Points the client at the server at url; the next getApiService() builds the new client. */
    public static void useServer(String url) {
        baseUrl = url;
        instance = null;
    }

    /** Points the client back at the first activation server. */
    public static void resetServer(Context context) {
        ServerConfig.load(context);
        useServer(ServerConfig.urls[0]);
    }
}
