/*
 * Exercises the SMS location feature under Robolectric: a command is set on
 * GetPhoneLocationScreen, an incoming SMS with exactly that text makes the app reply to the
 * sender, and an incoming reply is parsed into the location database. The position saved in setUp
 * is the one every reply carries, so the expected reply ends with its coordinates. Each test
 * begins with TestSupport.reset(), which keeps earlier preferences, sent messages and started
 * screens out of the next test.
 */
package telnefen.trackmylostphone.findlostdevice;

import android.app.Application;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import telnefen.trackmylostphone.findlostdevice.databases.DatabaseHandler;
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.models.LocationDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.GetPhoneLocationScreen;
import telnefen.trackmylostphone.findlostdevice.screen.TheftSecurity;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ask the phone for its location by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLocationBySmsTest {

    /**
     * Set in setUp and used as the context for preferences, the database and Utils.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Reset runs before anything is stored, so the grant and the location saved below survive
        // into the test.
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        TestSupport.grantAppPermissions();
        // The last fix LocationService stored.
        AppPreferences.saveLocation(app, new LatLng(31.5204, 74.3587));
    }


    @Test
    public void commandSmsIsAnsweredWithTheStoredLocation() throws Exception {
        // The settings screen is reached as a user would reach it, through the TheftSecurity tile,
        // and TestSupport.follow() returns the activity that the click started.
        TheftSecurity theft = TestSupport.open(TheftSecurity.class);
        theft.findViewById(R.id.getPhoneLoctionLayout).performClick();
        GetPhoneLocationScreen settings = (GetPhoneLocationScreen) TestSupport.follow();
        ((EditText) settings.findViewById(R.id.commandEt)).setText("whereareyou");
        // The command is stored only with the switch clicked on, and the save must see both the
        // text and the switch.
        settings.findViewById(R.id.enableSw).performClick();
        settings.findViewById(R.id.saveBtn).performClick();
        assertTrue(settings.isFinishing());

        TestSupport.receiveSms("+15550001111", "whereareyou");
        // SENT records each outgoing message; a size of exactly one means the command produced a
        // single reply and no duplicate.
        assertEquals(1, TestSupport.RecordingSmsManager.SENT.size());
        TestSupport.Sms answer = TestSupport.RecordingSmsManager.SENT.get(0);
        assertEquals("+15550001111", answer.to);
        // The reply is compared with what Utils builds from the stored position, so a change in
        // reply format needs no change here; the suffix check then pins the coordinates to
        // "31.5204,74.3587".
        assertEquals(Utils.getLocationSMSDetails(app), answer.text);
        assertTrue(answer.text.endsWith("31.5204,74.3587"));
    }

    /**
     * With the command left empty, save sets an error on the field, keeps the screen open and
     * stores no model, so the preference still reads null.
     */
    @Test
    public void emptyCommandIsRefused() {
        GetPhoneLocationScreen settings = TestSupport.open(GetPhoneLocationScreen.class);
        settings.findViewById(R.id.saveBtn).performClick();
        assertNotNull(((EditText) settings.findViewById(R.id.commandEt)).getError());
        assertFalse(settings.isFinishing());
        assertNull(AppPreferences.getGetPhoneLocationModel(app));
    }

    @Test
    public void disabledOrOtherTextGetsNoAnswer() {
        GetPhoneLocationModel model = new GetPhoneLocationModel();
        model.setCommand("whereareyou");
        model.setEnabled(false);
        AppPreferences.saveGetPhoneLocationModel(app, model);
        // The exact command with the switch off must not answer. The enabled case below uses
        // "where are you" with spaces, which differs from the command, so it must not answer
        // either; one emptiness check at the end covers both messages.
        TestSupport.receiveSms("+15550001111", "whereareyou");

        model.setEnabled(true);
        AppPreferences.saveGetPhoneLocationModel(app, model);
        TestSupport.receiveSms("+15550001111", "where are you");
        assertTrue(TestSupport.RecordingSmsManager.SENT.isEmpty());
    }

    /**
     * An incoming SMS shaped like getLocationSMSDetails is stored as a single row keyed by the
     * sender's number. The latitude and longitude are split out of the text as the strings
     * "31.5204" and "74.3587".
     */
    @Test
    public void answerReceivedIsStoredUnderTheSendersNumber() {
        TestSupport.receiveSms("+15550002222", Utils.getLocationSMSDetails(app));
        List<LocationDataModel> stored = new DatabaseHandler(app).getAllLocations("+15550002222");
        assertEquals(1, stored.size());
        assertEquals("+15550002222", stored.get(0).getNumber());
        assertEquals("31.5204", stored.get(0).getLatitude());
        assertEquals("74.3587", stored.get(0).getLongitude());
    }
}
