/*
 * A background task that downloads a Places response, parses it, and adds one marker per result to
 * a GoogleMap. execute must receive, in this order: the map, the request URL, the place-type
 * value, a Context, and the loading indicator. doInBackground saves these in fields and downloads
 * the response through DownloadURL. onPostExecute runs on the UI thread, parses the result with
 * DataParser, picks one icon for the place type, adds the markers, and hides the indicator.
 * Tapping a marker saves its position as the destination and opens TrackingScreenNearby. The
 * tapped marker is also kept in the static myMarker.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.wang.avi.AVLoadingIndicatorView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;

import java.util.HashMap;
import java.util.List;

public class GetNearbyPlacesData extends AsyncTask<Object, String, String> {
    /**
     * Static, so every task instance shares it. It holds the last marker tapped through the
     * listener set below.
     */
    public static Marker myMarker;


    String googlePlacesData;
    GoogleMap mMap;
    String url;
    String places_Name;
    Context mContext;
    AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    protected String doInBackground(Object... objects) {
        try {
            Log.d("GetNearbyPlacesData", "doInBackground entered");
            // The casts depend on the argument order. With too few arguments or a wrong type, the
            // exception is caught, googlePlacesData stays null, and onPostExecute does nothing.
            mMap = (GoogleMap) objects[0];
            url = (String) objects[1];
            places_Name = (String) objects[2];
            mContext = (Context) objects[3];
            avLoadingIndicatorView = (AVLoadingIndicatorView) objects[4];

            DownloadURL downloadURL = new DownloadURL();
            googlePlacesData = downloadURL.readUrl(url);

            Log.d("GooglePlacesReadTask", "doInBackground Exit");
        } catch (Exception e) {
            Log.d("GooglePlacesReadTask", e.toString());
        }
        // This is null only if the code above threw. A failed download still returns "" through
        // DownloadURL.
        return googlePlacesData;
    }

    @Override
    protected void onPostExecute(String s) {
        // For a null result nothing happens, and the loading indicator stays visible.
        if (s != null) {
            Log.d("GooglePlacesReadTask", "onPostExecute Entered");
            DataParser dataParser = new DataParser();
            List<HashMap<String, String>> nearbyPlaceList = null;
            BitmapDescriptor icon = null;
            // A parse failure, or a bad entry partway through the list, stops any further markers
            // from being added. The indicator is still hidden, because it is outside the try
            // block.
            try {
                nearbyPlaceList = dataParser.parse(s);

                // The icon is worked out once and shared by all markers from this response. For
                // example, "hospital" gives the hospital drawable.
                icon = getIconForPlaces(places_Name);
                ShowNearbyPlaces(nearbyPlaceList, icon);
            } catch (Exception e) {
                e.printStackTrace();
            }

            avLoadingIndicatorView.setVisibility(View.GONE);
            Log.d("GooglePlacesReadTask", "onPostExecute Exit");
        }
    }

    private void ShowNearbyPlaces(List<HashMap<String, String>> nearbyPlaceList, BitmapDescriptor icon) {
        for (int i = 0; i < nearbyPlaceList.size(); i++) {
            Log.d("onPostExecute", "Entered into showing locations");
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(i);

            // These keys have to be present in each map that DataParser returns. A missing "lat"
            // or "lng" makes parseDouble(null) throw a NullPointerException, which onPostExecute
            // catches.
            String placeName = googlePlace.get("place_name") ;
            String vicinity = googlePlace.get("vicinity");
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));
            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            // For example, place_name "City Hospital" and vicinity "Main Street" give the title
            // "City Hospital : Main Street".
            markerOptions.title(placeName + " : " + vicinity);

            markerOptions.icon(icon);

            Marker marker = mMap.addMarker(markerOptions);
            // The marker's position is stored as its tag so the click handler can read it back as
            // a LatLng.
            marker.setTag(latLng);


            // The camera moves for each result, so it ends on the last marker, at zoom level 11.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(11));

            // A map has only one marker-click listener. Setting it again on each pass replaces the
            // previous one, and the final listener handles taps on every marker on the map.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    myMarker = marker;
                    AppPreferences.saveDestinationLocation(mContext, (LatLng) marker.getTag());
                    Intent intent = new Intent(mContext, TrackingScreenNearby.class);
                    intent.putExtra("New", true);
                    intent.putExtra("isDestination", false);
                    intent.putExtra("placeName", marker.getTitle());
                    mContext.startActivity(intent);
                    // Returning false lets the map also run its default tap behaviour, which shows
                    // the info window and centres the camera on the marker.
                    return false;
                }
            });

        }
    }

    /**
     * Maps a place-type value to a marker icon. A null name makes the String switch throw a
     * NullPointerException. That, and any failure to load or draw a drawable, is caught and gives
     * the default red marker.
     */
    private BitmapDescriptor getIconForPlaces(String places_name) {
        BitmapDescriptor icon = null;

        try {

            switch (places_name) {
                case Constants.Hospital://HospitalIcon

                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_2_hospital));
                    break;

                case Constants.Shopping_mall:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_8_groceries));
                    break;

                case Constants.Book_store:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_6_book_store));
                    break;

                case Constants.Gas_station:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_5_gas_station));
                    break;

                case Constants.Restaurant:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_3_restaurant));
                    break;

                case Constants.Church:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_10_church));
                    break;

                case Constants.Parking:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_pharmacy_white));
                    break;

                case Constants.Mosque:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_13_mosque));
                    break;

                case Constants.BANK:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_16_bank));
                    break;

                case Constants.ATM:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_1_atm));
                    break;


                case Constants.Gym_value:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_7_gym));
                    break;

                case Constants.Airport:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_12_airport));
                    break;

                case Constants.University:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_9_university));
                    break;

                case Constants.School:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_4_school));
                    break;

                case Constants.Park:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_14_park));
                    break;


                case Constants.Bus_Station:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_17_bus_station));
                    break;

                case Constants.Movie_theater:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_11_movie_theater));
                    break;
                case Constants.Pharmacy:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_pharmacy_white));
                    break;

                case Constants.Hindu_temple:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_18_hindu_temple));
                    break;

                case Constants.Salon:
                    icon = getMarkerIconFromDrawable(mContext.getResources().getDrawable(R.drawable.ic_15_beauty_saloon));
                    break;


                // Any value without a case, such as the uppercase GYM constant, gets the standard
                // red pin.
                default:
                    icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                    break;


            }
            return icon;

        } catch (Exception e) {
            e.printStackTrace();
            return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
        }


    }

    /**
     * The bitmap takes the drawable's own size, but the drawable is drawn at 70x70 from the
     * top-left corner. For a 48x48 drawable, only the top-left 48x48 part of that drawing is kept.
     * A drawable with no intrinsic size reports -1, createBitmap then throws, and the caller falls
     * back to the default marker.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, 70, 70);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
