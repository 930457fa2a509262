/*
 * Loads the stored anti-theft settings into two number fields and a switch, and writes them back
 * only when the save button's check passes. onCreate must call initialize before
 * setValueFromPreferences, because the loading step writes into the views that initialize finds.
 * The model loaded at start is the same object that is edited and saved, so stored fields this
 * screen doesn't show keep their values. A successful save closes the screen, while back or the
 * toolbar arrow leaves without saving.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.AntiTheftModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.utils.Utils;

/**
 * Anti-theft settings: two trusted numbers and whether it is on. Saving also stores the SIM the
 * phone has now, which BootStart and MainActivity compare against.
 */
public class AntitheftScreen extends AppCompatActivity {

    /**
     * These views are found once in initialize and used by both the loading and the saving step.
     */
    private EditText phone1Et;
    private EditText phone2Et;
    private SwitchCompat enableSw;
    /**
     * Set in setValueFromPreferences and reused by onClick, so a save updates this object instead
     * of building a new one.
     */
    private AntiTheftModel antiTheftModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_antitheft);
        Utils.hideKeyboard(AntitheftScreen.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.antitheft_title));
        }
        // The toolbar arrow acts like the back key, so any edits not yet saved are dropped.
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
        phone1Et = (EditText) findViewById(R.id.phone1Et);
        phone2Et = (EditText) findViewById(R.id.phone2Et);
        enableSw = (SwitchCompat) findViewById(R.id.enableSw);
    }

    private void setValueFromPreferences() {
        // Never null: with nothing saved it is off with no numbers.
        antiTheftModel = AppPreferences.getAntitheftModel(AntitheftScreen.this);
        phone1Et.setText(antiTheftModel.getPhone1());
        phone2Et.setText(antiTheftModel.getPhone2());
        enableSw.setChecked(antiTheftModel.getEnabled());
    }

    /**
     * The save button. An empty first number is refused by Utils.hasText and nothing is saved.
     */
    public void onClick(View view) {
        if (Utils.hasText(AntitheftScreen.this, phone1Et)) {
            antiTheftModel.setPhone1(phone1Et.getText().toString());
            // The second number is saved even when it is empty, because only the first number is
            // checked.
            antiTheftModel.setPhone2(phone2Et.getText().toString());
            antiTheftModel.setEnabled(enableSw.isChecked());
            // The SIM is read again on every save, so saving after a SIM change makes the new SIM
            // the one later checks compare against.
            antiTheftModel.setSimIMEI(Utils.getSimId(AntitheftScreen.this));
            AppPreferences.saveAntitheftModel(AntitheftScreen.this, antiTheftModel);
            finish();
        }
    }
}
