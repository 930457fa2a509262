/*
 * Implements both places callbacks with empty bodies, so any result list or error message passed
 * in is ignored.
 */
package telnefen.trackmylostphone.findlostdevice.repository;

import telnefen.trackmylostphone.findlostdevice.models.PlacesList;

public class PlacesDataHandler implements IPlacesDataHandler {
    @Override
    public void onPlacesResponse(PlacesList list) {

    }

    @Override
    public void onError(String message) {

    }
}
