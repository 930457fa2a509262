/*
 * Lets the user choose a notification time for each saved place (home, office, gym) and turn each
 * place's reminder on or off. On creation, a row is shown for each place with a stored location,
 * along with its stored time. Tapping a time saves the tapped view, sets PlaceName and opens that
 * place's time picker through the Activity's managed-dialog mechanism. The one shared
 * TimePickerListener reads PlaceName to choose which place's hour and minute to store and pass to
 * NotificationAlarmSetter, then redraws the times. Each switch listener stores its on/off flag
 * and, when turned on, passes the stored time for that place to NotificationAlarmSetter.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.NotificationAlarmSetter;

import java.text.DateFormat;
import java.util.Calendar;

public class PlaceNotifications extends AppCompatActivity {

    SwitchCompat btnHome, btnGym, btnWork;
    /**
     * Written by handelAfterAd before the picker opens and read by setNotificationForPlace. While
     * it is still empty, no branch there matches, so nothing is stored.
     */
    private String PlaceName = "";

    /**
     * Passed to showDialog and matched in onCreateDialog, so each place needs its own distinct
     * value.
     */
    static final int HOME_TIME_DIALOG_ID = 999;
    static final int GYM_TIME_DIALOG_ID = 998;
    static final int OFFICE_TIME_DIALOG_ID = 997;
    /**
     * Only the picker listener writes these fields. setNotificationForPlace uses its own
     * parameters of the same names.
     */
    int hour;
    int minute = 0;
    /**
     * The last tapped time view, set by the click handlers so that handelAfterAd can route on its
     * id.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_notifications);
        initViews();
    }

    private void initViews() {

        timeTvHome = (TextView) findViewById(R.id.timeTvHome);
        timeTvGym = (TextView) findViewById(R.id.timeTvGym);
        timeTvWork = (TextView) findViewById(R.id.timeTvWork);

        btnHome = (SwitchCompat) findViewById(R.id.reminderSwitchBtnHome);
        btnGym = (SwitchCompat) findViewById(R.id.reminderSwitchBtnGym);
        btnWork = (SwitchCompat) findViewById(R.id.reminderSwitchBtnWork);
        setSpecialLayVisibility();
        btnHome.setOnCheckedChangeListener(new HomeCheckedListener());
        btnGym.setOnCheckedChangeListener(new GymCheckedListener());
        btnWork.setOnCheckedChangeListener(new WorkCheckedListener());
    }

    /**
     * For each place with a stored location, this shows its row, hides noRecord and writes the
     * stored time into that row's text view. If no place is stored, the layout's own visibility
     * stays. It runs again after a time is picked to redraw the text.
     */
    public void setSpecialLayVisibility() {
        if (AppPreferences.getHomePlace(this) != null) {
            findViewById(R.id.homeLay).setVisibility(View.VISIBLE);
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            showSetTime(AppPreferences.getHomeHour(this),
                    AppPreferences.getHomeMin(this),
                    timeTvHome);
        }
        if (AppPreferences.getOfficePlace(this) != null) {
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.OfficeLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getOfficeHour(this),
                    AppPreferences.getOfficeMin(this),
                    timeTvWork);
        }
        if (AppPreferences.getGymPlace(this) != null) {
            findViewById(R.id.noRecord).setVisibility(View.GONE);
            findViewById(R.id.GymLay).setVisibility(View.VISIBLE);
            showSetTime(AppPreferences.getGymHour(this),
                    AppPreferences.getGymMin(this),
                    timeTvGym);
        }
    }

    private void handelAfterAd() {
        // Views with any other id match no case, so no dialog opens.
        switch(view.getId()){
            case R.id.timeTvGym:
                PlaceName = "Gym";
                showDialog(GYM_TIME_DIALOG_ID);
                break;
            case R.id.timeTvHome:
                PlaceName = "Home";
                showDialog(HOME_TIME_DIALOG_ID);
                break;
            case R.id.timeTvWork:
                PlaceName = "Office";
                showDialog(OFFICE_TIME_DIALOG_ID);
                break;
        }
    }

    TextView timeTvHome;


    /**
     * Saves the tapped view and hands off. Routing follows the view's id, not this method's name.
     */
    public void timeTvGym(View view) {
        this.view = view;
        handelAfterAd();
    }

    TextView timeTvGym, timeTvWork;

    /**
     * Routing here also depends on the tapped view's id. A view with id timeTvWork opens the
     * office dialog.
     */
    public void timeTvOffice(View view) {
        this.view = view;
        handelAfterAd();
    }

    public void timeTvHome(View view) {
        this.view = view;
        handelAfterAd();
    }

    /**
     * The work switch reads the Office hour and minute and sends the "WORK" tag, the same tag
     * setNotificationForPlace uses for "Office".
     */
    class WorkCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                AppPreferences.setWorkNotiStatus(getApplicationContext(), true);
                NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getOfficeHour(getApplicationContext()), AppPreferences.getOfficeMin(getApplicationContext()), "WORK");
            } else {
                AppPreferences.setWorkNotiStatus(getApplicationContext(), false);
            }
        }
    }

    /**
     * Turning the switch off only clears the stored flag. Turning it on stores the flag and then
     * passes the stored gym time.
     */
    class GymCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                AppPreferences.setGymNotiStatus(getApplicationContext(), true);
                NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getGymHour(getApplicationContext()), AppPreferences.getGymMin(getApplicationContext()), "GYM");
            } else {
                AppPreferences.setGymNotiStatus(getApplicationContext(), false);
            }
        }
    }

    /**
     * Same pattern as the other two, using the home hour, minute and "HOME" tag.
     */
    class HomeCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                AppPreferences.setHomeNotiStatus(getApplicationContext(), true);
                NotificationAlarmSetter.setPlaceNotification(getApplicationContext(), AppPreferences.getHomeHour(getApplicationContext()), AppPreferences.getHomeMin(getApplicationContext()), "HOME");
            } else {

                AppPreferences.setHomeNotiStatus(getApplicationContext(), false);
            }
        }
    }

    /**
     * Activity caches managed dialogs by id, so the stored time is read only when that id's dialog
     * is first built. The false argument selects a 12-hour picker. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case HOME_TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, AppPreferences.getHomeHour(this), AppPreferences.getHomeMin(this), false);
            case GYM_TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, AppPreferences.getGymHour(this), AppPreferences.getGymMin(this), false);
            case OFFICE_TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, AppPreferences.getOfficeHour(this), AppPreferences.getOfficeMin(this), false);
        }
        return null;
    }

    /**
     * One instance serves all three dialogs, and the place comes from PlaceName at the moment the
     * time is set.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerListener();

    class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

            hour = selectedHour;
            minute = selectedMinute;
            // Storing comes before the redraw so that setSpecialLayVisibility reads the new
            // values.
            setNotificationForPlace(hour, minute);
            setSpecialLayVisibility();

        }
    }

    /**
     * Each branch passes the time and a place tag to NotificationAlarmSetter, then stores the hour
     * and minute under that place's preferences. "Office" is stored under the office keys but
     * tagged "WORK".
     */
    private void setNotificationForPlace(int hour, int minute) {
        if (PlaceName.equals("Home")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "HOME");
            AppPreferences.setHomeHour(this, hour);
            AppPreferences.setHomeMin(this, minute);
        } else if (PlaceName.equals("Office")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "WORK");
            AppPreferences.setOfficeHour(this, hour);
            AppPreferences.setOfficeMin(this, minute);
        } else if (PlaceName.equals("Gym")) {
            NotificationAlarmSetter.setPlaceNotification(this, hour, minute, "GYM");
            AppPreferences.setGymHour(this, hour);
            AppPreferences.setGymMin(this, minute);
        }
    }

    /**
     * Sets today's date to the given hour and minute with seconds zeroed, then formats it with the
     * device's time format. For example, hour 14 and min 5 shows as a 12-hour "2:05 PM" style or
     * as "14:05", depending on the system setting.
     */
    private void showSetTime(int hour, int min, TextView timeTv) {
        Calendar datetime = Calendar.getInstance();
        datetime.set(Calendar.HOUR_OF_DAY, hour);
        datetime.set(Calendar.MINUTE, min);
        datetime.set(Calendar.SECOND, 0);

        DateFormat df = android.text.format.DateFormat.getTimeFormat(this);
        String formattedTime = df.format(datetime.getTime());
        timeTv.setText(formattedTime);
    }
}
