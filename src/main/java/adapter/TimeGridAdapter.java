/*
 * Shows AmPmTime entries in a RecyclerView as centred white "hour:00" labels on a coloured
 * background. setData replaces the list and redraws every cell, and a null list shows no cells.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteto.p4bu.timeplan.bean.AmPmTime;

import java.util.ArrayList;

/** The hourly cells of half a day: home hours green, school hours blue, locked hours grey. */
public class TimeGridAdapter extends RecyclerView.Adapter<TimeGridAdapter.Holder> {
    private final Context context;
    private ArrayList<AmPmTime> data;

    public TimeGridAdapter(Context context, ArrayList<AmPmTime> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<AmPmTime> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        return new Holder(view);
    }

    @Override public void onBindViewHolder(Holder holder, int position) {
        AmPmTime time = data.get(position);
        holder.text.setText(time.getHour() + ":00");
        holder.text.setTextColor(Color.WHITE);
        // Lock wins over home: a locked hour is grey whatever isHome says, an unlocked home hour
        // is green, and any other hour is blue. For example, hour 9 with isLock false and isHome
        // false reads "9:00" on blue.
        holder.text.setBackgroundColor(time.isLock() ? Color.GRAY
                : time.isHome() ? Color.rgb(0x2e, 0x7d, 0x32) : Color.rgb(0x15, 0x65, 0xc0));
    }

    @Override public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Keeps the cell's TextView so binding can set text and colours without looking the view up
     * again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
