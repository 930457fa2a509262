/*
 * Retrofit description of one GET call to the place search endpoint. The four arguments become
 * query parameters, and the returned Call yields the JSON body converted to a PlacesList.
 */
package telnefen.trackmylostphone.findlostdevice.rest;

import telnefen.trackmylostphone.findlostdevice.models.PlacesList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IRestClient {
    @GET("maps/api/place/search/json")
    Call<PlacesList> getNearbyPlaces(@Query("location") String location,
                                 @Query("radius") String radius,
                                 @Query("key") String key, @Query("pagetoken") String pageToken);

}
