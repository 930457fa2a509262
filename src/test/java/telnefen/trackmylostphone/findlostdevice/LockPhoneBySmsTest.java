/*
 * Checks the SMS command that locks a lost phone. A message whose text is the saved command makes
 * the app reply to the sender with the phone's details. Only when the app holds device-admin
 * rights does it also set the saved lock code as the password and lock the screen. One test sets
 * the model up through the settings screen; the others store an enabled model directly with
 * saveEnabledModel.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.reciever.AdminReceiver;
import telnefen.trackmylostphone.findlostdevice.screen.GetStolenPhoneDetailsScreen;
import telnefen.trackmylostphone.findlostdevice.subscreen.ScreenLayout1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lock a lost phone and get its details by SMS. */
@RunWith(RobolectricTestRunner.class)
public class LockPhoneBySmsTest {

    private Application app;
    private DevicePolicyManager policy;
    private KeyguardManager keyguard;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // This stored location is what the reply's map link must carry.
        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
    }


    /**
     * Stores only the enabled flag, so the command and lock code keep their defaults; the tests
     * that use it send the default command text.
     */
    private void saveEnabledModel() {
        LockPhoneModel model = new LockPhoneModel();
        model.setEnabled(true);
        AppPreferences.saveLockPhoneModel(app, model);
    }

    @Test
    public void commandSmsLocksThePhoneWithTheSavedCodeAndSendsItsDetails() throws Exception {
        ScreenLayout1 secure = TestSupport.open(ScreenLayout1.class);
        secure.findViewById(R.id.getlostphone).performClick();
        GetStolenPhoneDetailsScreen settings = (GetStolenPhoneDetailsScreen) TestSupport.follow();
        // Opening the settings screen asks for device-admin rights at once, naming AdminReceiver
        // as the admin component.
        Intent askAdmin = TestSupport.nextStarted();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, askAdmin.getAction());
        ComponentName admin = askAdmin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(new ComponentName(app, AdminReceiver.class), admin);
        EditText command = settings.findViewById(R.id.commandEt);
        EditText code = settings.findViewById(R.id.lockCodeEt);
        // The fields start with the default command and lock code.
        assertEquals("getlostphone", command.getText().toString());
        assertEquals("12345", code.getText().toString());
        code.setText("2468");
        // The switch enables the model, and save stores it and closes the screen.
        settings.findViewById(R.id.enableSw).performClick();
        settings.findViewById(R.id.saveBtn).performClick();
        assertTrue(settings.isFinishing());
        TestSupport.open(GetStolenPhoneDetailsScreen.class);
        // Reopening the screen after saving starts no second admin request.
        assertNull("the admin right is asked once", TestSupport.nextStarted());

        // Admin rights are granted only now, after the settings were saved.
        shadowOf(policy).setActiveAdmin(admin);
        TestSupport.receiveSms("+15550003333", "getlostphone");
        // The code typed on the screen, not the default, became the device password, and the
        // keyguard is locked.
        assertEquals("2468", shadowOf(policy).getLastSetPassword());
        assertTrue(keyguard.isKeyguardLocked());
        // Exactly one reply went back to the sender, carrying a SIM line and a map link with the
        // stored coordinates.
        assertEquals(1, TestSupport.RecordingSmsManager.SENT.size());
        TestSupport.Sms details = TestSupport.RecordingSmsManager.SENT.get(0);
        assertEquals("+15550003333", details.to);
        assertTrue(details.text, details.text.contains("SIM: ")
                && details.text.contains("https://maps.google.com/maps?q=31.5204,74.3587"));
    }

    @Test
    public void withoutAdminRightDetailsAreStillSentAndNothingLocks() {
        saveEnabledModel();
        TestSupport.receiveSms("+15550003333", "getlostphone");
        // Without an active admin the reply is still sent, but no password is set and the keyguard
        // stays unlocked.
        assertEquals(1, TestSupport.RecordingSmsManager.SENT.size());
        assertEquals("+15550003333", TestSupport.RecordingSmsManager.SENT.get(0).to);
        assertNull(shadowOf(policy).getLastSetPassword());
        assertFalse(keyguard.isKeyguardLocked());
    }

    @Test
    public void otherTextDoesNothing() {
        saveEnabledModel();
        shadowOf(policy).setActiveAdmin(new ComponentName(app, AdminReceiver.class));
        // The same words with spaces do not match the command, so no reply goes out and nothing
        // locks, even with admin rights.
        TestSupport.receiveSms("+15550003333", "get lost phone");
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
        assertFalse(keyguard.isKeyguardLocked());
    }
}
