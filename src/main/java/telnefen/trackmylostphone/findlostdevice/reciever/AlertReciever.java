/*
 * Turns a scheduled broadcast into a reminder for one saved place. onReceive reads the "PlaceType"
 * extra into the placeType field. It posts nothing unless the matching saved place exists.
 * createNotification then reads the same field again, stores that place's coordinates as the
 * navigation destination, and posts a notification that opens TrackingScreenNearby. The field must
 * be set before createNotification runs, because both switches branch on it.
 */
package telnefen.trackmylostphone.findlostdevice.reciever;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.TrackingScreenNearby;

public class AlertReciever extends BroadcastReceiver
{
    String placeType="";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        placeType = extras.getString("PlaceType");

        // Values other than GYM, WORK or HOME match no case, so no notification is posted and no
        // destination is stored.
        switch(placeType){
            case "GYM":
                // The null check matters because createNotification calls getLatitude on the same
                // stored place without checking it again.
                if(AppPreferences.getGymPlace(context)!=null)
                    createNotification(context,context.getResources().getString(R.string.app_name),context.getString(R.string.timefor_workout), context.getString(R.string.workout_time));
                break;
            case "WORK":
                if(AppPreferences.getOfficePlace(context)!=null)
                    createNotification(context,context.getResources().getString(R.string.app_name),context.getString(R.string.timetogoto_work),context.getString(R.string.worktime));
                break;
            case "HOME":
                if(AppPreferences.getHomePlace(context)!=null)
                    createNotification(context,context.getResources().getString(R.string.app_name),context.getString(R.string.timetogoto_home),"");
                break;
        }
    }

    // Stores the selected place as the navigation destination, then shows the reminder; a tap opens the route to it.
    private void createNotification(Context mContext, String title, String message, String timetogoto) {

        // The destination is saved before the notification is built. This way the screen opened by
        // a tap finds the coordinates already stored.
        switch(placeType){
            case "GYM":
                SpecialPlaceModel gymPlace =AppPreferences.getGymPlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(gymPlace.getLatitude(),gymPlace.getLongitude()));
                break;
            case "HOME":
                SpecialPlaceModel homePlace =AppPreferences.getHomePlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(homePlace.getLatitude(),homePlace.getLongitude()));
                break;
            case "WORK":
                SpecialPlaceModel workPlace =AppPreferences.getOfficePlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(workPlace.getLatitude(),workPlace.getLongitude()));
                break;
        }
        Intent intent = new Intent(mContext, TrackingScreenNearby.class);
        // "New" is true and "isDestination" is false on every reminder, whichever place triggered
        // it.
        intent.putExtra("New", true);
        intent.putExtra("isDestination", false);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_logo_512)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        // Id 456 is apart from the error (0), live (123) and offline (321) notifications.
        ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(456, builder.build());
    }

}
