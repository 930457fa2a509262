/*
 * On each broadcast it receives, checks whether anti-theft protection is enabled and whether the
 * current SIM id differs from the stored one. On a mismatch it locks the phone with the saved lock
 * code. It then sends a theft report by SMS to both saved contact numbers.
 */
package telnefen.trackmylostphone.findlostdevice.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

public class BootStart extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (AppPreferences.getAntitheftModel(context).getEnabled())
        {
            // The comparison ignores case. Any difference between the stored SIM id and the
            // current one counts as a SIM change.
            if(!AppPreferences.getAntitheftModel(context).getSimIMEI().equalsIgnoreCase(Utils.getSimId(context)))
            {
                antiTheftAction(context);
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void antiTheftAction(Context mContext)
    {
        // The phone is locked first, and the two SMS messages follow, each built separately by the
        // same Utils call.
        Utils.lockPhone(mContext,AppPreferences.getLockPhoneModel(mContext).getLockCode());
        Utils.sendSMS(AppPreferences.getAntitheftModel(mContext).getPhone1(), Utils.getTheftNotificationSMSdetails(mContext));
        Utils.sendSMS(AppPreferences.getAntitheftModel(mContext).getPhone2(), Utils.getTheftNotificationSMSdetails(mContext));
    }
}
