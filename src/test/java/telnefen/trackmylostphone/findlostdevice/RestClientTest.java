/*
 * Builds the nearby-places Retrofit call without executing it, then checks that it is a GET to the
 * place-search path with exactly the four query parameters passed in, so the test needs no
 * network.
 */
package telnefen.trackmylostphone.findlostdevice;

import org.junit.Test;

import okhttp3.HttpUrl;
import telnefen.trackmylostphone.findlostdevice.rest.RestClient;

import static org.junit.Assert.assertEquals;

/** The place-search call the app's Retrofit client builds (no network). */
public class RestClientTest {

    @Test
    public void nearbyPlacesCallIsAGetToPlaceSearchWithItsFourParameters() {
        okhttp3.Request request = RestClient.getGooglePlaceApiClient()
                .getNearbyPlaces("31.52,74.35", "5000", "the-key", "page-2").request();
        HttpUrl url = request.url();
        assertEquals("GET", request.method());
        // query(null) strips the query string so that only the base URL is compared; querySize of
        // 4 then shows that no parameter beyond these four is added.
        assertEquals("https://maps.googleapis.com/maps/api/place/search/json", url.newBuilder().query(null).build().toString());
        assertEquals(4, url.querySize());
        assertEquals("31.52,74.35", url.queryParameter("location"));
        assertEquals("5000", url.queryParameter("radius"));
        assertEquals("the-key", url.queryParameter("key"));
        assertEquals("page-2", url.queryParameter("pagetoken"));
    }
}
