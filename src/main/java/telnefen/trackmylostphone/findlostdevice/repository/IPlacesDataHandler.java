/*
 * Callback contract for receiving a nearby-places result or an error message.
 */
package telnefen.trackmylostphone.findlostdevice.repository;

import telnefen.trackmylostphone.findlostdevice.models.PlacesList;

public interface IPlacesDataHandler {
    void onPlacesResponse(PlacesList list);

    void onError(String message);
}
