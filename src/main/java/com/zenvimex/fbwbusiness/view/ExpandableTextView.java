/*
 * Builds a vertical pair of text views in code: the content, capped at three lines while
 * collapsed, and a toggle label below it. A tap anywhere on the layout flips the expanded flag,
 * and update reapplies the line cap and the label.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;

/**
 * A text block that shows its first lines and, when it has more, expands or collapses on a tap.
 */
public class ExpandableTextView extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;
    private final TextView content;
    private final TextView toggle;
    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        content.setTextColor(getResources().getColor(R.color.colorTextBalck));
        toggle = new TextView(context);
        toggle.setTextColor(getResources().getColor(R.color.colorPrimary));
        addView(content);
        addView(toggle);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                update();
            }
        });
    }

    public void setText(CharSequence text) {
        content.setText(text);
        // New text always starts collapsed, whatever the previous state.
        expanded = false;
        update();
    }

    private void update() {
        content.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        toggle.setText(expanded ? "收起" : "全文");
        // The line count is known only after layout, so the toggle's visibility is decided in a
        // posted runnable; while expanded the toggle stays shown so the user can collapse.
        content.post(new Runnable() {
            @Override
            public void run() {
                toggle.setVisibility(expanded || content.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
            }
        });
    }
}
