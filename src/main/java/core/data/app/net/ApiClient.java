package core.data.app.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit holder: one cached Retrofit (Gson converter, RxJava2 call adapter) for the
 * server at {@link #BASE_URL}.
 */
public final class ApiClient {

    /**
     * Server base address (ends with "/"). Defaults to the system property "kbox.baseUrl", else the
     * server on this machine at port 8089. Set it before get(); a changed value builds a new Retrofit.
     */
    public static String BASE_URL = System.getProperty("kbox.baseUrl", "http://127.0.0.1:8089/");

    private static Retrofit retrofit;
    private static String retrofitUrl;

    private ApiClient() {
    }

    public static synchronized Retrofit get() {
        if (retrofit == null || !BASE_URL.equals(retrofitUrl)) {
            retrofitUrl = BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
