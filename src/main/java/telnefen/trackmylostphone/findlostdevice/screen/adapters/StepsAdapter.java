/*
 * Shows the steps of a route in a list, one row per StepsOfRoute, with the distance split into a
 * number and a unit plus a turn sign. Count, items and rows come from the steps list given to the
 * constructor, not from the parent's storage, so addAll must grow both. Each row maps its
 * free-text instruction to one of three labels, each with a matching icon.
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
import telnefen.trackmylostphone.findlostdevice.models.StepsOfRoute;

import java.util.ArrayList;
import java.util.Collection;

public class StepsAdapter extends ArrayAdapter<StepsOfRoute> {

    /**
     * Kept by reference, not copied, so anything the caller adds to this list shows up at the next
     * getCount.
     */
    ArrayList<StepsOfRoute> steps;
    Context mContext;
    ViewHolder holder;

    public StepsAdapter(Context context, ArrayList<StepsOfRoute> steps) {
        super(context,R.layout.steps_list_item);
        this.mContext = context;
        this.steps = steps;
    }

    @Override
    public void addAll(Collection<? extends StepsOfRoute> collection) {
        super.addAll(collection);
        steps.addAll(collection);
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public StepsOfRoute getItem(int i) {
        return steps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new ViewHolder();
        if (view == null) {
            view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.steps_list_item, null, false);
            holder.details = (TextView) view.findViewById(R.id.details);
            holder.distance = (TextView) view.findViewById(R.id.distanceTv);
            holder.distanceUniteTv = (TextView) view.findViewById(R.id.distanceUniteTv);
            holder.signIV = (ImageView) view.findViewById(R.id.signIV);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String distance = steps.get(i).getDistance();
        // The distance must be a value and a unit separated by a space. For example, "1.2 km" puts
        // "1.2" in distanceTv and "km" in distanceUniteTv.
        String[] spl = distance.split(" ");
        String distanceT = spl[0];
        String distanceU = spl[1];
        holder.distance.setText(distanceT);
        holder.distanceUniteTv.setText(distanceU);
        // Matching is case-sensitive and "Turn right" is tested first, so "Turn left" applies only
        // when "Turn right" is absent. Any other text, such as "Head north", shows Go Straight.
        if (steps.get(i).getInstruction().contains("Turn right")) {
            holder.details.setText("Turn right");
            holder.signIV.setImageResource(R.drawable.ic_marker_turn_right);
        } else if (steps.get(i).getInstruction().contains("Turn left")) {
            holder.details.setText("Turn left");
            holder.signIV.setImageResource(R.drawable.ic_marker_turn_left);
        } else {
            holder.signIV.setImageResource(R.drawable.ic_marker_go_staright);
            holder.details.setText("Go Straight");
        }

        return view;
    }

    class ViewHolder {
        TextView details, distance, distanceUniteTv;
        ImageView signIV;
    }
}
