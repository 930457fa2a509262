/*
 * A map fragment that reports the start and end of each touch to a listener. onCreateView lays a
 * transparent full-size frame over the map view; the frame sees each touch before the map and
 * calls the listener on finger down and finger up. Call setListener before the user can touch the
 * map. Until then mListener is null, and each call throws a NullPointerException that is caught
 * and printed.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The view that SupportMapFragment builds is cast to ViewGroup so the overlay can be added
        // as its last, topmost child.
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ViewGroup mapContainer = (ViewGroup) layout;
        // When the parent returns no view, no overlay is added and null is returned, so no touches
        // get reported.
        if (mapContainer != null) {
            mapContainer.addView(frameLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        return layout;
    }

    public void setListener(OnTouchListener mListener) {
        this.mListener = mListener;
    }

    public interface OnTouchListener {
        public void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {
        public TouchableWrapper(Context context) {
            super(context);

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {

            // Only single-pointer down and up match. Moves, cancels and extra-finger events reach
            // the map without calling the listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    try {
                        mListener.onTouch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case MotionEvent.ACTION_UP:


                    // finger lifts from the screen
                    try {
                        mListener.onTouch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The event is then dispatched normally, without being consumed. The overlay is not
            // clickable, so the map beneath still gets its pan and zoom gestures.
            return super.dispatchTouchEvent(event);
        }
    }


}
