/*
 * Tests the ring feature. A saved command received by SMS starts RingAlarmService, which plays the
 * alarm resource in a loop at raised music volume until the stop button on StopAlarmScreen stops
 * the service and the player is released. setUp gives the alarm resource a 1 s length, so
 * advancing the main looper shows whether playback loops. It also captures each MediaPlayer the
 * code creates, so tests can inspect the service's player. Further tests cover releasing the
 * flashlight camera, a second start, ignored messages and an empty command.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.RingPhoneScreen;
import telnefen.trackmylostphone.findlostdevice.screen.StopAlarmScreen;
import telnefen.trackmylostphone.findlostdevice.services.RingAlarmService;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ring the phone by SMS. The recording shadow is set although nothing is sent: SmsManager's
 * default instance is made once per sandbox with the shadow in force then (reading the PDU does it).
 */
@RunWith(RobolectricTestRunner.class)
public class RingPhoneBySmsTest {

    private Application app;
    /**
     * A one-element array lets the anonymous listener store a player. Each newly created
     * MediaPlayer overwrites the slot, so after two starts it holds the second player.
     */
    private final MediaPlayer[] player = new MediaPlayer[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        // MediaPlayer.create(ctx, R.raw.alarm) under Robolectric reads this data source; a 1 s sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The listener also sees players made through MediaPlayer.create, which is how the service
        // gets its player here.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = mediaPlayer;
            }
        });
    }

    /**
     * Finds a button by its displayed string resource by scanning the whole decor view, and
     * returns the first match that is a Button while skipping other views with the same text. If
     * there is none it throws an AssertionError naming the text, so a missing button fails with a
     * readable message.
     */
    static Button button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + activity.getString(text));
    }


    @Test
    public void savedCommandRingsThePhoneUntilStopPressed() throws Exception {
        ScreenLayout1 secure = TestSupport.open(ScreenLayout1.class);
        secure.findViewById(R.id.ringSilentPhone).performClick();
        RingPhoneScreen settings = (RingPhoneScreen) TestSupport.follow();
        ((EditText) settings.findViewById(R.id.commandEt)).setText("ringnow");
        settings.findViewById(R.id.enableSw).performClick();
        button(settings, R.string.save).performClick();
        assertTrue(settings.isFinishing());

        RingPhoneScreen again = TestSupport.open(RingPhoneScreen.class);
        assertEquals("ringnow", ((EditText) again.findViewById(R.id.commandEt)).getText().toString());
        assertTrue(((SwitchCompat) again.findViewById(R.id.enableSw)).isChecked());

        // The receiver only asks for the service to start; the test takes that intent from the
        // shadow application and builds and starts the service itself.
        TestSupport.receiveSms("+15551234567", "ringnow");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RingAlarmService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1. After it the player must already be
        // playing.
        ServiceController<RingAlarmService> service = Robolectric.buildService(RingAlarmService.class, started).create().startCommand(0, 1);
        assertTrue(player[0].isPlaying());
        // 3.5 s is longer than the 1 s length set in setUp, so a player that is still playing must
        // have been restarted after it completed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue("the alarm plays again after each end", player[0].isPlaying());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The expected music volume is 20, capped at the stream maximum; for example, a maximum of
        // 15 gives 15.
        assertEquals(Math.min(20, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The service opened the stop screen itself; follow() returns that activity.
        StopAlarmScreen alarm = (StopAlarmScreen) TestSupport.follow();
        button(alarm, R.string.stop_alarm).performClick();
        assertEquals(RingAlarmService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric records the stop request but does not destroy the service, so destroy() is
        // called by hand; only then must the player reach END.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        // After stopping, the stop screen goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /**
     * With the flash feature declared, StopAlarmScreen turns on its camera, kept in the static cam
     * field, with preview running after 600 ms of looper time. Pausing the screen must release
     * that camera.
     */
    @Test
    public void leavingTheAlarmWhileTheFlashIsOnReleasesTheCamera() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ActivityController<StopAlarmScreen> alarm = Robolectric.buildActivity(StopAlarmScreen.class).setup();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Camera torch = StopAlarmScreen.cam;
        assertTrue(shadowOf(torch).isPreviewing());
        alarm.pause();
        assertTrue(shadowOf(torch).isReleased());
    }

    @Test
    public void ringingAgainThenStopSilencesEveryPlayer() {
        ServiceController<RingAlarmService> service = Robolectric.buildService(RingAlarmService.class).create().startCommand(0, 1);
        MediaPlayer first = player[0];
        // A second start command with id 2 creates another player. destroy() must end both
        // players, so ringing twice does not leave the first player alive.
        service.startCommand(0, 2);
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    /**
     * Other text with the switch on, then the right text with the switch off: neither starts any
     * service.
     */
    @Test
    public void otherTextOrSwitchOffRingsNothing() {
        RingPhoneModel model = new RingPhoneModel();
        model.setCommand("ringnow");
        model.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, model);
        TestSupport.receiveSms("+15551234567", "hello there");
        assertNull(shadowOf(app).getNextStartedService());

        model.setEnabled(false);
        AppPreferences.saveRingPhoneMOdel(app, model);
        TestSupport.receiveSms("+15551234567", "ringnow");
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The switch is on but the command is empty, so save shows the field error, keeps the screen
     * open and stores no RingPhoneModel.
     */
    @Test
    public void emptyCommandShowsAnErrorAndSavesNothing() {
        RingPhoneScreen settings = TestSupport.open(RingPhoneScreen.class);
        settings.findViewById(R.id.enableSw).performClick();
        button(settings, R.string.save).performClick();
        assertNotNull(((EditText) settings.findViewById(R.id.commandEt)).getError());
        assertFalse(settings.isFinishing());
        assertNull(AppPreferences.getRingPhoneModel(app));
    }
}
