/*
 * Supplies a fixed list of app names to a GridView, one cell per name, and reuses recycled cell
 * views where the grid offers them.
 */
package com.dg.luxury.clock.compassapp.free;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The home screen's more-apps grid: one item for each of MainActivity.packageNames, in its order.
 */
public class MoreAppsAdapter extends BaseAdapter {

    /**
     * Entry i must name the app at MainActivity.packageNames[i], because a click on position i
     * opens that package's page; the two arrays must also have the same length.
     */
    private static final String[] NAMES = {"Smart Clock", "Digital Clock", "Big Clock"};

    private final Context context;

    public MoreAppsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old text until the next line overwrites it, so every field a
        // cell shows must be set here.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        ((TextView) view.findViewById(R.id.tv_app_name)).setText(NAMES[position]);
        return view;
    }
}
