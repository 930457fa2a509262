package telnefen.trackmylostphone.findlostdevice.rest;

import telnefen.trackmylostphone.findlostdevice.models.PlacesList;

import unnamed.bsl;
import unnamed.btj;
import unnamed.btv;

public interface IRestClient {
    /**
     * This path is relative. RestClient resolves it against the maps.googleapis.com base address
     * given to the builder.
     */
    @btj(a = "maps/api/place/search/json")
    bsl<PlacesList> getNearbyPlaces(@btv(a = "location") String location,
                                 @btv(a = "radius") String radius,
                                 @btv(a = "key") String key, @btv(a = "pagetoken") String pageToken);

}
