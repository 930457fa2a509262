/*
 * Loads the stored command settings into a text field and a switch, and saves them back when the
 * save button's check passes. initialize must run before setValueFromPreferences, because the load
 * writes into the views it finds. After the load, getPhoneLocationModel is never null, so onClick
 * can always edit it. A successful save closes the screen, while back discards any edits.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.GetPhoneLocationModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

/**
 * Settings of the "get phone location" SMS command: the command word and whether it is on.
 * IncomingSms answers that command with the stored location.
 */
public class GetPhoneLocationScreen extends AppCompatActivity {

    private EditText commandEt;
    private SwitchCompat enableSw;
    /**
     * Loaded once when the screen opens and edited in onClick, so stored fields this screen
     * doesn't touch keep their values.
     */
    private GetPhoneLocationModel getPhoneLocationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_phone_location);
        Utils.hideKeyboard(GetPhoneLocationScreen.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.get_phone_location_title));
        }
        // The toolbar arrow acts like the back key, so unsaved edits are lost.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initialize();
        setValueFromPreferences();
    }

    private void initialize() {
        commandEt = (EditText) findViewById(R.id.commandEt);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    private void setValueFromPreferences() {
        getPhoneLocationModel = AppPreferences.getGetPhoneLocationModel(GetPhoneLocationScreen.this);
        // Null means nothing has been saved yet.
        if (getPhoneLocationModel != null) {
            commandEt.setText(getPhoneLocationModel.getCommand());
            enableSw.setChecked(getPhoneLocationModel.getEnabled());
        } else {
            // A fresh model means onClick needs no null check, and the views keep whatever their
            // layout gives them.
            getPhoneLocationModel = new GetPhoneLocationModel();
        }
    }

    /**
     * The save button. An empty command is refused by Utils.hasText and nothing is saved.
     */
    public void onClick(View view) {
        if (Utils.hasText(GetPhoneLocationScreen.this, commandEt)) {
            // Stored as typed, with no trimming or case change in this code.
            getPhoneLocationModel.setCommand(commandEt.getText().toString());
            // The switch state is saved together with the command, so turning the feature off
            // still requires a non-empty command.
            getPhoneLocationModel.setEnabled(enableSw.isChecked());
            AppPreferences.saveGetPhoneLocationModel(GetPhoneLocationScreen.this, getPhoneLocationModel);
            finish();
        }
    }
}
