/*
 * Feeds a grid from a fixed array of key labels, one TextView per key, inflated from item_number
 * or reused when the grid offers an old view.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;

/**
 * The cashier's 12-key pad: 1 to 9, ".", 0 and delete, in that order (CheckCashActivity's keys).
 */
public class NumberAdapter extends BaseAdapter {
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};
    private final LayoutInflater inflater;

    public NumberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label string itself, so a click handler can tell keys apart by text, or by
        // position: 9 is the dot and 11 is delete.
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes the root of item_number is a TextView; otherwise this cast fails.
        TextView key = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.item_number, parent, false));
        key.setText(KEYS[position]);
        return key;
    }
}
