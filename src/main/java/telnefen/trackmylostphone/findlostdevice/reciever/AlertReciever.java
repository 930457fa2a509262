package telnefen.trackmylostphone.findlostdevice.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.SpecialPlaceModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;

public class AlertReciever extends BroadcastReceiver
{
    String placeType="";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle extras = intent.getExtras();
        placeType = extras.getString("PlaceType");

        switch(placeType){
            case "GYM":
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

    // Stores the selected place as the navigation destination; no notification is shown.
    private void createNotification(Context mContext, String title, String message, String timetogoto) {

        switch(placeType){
            case "GYM":
                SpecialPlaceModel mPlace =AppPreferences.getGymPlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(mPlace.getLatitude(),mPlace.getLongitude()));
                break;
            case "HOME":
                SpecialPlaceModel mhome =AppPreferences.getHomePlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(mhome.getLatitude(),mhome.getLongitude()));
                break;
            case "WORK":
                SpecialPlaceModel mwpiace =AppPreferences.getOfficePlace(mContext);
                AppPreferences.saveDestinationLocation(mContext,new LatLng(mwpiace.getLatitude(),mwpiace.getLongitude()));
                break;
        }

    }

}
