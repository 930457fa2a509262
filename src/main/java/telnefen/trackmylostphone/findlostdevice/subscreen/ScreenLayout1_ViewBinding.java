/*
 * Connects a ScreenLayout1 to its view tree. It finds each of the three panels by id, casts it to
 * RelativeLayout, stores it in the matching activity field and routes its clicks to the matching
 * activity method. unbind undoes all of this and may run only once per instance.
 */
package telnefen.trackmylostphone.findlostdevice.subscreen;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import telnefen.trackmylostphone.findlostdevice.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScreenLayout1_ViewBinding implements Unbinder {
  private ScreenLayout1 target;

  private View getLostPhoneClickView;
  private View ringSilentPhoneClickView;
  private View antiTheftSecurityClickView;


  /**
   * Searches the window's whole decor view, so the activity's content view must already be set.
   */
  public ScreenLayout1_ViewBinding(ScreenLayout1 activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ScreenLayout1_ViewBinding(final ScreenLayout1 target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // the method in that error.
    view = Utils.findRequiredView(source, R.id.getlostphone, "field 'getLostPhonelayOut' and method 'getLostPhone'");
    target.getLostPhonelayOut = Utils.castView(view, R.id.getlostphone, "field 'getLostPhonelayOut'", RelativeLayout.class);
    getLostPhoneClickView = view;
    // A debouncing listener drops a second click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.getLostPhone();
      }
    });

    view = Utils.findRequiredView(source, R.id.ringSilentPhone, "field 'ringSilentPhoneLayout' and method 'ringSilentPhoneLayout'");
    target.ringSilentPhoneLayout = Utils.castView(view, R.id.ringSilentPhone, "field 'ringSilentPhoneLayout'", RelativeLayout.class);
    ringSilentPhoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.ringSilentPhoneLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.antiTheftSecurity, "field 'antiTheftSecurityLayout' and method 'antiTheftSecurityLayout'");
    target.antiTheftSecurityLayout = Utils.castView(view, R.id.antiTheftSecurity, "field 'antiTheftSecurityLayout'", RelativeLayout.class);
    antiTheftSecurityClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.antiTheftSecurityLayout();
      }
    });

  }

  public void unbind() {
    ScreenLayout1 target = this.target;
    // target is nulled on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.getLostPhonelayOut = null;
    target.ringSilentPhoneLayout = null;
    target.antiTheftSecurityLayout = null;


    // Clearing the listeners stops the views from holding references to the activity after
    // unbinding.
    getLostPhoneClickView.setOnClickListener(null);
    getLostPhoneClickView = null;
    ringSilentPhoneClickView.setOnClickListener(null);
    ringSilentPhoneClickView = null;
    antiTheftSecurityClickView.setOnClickListener(null);
    antiTheftSecurityClickView = null;

  }
}
