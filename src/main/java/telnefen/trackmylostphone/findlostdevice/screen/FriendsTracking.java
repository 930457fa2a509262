/*
 * Shows the saved friends in a list, with an empty-state view when there are none. onCreate only
 * sets up the views and the tap handler, and onResume reloads the list and replaces the adapter
 * each time. The tap handler and the adapter share mFriends, so a tapped position always points
 * into the list loaded most recently.
 */
package telnefen.trackmylostphone.findlostdevice.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;
import telnefen.trackmylostphone.findlostdevice.screen.adapters.LiveFriendsAdapter;

import java.util.ArrayList;

/**
 * The saved friends. A tap opens that friend's live location; add opens AddFriendScreen. The list
 * is read again on every resume, so a friend just added shows on return.
 */
public class FriendsTracking extends AppCompatActivity {

    private ListView friendsList;
    private View noFriendsTv;
    /**
     * Replaced on every resume, and the tap handler indexes into whichever list was loaded last.
     */
    private ArrayList<FriendDataModel> mFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_tracking);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.friends_tracking_title));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        friendsList = (ListView) findViewById(R.id.friendsList);
        noFriendsTv = findViewById(R.id.noFriendsTv);
        friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // LiveFriendTracking reads the friend back with getFriendModel.
                AppPreferences.saveFriendModel(FriendsTracking.this, mFriends.get(i));
                // The intent carries no extra, so the chosen friend reaches the next screen only
                // through the stored model.
                startActivity(new Intent(FriendsTracking.this, LiveFriendTracking.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFriends = AppPreferences.getFriendsList(FriendsTracking.this);
        // Null until a first friend has been added.
        if (mFriends == null) {
            mFriends = new ArrayList<>();
        }
        // A new adapter is built instead of notifying the old one, because mFriends now points at
        // a different list object.
        friendsList.setAdapter(new LiveFriendsAdapter(FriendsTracking.this, mFriends));
        // Example: with zero friends the message is shown; with one or more it is set to GONE, so
        // it takes no space in the layout.
        noFriendsTv.setVisibility(mFriends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The add button.
     */
    public void onClick(View view) {
        // Nothing is stored here; the new friend appears after return only because onResume
        // reloads the list.
        startActivity(new Intent(FriendsTracking.this, AddFriendScreen.class));
    }
}
