/*
 * Treats an incoming SMS as a possible remote command. onReceive saves the context, then reads the
 * sender and body into fields that perFormAction and the action methods share. Only a body equal
 * to an enabled command, ignoring case, triggers an action: ring starts RingAlarmService, lock
 * requests the stolen-phone details for the sender, and location replies to the sender with
 * location details.
 */
package telnefen.trackmylostphone.findlostdevice.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.services.RingAlarmService;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

public class IncomingSms extends BroadcastReceiver
{
    String incomingMsg,incomingPhoneNo;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context=context;
        getMsgAndPhoneNo(intent);
        perFormAction();
    }

    private void perFormAction()
    {
            // The checks run in order (ring, then lock, then location), so if two enabled commands
            // share the same text, only the first one acts. The body must match the whole command
            // exactly, apart from case.
            if (AppPreferences.getRingPhoneModel(context) != null && AppPreferences.getRingPhoneModel(context).getEnabled() && AppPreferences.getRingPhoneModel(context).getCommand().equalsIgnoreCase(incomingMsg))
            {
                performRingAction();
            }
            else if (AppPreferences.getLockPhoneModel(context) != null && AppPreferences.getLockPhoneModel(context).getEnabled() && AppPreferences.getLockPhoneModel(context).getCommand().equalsIgnoreCase(incomingMsg))
            {
                // The lock command does not lock anything here. It passes the sender's number to
                // Utils.getStolenPhoneDetails.
                getPhoneDetails();
            } else if (AppPreferences.getGetPhoneLocationModel(context) != null && AppPreferences.getGetPhoneLocationModel(context).getEnabled() && AppPreferences.getGetPhoneLocationModel(context).getCommand().equalsIgnoreCase(incomingMsg))
            {
                performGetLocationAction();
            }
    }

    private void performRingAction()
    {
        Intent mAlarm = new Intent(context, RingAlarmService.class);
        context.startService(mAlarm);
    }

    private void getPhoneDetails()
    {
        Utils.getStolenPhoneDetails(context, incomingPhoneNo);
    }

    private void performGetLocationAction()
    {
        // The reply goes back to whichever number sent the command.
        Utils.sendSMS(incomingPhoneNo, Utils.getLocationSMSDetails(context));
    }

    private void getMsgAndPhoneNo(Intent intent)
    {
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");

        // Only the first PDU is decoded, so the sender and body come from the first part of the
        // message.
        SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdus[0]);
        incomingPhoneNo=sms.getDisplayOriginatingAddress();
        incomingMsg =sms.getDisplayMessageBody();
    }
}
