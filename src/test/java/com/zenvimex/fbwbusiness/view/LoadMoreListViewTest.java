/*
 * Checks LoadMoreListView's end-of-list paging and DynamicBox's overlay states in one test on a
 * 480×800 layout. With three rows filling little of the screen, each idle scroll report counts as
 * reaching the end; pagesAsked counts onLoadMore calls and retries counts clicks on the box. The
 * list asks once while a load is open, stays quiet after noMore, and asks again after unDo. The
 * box's no-data and exception views both pass clicks to one listener.
 */
package com.zenvimex.fbwbusiness.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liu.mframe.base.BaseAdapter;
import com.zenvimex.fbwbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreListViewTest {
    /**
     * Counters are fields because the anonymous listeners cannot assign to local variables of the
     * test method.
     */
    private int pagesAsked;
    private int retries;

    @Test
    public void endOfListAsksOncePerPageUntilNoMoreAndTheBoxRetries() {
        final Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        final LoadMoreListView list = new LoadMoreListView(activity);
        root.addView(list);
        activity.setContentView(root);
        // The box's state views share the list's parent, which the test walks near the end.
        DynamicBox box = new DynamicBox(activity, list);
        List<String> rows = new ArrayList<String>(Arrays.asList("a", "b", "c"));
        BaseAdapter<String> adapter = new BaseAdapter<String>(rows);
        // Each row is a bare TextView; only the row count matters here.
        adapter.setAdapterView(new BaseAdapter.AdapterGetView() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return new TextView(activity);
            }
        });
        list.setAdapter(adapter);
        list.setOnLoadMoreLister(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pagesAsked++;
            }
        });
        // Measuring and laying out by hand gives the list real children and a last visible row.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);

        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second idle report comes while the first load is still open, so it must not ask
        // again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pagesAsked);
        // noMore followed by completeLoadMore leaves one footer view, and later idle reports ask
        // for nothing.
        list.noMore();
        list.completeLoadMore();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, pagesAsked);
        assertEquals(1, list.getFooterViewsCount());
        // unDo followed by completeLoadMore removes that footer, and the next idle report asks for
        // page 2.
        list.unDo();
        list.completeLoadMore();
        assertEquals(0, list.getFooterViewsCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, pagesAsked);

        box.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retries++;
            }
        });
        // showNoData hides the list, and the message set afterwards appears in the box's no-data
        // text.
        box.showNoData();
        box.setNoDataMessage("暂无订单数据");
        assertEquals(View.GONE, list.getVisibility());
        TextView noData = (TextView) activity.findViewById(R.id.text_dynamicbox_nodata);
        assertEquals("暂无订单数据", noData.getText().toString());
        ((View) noData.getParent()).performClick();
        box.showExceptionLayout();
        ViewGroup frame = (ViewGroup) list.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                frame.getChildAt(i).performClick();
            }
        }
        assertEquals(2, retries);
        // hideAll must make the list visible again.
        box.hideAll();
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
