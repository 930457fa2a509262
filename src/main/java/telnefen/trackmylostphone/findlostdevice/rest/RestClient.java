/*
 * Lazily builds and caches a Retrofit implementation of IRestClient for the Google Maps host,
 * using Gson to convert JSON bodies. Callers get the same instance on every call after the first.
 */
package telnefen.trackmylostphone.findlostdevice.rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    private static IRestClient retrofitCalls;
    private static IRestClient retrofitGoogleApiCalls;

    public static IRestClient getGooglePlaceApiClient() {
        // The client is built only on the first call and then kept in the static field, so later
        // calls skip building Retrofit again.
        if (retrofitGoogleApiCalls == null) {
            retrofitGoogleApiCalls = new Retrofit.Builder()
                    .baseUrl("https://maps.googleapis.com/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(IRestClient.class);
        }
        return retrofitGoogleApiCalls;
    }
}
