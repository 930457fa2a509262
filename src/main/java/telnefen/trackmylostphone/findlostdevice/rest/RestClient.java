package telnefen.trackmylostphone.findlostdevice.rest;

import unnamed.bsr;
import unnamed.btc;

public class RestClient {
    private static IRestClient retrofitCalls;
    private static IRestClient retrofitGoogleApiCalls;

    public static IRestClient getGooglePlaceApiClient() {
        // Built on the first call and kept in a static field, so every later call returns that
        // same instance.
        if (retrofitGoogleApiCalls == null) {
            retrofitGoogleApiCalls = new btc.a()
                    .a("https://maps.googleapis.com/")
                    .a(bsr.a())
                    .a()
                    .a(IRestClient.class);
        }
        return retrofitGoogleApiCalls;
    }
}
