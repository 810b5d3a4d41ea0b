/*
 * Backs a list view with AppManagerBean entries, one padded TextView per entry that shows its
 * appName. setData swaps the list without calling notifyDataSetChanged, so the caller has to
 * refresh the view itself.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briteto.p4bu.setting.bean.AppManagerBean;

import java.util.ArrayList;

/** One line per app: its name. */
public class AppManagerAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<AppManagerBean> data;

    public AppManagerAdapter(Context context, ArrayList<AppManagerBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<AppManagerBean> data) {
        this.data = data;
    }

    @Override public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override public AppManagerBean getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 24, 24, 24);
        view.setText(getItem(position).appName);
        return view;
    }
}
