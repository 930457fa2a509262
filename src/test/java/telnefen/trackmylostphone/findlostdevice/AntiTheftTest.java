/*
 * Robolectric tests that drive the real screens and the boot broadcast, then check the recorded
 * SMS, the device-policy shadow and the overview's circle drawables. Each test starts from setUp's
 * reset state, with the app's permissions granted and SIM-A in the phone. saveAntiTheft stores the
 * numbers through the UI, and swapping the shadow SIM serial afterwards makes the app see a
 * changed SIM. Sent messages are read from TestSupport.RecordingSmsManager.SENT in send order, so
 * each test expects it to start empty.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import telnefen.trackmylostphone.findlostdevice.models.AntiTheftModel;
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.models.MainApplication;
import telnefen.trackmylostphone.findlostdevice.models.RingPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.reciever.AdminReceiver;
import telnefen.trackmylostphone.findlostdevice.screen.AntitheftScreen;
import telnefen.trackmylostphone.findlostdevice.screen.GetPhoneLocationScreen;
import telnefen.trackmylostphone.findlostdevice.screen.GetStolenPhoneDetailsScreen;
import telnefen.trackmylostphone.findlostdevice.screen.MainActivity;
import telnefen.trackmylostphone.findlostdevice.screen.RingPhoneScreen;
import telnefen.trackmylostphone.findlostdevice.screen.TheftSecurity;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Anti-theft on SIM change (boot and app start), and the theft-security overview. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.grantAppPermissions();
        // getSimId reads the serial first, so this is the SIM id that saveAntiTheft records.
        sim("SIM-A");
    }

    private void sim(String serial) {
        // The shadow belongs to the app's own TelephonyManager, so getSimId sees this serial.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimSerialNumber(serial);
    }

    private DevicePolicyManager policy() {
        return (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    /** Through TheftSecurity to AntitheftScreen: the two numbers, switched on, saved with the SIM in the phone now. */
    private void saveAntiTheft(String phone1, String phone2, boolean on) throws Exception {
        TheftSecurity overview = TestSupport.open(TheftSecurity.class);
        overview.findViewById(R.id.antiTheftSecurityLayout).performClick();
        Activity screen = TestSupport.follow();
        assertTrue(screen instanceof AntitheftScreen);
        ((EditText) screen.findViewById(R.id.phone1Et)).setText(phone1);
        ((EditText) screen.findViewById(R.id.phone2Et)).setText(phone2);
        ((CompoundButton) screen.findViewById(R.id.enableSw)).setChecked(on);
        screen.findViewById(R.id.saveBtn).performClick();
        // Finishing marks an accepted save; emptyFirstNumberIsRefused checks the opposite case.
        assertTrue(screen.isFinishing());
    }

    private void boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
    }

    @Test
    public void bootWithAnotherSimLocksThePhoneAndTextsBothNumbers() throws Exception {
        // The lock code and an active admin are set before the boot, so the theft path can reach
        // resetPassword and lockNow.
        LockPhoneModel lock = new LockPhoneModel();
        lock.setLockCode("4321");
        AppPreferences.saveLockPhoneModel(app, lock);
        shadowOf(policy()).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        saveAntiTheft("+15550001", "+15550002", true);

        // Swapping the SIM after the save is what the boot sees as a SIM change.
        sim("SIM-B");
        boot();

        // Built after the swap, so the expected alert carries SIM-B, and both messages must equal
        // it exactly.
        String alert = Utils.getTheftNotificationSMSdetails(app);
        assertTrue(alert.contains("SIM-B"));
        // Exactly two sends, the first number first.
        assertEquals(2, TestSupport.RecordingSmsManager.SENT.size());
        assertEquals("+15550001", TestSupport.RecordingSmsManager.SENT.get(0).to);
        assertEquals("+15550002", TestSupport.RecordingSmsManager.SENT.get(1).to);
        assertEquals(alert, TestSupport.RecordingSmsManager.SENT.get(0).text);
        assertEquals(alert, TestSupport.RecordingSmsManager.SENT.get(1).text);
        // The password check and the locked keyguard together show that lockPhone got past its
        // admin check.
        assertEquals("4321", shadowOf(policy()).getLastSetPassword());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void sameSimOrAntiTheftOffSendsNothing() throws Exception {
        saveAntiTheft("+15550001", "+15550002", true);
        // The SIM matches the saved one, so neither boot nor app start may send anything.
        boot();
        TestSupport.open(MainActivity.class);
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());

        // Saved off while SIM-A is still in, so the swap below is a real change that must still be
        // ignored.
        saveAntiTheft("+15550001", "+15550002", false);
        sim("SIM-B");
        boot();
        TestSupport.open(MainActivity.class);
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
    }

    @Test
    public void appStartWithAnotherSimTextsEachNumber() throws Exception {
        saveAntiTheft("+15550001", "+15550002", true);
        sim("SIM-B");

        // There is no boot here: opening MainActivity alone runs the SIM check.
        TestSupport.open(MainActivity.class);

        assertEquals(2, TestSupport.RecordingSmsManager.SENT.size());
        assertEquals("+15550001", TestSupport.RecordingSmsManager.SENT.get(0).to);
        assertEquals("+15550002", TestSupport.RecordingSmsManager.SENT.get(1).to);
        // Only the second message's text is compared; the recipient order is checked above.
        assertEquals(Utils.getTheftNotificationSMSdetails(app), TestSupport.RecordingSmsManager.SENT.get(1).text);
    }

    @Test
    public void emptyFirstNumberIsRefused() {
        // Opened directly rather than through the overview, with phone1Et left empty.
        AntitheftScreen screen = TestSupport.open(AntitheftScreen.class);
        ((EditText) screen.findViewById(R.id.phone2Et)).setText("+15550002");
        ((CompoundButton) screen.findViewById(R.id.enableSw)).setChecked(true);
        screen.findViewById(R.id.saveBtn).performClick();

        assertFalse(screen.isFinishing());
        assertEquals("Required", ((EditText) screen.findViewById(R.id.phone1Et)).getError().toString());
        // The stored model stays off, so the refused save did not switch anti-theft on.
        assertFalse(AppPreferences.getAntitheftModel(app).getEnabled());
    }

    private static int circle(Activity screen, int id) {
        // Returns the drawable resource a circle's background was created from, read through its
        // Robolectric shadow.
        return shadowOf(((ImageView) screen.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void overviewColoursFollowTheSavedOptionsOnReturn() {
        // The controller is kept so the same activity can be sent through pause and restart later.
        ActivityController<TheftSecurity> controller = Robolectric.buildActivity(TheftSecurity.class).setup();
        TheftSecurity screen = controller.get();
        int[] circles = {R.id.lockPhoneImgV, R.id.antiTheftSecurityImgV, R.id.getPhoneLocationImgv, R.id.ringPhoneImgV};
        for (int id : circles) {
            // Fresh preferences leave every option off.
            assertEquals(R.drawable.circlebg_disable, circle(screen, id));
        }

        LockPhoneModel lock = new LockPhoneModel();
        lock.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, lock);
        AntiTheftModel antiTheft = AppPreferences.getAntitheftModel(app);
        antiTheft.setEnabled(true);
        AppPreferences.saveAntitheftModel(app, antiTheft);
        GetPhoneLocationModel location = new GetPhoneLocationModel();
        location.setEnabled(true);
        AppPreferences.saveGetPhoneLocationModel(app, location);
        RingPhoneModel ring = new RingPhoneModel();
        ring.setEnabled(true);
        AppPreferences.saveRingPhoneMOdel(app, ring);
        // This is a stop and restart of the same instance, not a new activity, so the recolouring
        // must happen on return.
        controller.pause().stop().restart().start().resume();

        for (int id : circles) {
            assertEquals(R.drawable.circle_green, circle(screen, id));
        }
    }

    @Test
    public void sharedFacebookAdIsClearedAfterDismissOrDestroy() throws Exception {
        MainApplication myApp = (MainApplication) app;
        // isGoogle is set to false first, so the helper runs against the non-Google ad path.
        myApp.FindMyPhone_AdClass.isGoogle = false;
        TestSupport.sharedFacebookAdIsRenewed(Robolectric.buildActivity(TheftSecurity.class).setup(), "finterstitialAd9");
    }

    @Test
    public void eachOptionOpensItsOwnScreen() {
        TheftSecurity screen = TestSupport.open(TheftSecurity.class);
        int[] rows = {R.id.lockPhoneLayout, R.id.antiTheftSecurityLayout, R.id.getPhoneLoctionLayout, R.id.ringPhoneLayout};
        // Paired with rows by index: the lock-phone row opens GetStolenPhoneDetailsScreen.
        Class<?>[] opened = {GetStolenPhoneDetailsScreen.class, AntitheftScreen.class, GetPhoneLocationScreen.class, RingPhoneScreen.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            // Each click must start exactly the listed screen, compared by class name.
            assertEquals(opened[i].getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }
}
