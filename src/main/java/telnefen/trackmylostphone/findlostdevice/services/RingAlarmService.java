/*
 * Plays the bundled alarm sound in an endless loop and opens StopAlarmScreen. Each start sets the
 * music stream volume, creates and starts a new player, and restarts playback whenever it
 * completes. Destroying the service stops and releases the player.
 */
package telnefen.trackmylostphone.findlostdevice.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.screen.StopAlarmScreen;

public class RingAlarmService extends Service {

    MediaPlayer mp;

    public IBinder onBind(Intent arg0) {

        return null;
    }

    public void onDestroy() {
        mp.stop();
        mp.release();
        mp = null;
    }

    public void onStart(Intent intent, int startId) {
        // A second start replaces the player, so the one still ringing is released first.
        if (mp != null)
            mp.release();
        mp = MediaPlayer.create(this, R.raw.alarm);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0);
        mp.start();
        Intent l = new Intent(this,StopAlarmScreen.class);
        // NEW_TASK is needed to start an activity from a service context.
        l.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(l);
        // Restarting on completion keeps the alarm ringing until the service is destroyed.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("* music eneded*", "nothing");
                mp.start();
            }
        });

    }
}
