/*
 * Wraps a view that is already in a layout, so that either that view or one of three state views
 * shows at a time. The constructor puts a FrameLayout at the target's child index with the
 * target's layout params, then stacks the target and three hidden state views inside it. Each show
 * call sets all four visibilities, so exactly one of them is visible.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;

/**
 * Loading, error and no-data states over a target view. The target is put in a frame in its
 * place; a state hides the target, hideAll shows it again. A tap on the error or no-data state
 * reaches the click listener (the retry).
 */
public class DynamicBox {
    private final View target;
    private final View loading;
    private final View exception;
    private final View noData;
    private final TextView noDataText;
    private View.OnClickListener clickListener;

    public DynamicBox(Context context, View target) {
        this.target = target;
        // The target must already have a parent ViewGroup; on a detached view getParent gives null
        // and the next line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Removed first because a view can have only one parent; adding it to the frame while
        // still attached would throw.
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        loading = addState(inflater, frame, R.layout.dynamicbox_loading);
        exception = addState(inflater, frame, R.layout.dynamicbox_exception);
        noData = addState(inflater, frame, R.layout.dynamicbox_nodata);
        noDataText = (TextView) noData.findViewById(R.id.text_dynamicbox_nodata);
        // One shared listener reads clickListener at tap time, so setClickListener works before or
        // after construction, and a null listener just ignores taps.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        };
        exception.setOnClickListener(retry);
        noData.setOnClickListener(retry);
    }

    private static View addState(LayoutInflater inflater, FrameLayout frame, int layout) {
        // Inflated against the frame without attaching, so the frame's layout params apply; it
        // stays hidden until show picks it.
        View state = inflater.inflate(layout, frame, false);
        state.setVisibility(View.GONE);
        frame.addView(state);
        return state;
    }

    private void show(View state) {
        // null means no state: the target alone is visible, which is what hideAll uses.
        target.setVisibility(state == null ? View.VISIBLE : View.GONE);
        loading.setVisibility(state == loading ? View.VISIBLE : View.GONE);
        exception.setVisibility(state == exception ? View.VISIBLE : View.GONE);
        noData.setVisibility(state == noData ? View.VISIBLE : View.GONE);
    }

    public void showLoadingLayout() {
        show(loading);
    }

    public void showExceptionLayout() {
        show(exception);
    }

    public void showNoData() {
        show(noData);
    }

    public void hideAll() {
        show(null);
    }

    public void setNoDataMessage(String message) {
        noDataText.setText(message);
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }
}
