/*
 * Shows the getWeek labels of TimePlanBean entries as tabs in a RecyclerView and highlights one of
 * them. A tap passes the tapped position to the OnWeekClickListener. The adapter does not move the
 * highlight on its own, so the owner calls setSelectedPosition, which redraws every tab.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteto.p4bu.timeplan.bean.TimePlanBean;

import java.util.ArrayList;

/** The seven day tabs; the selected one is highlighted. */
public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.Holder> {
    private final Context context;
    private final ArrayList<TimePlanBean> data;
    /**
     * Starts on the first tab. A position outside the list highlights no tab.
     */
    private int selectedPosition = 0;
    private OnWeekClickListener listener;

    public interface OnWeekClickListener {
        void onWeekSelected(int whichDay);
    }

    public WeekAdapter(Context context, ArrayList<TimePlanBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnWeekClickListener(OnWeekClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        return new Holder(view);
    }

    @Override public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(data.get(position).getWeek());
        boolean selected = position == selectedPosition;
        holder.text.setTextColor(selected ? Color.WHITE : Color.rgb(0x33, 0x33, 0x33));
        holder.text.setBackgroundColor(selected ? Color.rgb(0x02, 0xa2, 0xf7) : Color.TRANSPARENT);
        // The position is read at tap time, not bind time, so it stays correct after items move.
        // It is -1 (NO_POSITION) if the holder is no longer bound.
        holder.text.setOnClickListener(v -> {
            // A tap does nothing while no listener is set.
            if (listener != null) listener.onWeekSelected(holder.getAdapterPosition());
        });
    }

    @Override public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView view) {
            super(view);
            text = view;
        }
    }
}
