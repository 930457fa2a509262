/*
 * Loads the lock command, the lock code and the switch from stored settings, and saves them back
 * when both text fields pass their checks. On the first visit it also opens the system screen that
 * asks to make AdminReceiver a device admin, and it records the user's answer when that screen
 * returns. The popup flag is cleared before the request is sent, so leaving during the request
 * does not bring the prompt back. A successful save closes the screen, while back discards any
 * edits.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.LockPhoneModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.reciever.AdminReceiver;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

/**
 * Settings of the "get lost phone" SMS command: the command word, the code the phone is locked
 * with and whether it is on. Locking needs the app's device admin, which is asked for once.
 */
public class GetStolenPhoneDetailsScreen extends AppCompatActivity {

    /**
     * Ties the admin request to its answer in onActivityResult; askAdminAccess and that method
     * must both use this same value.
     */
    static final int ADMIN_ACCESS_REQUEST_CODE = 301;

    private EditText commandEt;
    private EditText lockCodeEt;
    private SwitchCompat enableSw;
    /**
     * Loaded in setValueFromPreferences and edited in onClick, so stored fields this screen
     * doesn't show are kept.
     */
    private LockPhoneModel lockPhoneModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_stolen_phone_details);
        Utils.hideKeyboard(GetStolenPhoneDetailsScreen.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_stolen_phone_details));
        }
        // The toolbar arrow acts like the back key, so unsaved edits are dropped.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initialize();
        setValueFromPreferences();
        // The system's device admin screen is shown on the first visit only.
        if (AppPreferences.isShowAdminAccessPermissionPopUp(GetStolenPhoneDetailsScreen.this)) {
            AppPreferences.dontShowAdminAccessPermissionPopUp(GetStolenPhoneDetailsScreen.this);
            askAdminAccess();
        }
    }

    private void askAdminAccess() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, AdminReceiver.class));
        // The system screen shows this text to explain why admin rights are being asked for.
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.admin_access_explanation));
        startActivityForResult(intent, ADMIN_ACCESS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored. RESULT_OK stores true, and anything else,
        // including the user backing out, stores false.
        if (requestCode == ADMIN_ACCESS_REQUEST_CODE) {
            AppPreferences.saveAdminAccess(GetStolenPhoneDetailsScreen.this, resultCode == RESULT_OK);
        }
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        lockCodeEt = (EditText) findViewById(R.id.lockCodeEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    private void setValueFromPreferences() {
        // Never null: with nothing saved it holds "getlostphone", "12345" and off.
        lockPhoneModel = AppPreferences.getLockPhoneModel(GetStolenPhoneDetailsScreen.this);
        commandEt.setText(lockPhoneModel.getCommand());
        lockCodeEt.setText(lockPhoneModel.getLockCode());
        enableSw.setChecked(lockPhoneModel.getEnabled());
    }

    /**
     * The save button. An empty command or lock code is refused by Utils.hasText and nothing is
     * saved.
     */
    public void onClick(View view) {
        // && stops at the first false, so the lock code is checked only after the command passes.
        if (Utils.hasText(GetStolenPhoneDetailsScreen.this, commandEt)
                && Utils.hasText(GetStolenPhoneDetailsScreen.this, lockCodeEt)) {
            lockPhoneModel.setCommand(commandEt.getText().toString());
            // The lock code is stored as typed; this code sets no rule on its length or on which
            // characters it may contain.
            lockPhoneModel.setLockCode(lockCodeEt.getText().toString());
            lockPhoneModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveLockPhoneModel(GetStolenPhoneDetailsScreen.this, lockPhoneModel);
            finish();
        }
    }
}
