/*
 * Connects the three button layouts of ScreenLayout2 to its fields and click methods, and undoes
 * those links on unbind. The constructor looks up each view by id and fails if one is missing. It
 * then stores the view on the activity, keeps its own reference and sets a debouncing listener
 * that forwards taps to the matching method. unbind clears both sides and may be called only once.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import telnefen.trackmylostphone.findlostdevice.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScreenLayout2_ViewBinding implements Unbinder {
    private ScreenLayout2 target;

    private View liveTrackbtnView;


    private View trackLiveFrndsBtnView;


    private View trackLiveFamilyBtnView;

    /**
     * Binds against the decor view of the activity's window, so setContentView must already have
     * run.
     */
    public ScreenLayout2_ViewBinding(ScreenLayout2 target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each view is also kept in a field here, so unbind can remove its listener after the
     * activity's fields have been cleared.
     */
    public ScreenLayout2_ViewBinding(final ScreenLayout2 target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.LiveTrackbtn, "field 'LiveTrackbtnLayout' and method 'LiveTrackBtnLayout'");
        target.LiveTrackbtnLayout = Utils.castView(view, R.id.LiveTrackbtn, "field 'LiveTrackbtnLayout'", RelativeLayout.class);
        liveTrackbtnView = view;
        // The debouncing listener ignores taps that follow too quickly after one it has passed on,
        // so a quick double tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.LiveTrackBtnLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.TrackLiveFrndsBtn, "field 'TrackLiveFrndsBtnLayout' and method 'TrackLiveFrndsBtnLayout'");
        target.TrackLiveFrndsBtnLayout = Utils.castView(view, R.id.TrackLiveFrndsBtn, "field 'TrackLiveFrndsBtnLayout'", RelativeLayout.class);
        trackLiveFrndsBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TrackLiveFrndsBtnLayout();
            }
        });

        view = Utils.findRequiredView(source, R.id.TrackLiveFamilyBtn, "field 'TrackLiveFamilyBtnLayout' and method 'TrackLiveFamilyBtnLayout'");
        target.TrackLiveFamilyBtnLayout = Utils.castView(view, R.id.TrackLiveFamilyBtn, "field 'TrackLiveFamilyBtnLayout'", RelativeLayout.class);
        trackLiveFamilyBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.TrackLiveFamilyBtnLayout();
            }
        });


    }

    /**
     * target is nulled first, so a second call fails the check and throws instead of touching
     * fields that are already cleared.
     */
    @Override
    public void unbind() {
        ScreenLayout2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.LiveTrackbtnLayout = null;
        target.TrackLiveFrndsBtnLayout = null;
        target.TrackLiveFamilyBtnLayout = null;

        liveTrackbtnView.setOnClickListener(null);
        liveTrackbtnView = null;

        trackLiveFrndsBtnView.setOnClickListener(null);
        trackLiveFrndsBtnView = null;

        trackLiveFamilyBtnView.setOnClickListener(null);
        trackLiveFamilyBtnView = null;


    }
}
