/*
 * Feeds a list view with one row per FriendDataModel, showing a name and a picture loaded with
 * Glide. The adapter keeps its own copy of the items in mFriendsList. The constructor and addAll
 * fill that copy, and getCount, getItem and getView all read from it. Rows are recycled through a
 * ViewHolder stored as the view tag. The row whose email matches the stored user's email gets a
 * fixed own-phone label instead of a name.
 */
package telnefen.trackmylostphone.findlostdevice.screen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telnefen.trackmylostphone.findlostdevice.R;
import telnefen.trackmylostphone.findlostdevice.models.FriendDataModel;
import telnefen.trackmylostphone.findlostdevice.prefrences.AppPreferences;

import java.util.ArrayList;
import java.util.Collection;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class LiveFriendsAdapter extends ArrayAdapter<FriendDataModel> {

    /**
     * Holds the adapter's own copy of the items. The constructor copies the given list's elements
     * in, so later changes the caller makes to that list are not seen here.
     */
    ArrayList<FriendDataModel> mFriendsList = new ArrayList<>();
    Context mContext;

    public LiveFriendsAdapter(Context context, ArrayList<FriendDataModel> objects) {
        super(context, R.layout.live_frnds_list_item_lay, objects);
        mContext = context;
        mFriendsList.addAll(objects);
    }

    @Override
    public void addAll(Collection<? extends FriendDataModel> collection) {
        // Both lists receive the items, but getCount and getItem read only mFriendsList, so it
        // grows first, before the parent notifies the list view.
        mFriendsList.addAll(collection);
        super.addAll(collection);
    }

    @Override
    public int getCount() {
        return mFriendsList.size();
    }

    @Override
    public FriendDataModel getItem(int i) {
        return mFriendsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position, so it changes whenever items shift.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder mViewHolder;
        // A new row is inflated only when there is no view to recycle. The holder caches both
        // child views, so findViewById runs once per inflated row.
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.live_frnds_list_item_lay, null, false);
            mViewHolder = new ViewHolder();
            mViewHolder.nameTv = (TextView) view.findViewById(R.id.nameTv);
            mViewHolder.DpIv = (ImageView) view.findViewById(R.id.dpIV);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        try {
            if (mFriendsList.get(i).getDetails().getEmail().equalsIgnoreCase(AppPreferences.getUser(mContext).getEmail())) {
                mViewHolder.nameTv.setText("Your Phone Location");
            } else {
                mViewHolder.nameTv.setText(mFriendsList.get(i).getDetails().getName());
            }
            Glide.with(mContext).load(mFriendsList.get(i).getDetails().getThumbnail())
                    .apply(new RequestOptions().placeholder(R.drawable.user)).into(mViewHolder.DpIv);
        } catch (Exception e) {
            // Any failure reading the details, the email or the stored user lands here. The
            // picture is reset to the placeholder, so a recycled view drops the image it showed.
            mViewHolder.nameTv.setText("No Name");
            Glide.with(mContext).clear(mViewHolder.DpIv);
            mViewHolder.DpIv.setImageResource(R.drawable.user);
        }
        return view;
    }

    class ViewHolder {
        TextView nameTv;
        ImageView DpIv;
    }
}
