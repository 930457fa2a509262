/*
 * Connects ScreenLayout3's layout to its fields and click handlers, in the form ButterKnife
 * expects. The constructor looks up four required views, casts them into the activity's
 * RelativeLayout fields and gives each a debouncing listener that calls the matching @OnClick
 * method. The securitySettings view triggers LiveTrackBtnLayout. unbind undoes all of this and may
 * be called once.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import telnefen.trackmylostphone.findlostdevice.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScreenLayout3_ViewBinding implements Unbinder {
  private ScreenLayout3 target;

  private View securitySettingsView;
  private View trackPhoneBtnView;
  private View trackFriendsBtnView;
  private View trackKidsBtnView;

  /**
   * Uses the window's decor view as the search root, which is what binding a whole activity needs.
   */
  public ScreenLayout3_ViewBinding(ScreenLayout3 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScreenLayout3_ViewBinding(final ScreenLayout3 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description names the
    // field and method so the error points at the binding.
    view = Utils.findRequiredView(source, R.id.securitySettings, "field 'securitySettingsLayout' and method 'LiveTrackBtnLayout'");
    target.securitySettingsLayout = Utils.castView(view, R.id.securitySettings, "field 'securitySettingsLayout'", RelativeLayout.class);
    securitySettingsView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start the target
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.LiveTrackBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackPhoneBtn, "field 'TrackPhoneBtnLayout' and method 'TrackPhoneBtnLayout'");
    target.TrackPhoneBtnLayout = Utils.castView(view, R.id.TrackPhoneBtn, "field 'TrackPhoneBtnLayout'", RelativeLayout.class);
    trackPhoneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TrackPhoneBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackFriendsBtn, "field 'TrackFriendsBtnLayout' and method 'TrackFriendsBtnLayout'");
    target.TrackFriendsBtnLayout = Utils.castView(view, R.id.TrackFriendsBtn, "field 'TrackFriendsBtnLayout'", RelativeLayout.class);
    trackFriendsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TrackFriendsBtnLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.TrackkidsBtn, "field 'TrackkidsBtnLayout' and method 'TrackkidsBtnLayout'");
    target.TrackkidsBtnLayout = Utils.castView(view, R.id.TrackkidsBtn, "field 'TrackkidsBtnLayout'", RelativeLayout.class);
    trackKidsBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.TrackkidsBtnLayout();
      }
    });
  }

  /**
   * Nulling target first makes a second call throw IllegalStateException. Clearing the fields and
   * removing each listener stops the views and the activity from referencing each other after
   * unbinding.
   */
  @Override
  public void unbind() {
    ScreenLayout3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.securitySettingsLayout = null;
    target.TrackPhoneBtnLayout = null;
    target.TrackFriendsBtnLayout = null;
    target.TrackkidsBtnLayout = null;

    securitySettingsView.setOnClickListener(null);
    securitySettingsView = null;
    trackPhoneBtnView.setOnClickListener(null);
    trackPhoneBtnView = null;
    trackFriendsBtnView.setOnClickListener(null);
    trackFriendsBtnView = null;
    trackKidsBtnView.setOnClickListener(null);
    trackKidsBtnView = null;
  }
}
