/*
 * Watches incoming SMS for a maps directions link and stores the coordinates it carries. Each
 * broadcast opens a new DatabaseHandler, joins all message parts into one body, and then searches
 * it for the link marker. The two values that follow the marker are saved, together with the
 * sender's number, as a LocationDataModel.
 */
package telnefen.trackmylostphone.findlostdevice.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import telnefen.trackmylostphone.findlostdevice.databases.DatabaseHandler;
import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;

public class SmsListener extends BroadcastReceiver
{
    String incomingMsg,incomingPhoneNo;
    Context context;

    DatabaseHandler database;

    @Override
    public void onReceive(Context mContext, Intent intent)
    {
        this.context=mContext;
        database=new DatabaseHandler(context);
        getMsgAndPhoneNo(intent);
        perFormAction();
    }

    private void perFormAction()
    {
            if (incomingMsg!=null && incomingMsg.contains("https://maps.google.com/maps?daddr=") )
            {
                saveLocationToDatabase();
            }

    }

    private void saveLocationToDatabase()
    {
        LocationDataModel locationData = new LocationDataModel();
        locationData.setNumber(incomingPhoneNo);
        String link="https://maps.google.com/maps?daddr=";
        // This takes the text after the first marker. For a body "at <marker>12.5,77.1 now",
        // updateMsg is "12.5,77.1 now", and splitting on commas and spaces gives "12.5", "77.1",
        // "now".
        String updateMsg=incomingMsg.substring(incomingMsg.indexOf(link)+link.length());
        String[] mLatLongArr=updateMsg.split("[,\\s]+");
        // With fewer than two pieces, nothing is saved. The pieces are stored as text without
        // checking that they are numbers.
        if (mLatLongArr.length<2)
            return;
        locationData.setLatitude(mLatLongArr[0]);
        locationData.setLongitude(mLatLongArr[1]);

        database.addNewLocationData(locationData);
    }

    private void getMsgAndPhoneNo(Intent intent)
    {
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
        incomingPhoneNo=sms.getDisplayOriginatingAddress();
        incomingMsg =sms.getDisplayMessageBody();
        // Multipart messages arrive as several PDUs. Appending every body keeps a link that spans
        // parts intact.
        for (int i=1;i<pdus.length;i++)
            incomingMsg+=SmsMessage.createFromPdu((byte[]) pdus[i]).getDisplayMessageBody();
    }
}
