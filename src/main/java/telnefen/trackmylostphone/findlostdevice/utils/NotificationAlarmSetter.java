/*
 * Computes the next wall-clock time for the given hour and minute. It wraps a broadcast to
 * AlertReciever, carrying the place type, in a PendingIntent keyed by type. Both go to
 * AlarmManager as a daily repeating alarm.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import telnefen.trackmylostphone.findlostdevice.reciever.AlertReciever;

import java.util.Calendar;

/**
 * Daily place reminders: an alarm that broadcasts to AlertReciever with the place type.
 */
public class NotificationAlarmSetter {

    /**
     * Schedules the reminder of placeType ("HOME", "WORK" or "GYM") every day at hour:minute,
     * starting at the next such time. Each type has its own alarm, and setting a type again
     * replaces only that type's alarm.
     */
    public static void setPlaceNotification(Context context, int hour, int minute, String placeType) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already reached today, an equal time included, moves to tomorrow: at 09:30, hour
        // 8 minute 0 gives tomorrow 08:00, while hour 18 gives today 18:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        Intent intent = new Intent(context, AlertReciever.class);
        intent.putExtra("PlaceType", placeType);
        // The per-type request code keeps the types' PendingIntents apart, and FLAG_UPDATE_CURRENT
        // refreshes the extras of one that already exists.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(placeType), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires on wall-clock time even while the device sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    private static int getRequestCode(String placeType) {
        switch (placeType) {
            case Constants.HOME:
                return 1;
            case Constants.WORK:
                return 2;
            case Constants.GYM:
                return 3;
            // Any other type gets 0, so all unlisted types share one alarm and replace each other.
            default:
                return 0;
        }
    }
}
