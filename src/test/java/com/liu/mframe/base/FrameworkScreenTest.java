/*
 * Runs framework screens under Robolectric: a bare TestScreen for the progress dialog and a
 * web-page share, a screen whose destruction should cancel its network request, and a LazyFragment
 * subclass that counts how often its view hook runs.
 */
package com.liu.mframe.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.liu.mframe.net.HttpStringRequest;
import com.liu.mframe.net.ProviderClient;
import com.zenvimex.fbwbusiness.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrameworkScreenTest {

    @Test
    public void progressDialogOpensAndClosesAndAShareEndsInItsToast() {
        TestScreen screen = Robolectric.setupActivity(TestScreen.class);
        screen.showProgressDialog("加载中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        screen.dismissProgressDialog();
        assertFalse(dialog.isShowing());

        // The third argument is empty; the toast is checked only after the main looper runs its
        // queued tasks, since the result arrives posted.
        screen.shareWechatWeb("标题", "内容", "", "http://localhost/");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyingAScreenCancelsItsRequests() throws Exception {
        // A bound socket that never answers, so the request stays pending and only the screen's
        // destruction can end it.
        try (final ServerSocket silent = new ServerSocket(0)) {
            ActivityController<TestScreen> controller = Robolectric.buildActivity(TestScreen.class).setup();
            TestScreen screen = controller.get();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mobile", "13800000000");
            new ProviderClient(screen, screen, "getCode").request(Request.Method.POST, params,
                    "http://localhost:" + silent.getLocalPort() + "/auth/code/get", null);
            // Destroy runs after the request is queued; the assertions below check that it
            // canceled that request.
            controller.pause().stop().destroy();

            final List<Request<?>> pending = new ArrayList<Request<?>>();
            // cancelAll is used only to walk the queue: the filter collects requests for this port
            // and returns false, so it cancels nothing itself.
            HttpStringRequest.getinstance(screen).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    if (request.getUrl().contains(":" + silent.getLocalPort() + "/")) {
                        pending.add(request);
                    }
                    return false;
                }
            });
            assertEquals(1, pending.size());
            assertTrue(pending.get(0).isCanceled());
        }
    }

    public static class CountingFragment extends LazyFragment {
        int viewHooks;

        @Override
        public void initData() {
            // Any layout works here, since the test only counts hook calls.
            setContent(R.layout.dialog_progress);
        }

        @Override
        public void loadDataAndFillView() {
            viewHooks++;
        }
    }

    @Test
    public void lazyFragmentRunsItsViewHooksOnceWhenFirstShown() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        CountingFragment fragment = new CountingFragment();
        // Hidden before adding, as a pager does for off-screen pages, so adding alone must not run
        // the hook.
        fragment.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals(0, fragment.viewHooks);
        assertFalse(fragment.isInit);

        // Shown, hidden, then shown again: the hook still runs once and isInit stays true.
        fragment.setUserVisibleHint(true);
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.viewHooks);
        assertTrue(fragment.isInit);
    }
}
