/*
 * Activity shown while an alarm rings: it loads its layout, fetches the ActivityStackManager
 * instance in initialize(), and stops RingAlarmService when stopAlarm runs.
 */
package telnefen.trackmylostphone.findlostdevice.models;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.services.RingAlarmService;
import telnefen.trackmylostphone.findlostdevice.utils.ActivityStackManager;

public class StopAlarmScreen extends AppCompatActivity {


    ActivityStackManager mStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_alarm_screen);

        initialize();
    }

    private void initialize() {
        mStackManager = ActivityStackManager.getInstance(StopAlarmScreen.this);
    }

    /**
     * Takes a View, the signature a layout onClick handler needs; after stopping the service it
     * opens MainActivity with extra "New" set to true and does not finish this activity.
     */
    public void stopAlarm(View view){
        stopService(new Intent(StopAlarmScreen.this, RingAlarmService.class));
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("New",true);
        startActivity(i);

    }


}
