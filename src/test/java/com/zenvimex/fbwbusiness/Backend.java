package com.zenvimex.fbwbusiness;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.helps.PreferenceHelper;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.liu.mframe.net.HttpStringRequest;
import com.liu.mframe.net.ProviderClient;
import com.zenvimex.fbwbusiness.provider.ApiProvider;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

/**
 * Test helper: starts the backend stand-in, points ApiProvider at it, logs a member in through
 * the app's own calls, and runs the main looper until a callback arrives.
 */
public class Backend {
    public static final String OWNER = "13800000001";
    public static final String OWNER_PASSWORD = "abc12345";

    public static MerchantBackend start() throws Exception {
        // Robolectric keeps static state between tests: no refresh is in flight at the start.
        ProviderClient.tokenrefreshing = false;
        MerchantBackend backend = MerchantBackend.start();
        ApiProvider.HOST = backend.url();
        ApiProvider.H5HOST = backend.url();
        ApiProvider.IMGHOST = backend.url() + "/img/";
        return backend;
    }

    /**
     * Cancels every request still on the shared queue, so the screens a test leaves open get
     * nothing after it, then stops the backend.
     */
    public static void stop(MerchantBackend backend) {
        HttpStringRequest.getinstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
        backend.stop();
    }

    /** Logs in with the SMS code as LoginActivity does, and selects the shop. */
    public static void login(MerchantBackend backend, String mobile, String shopid) {
        Recorder recorder = new Recorder();
        ApiProvider api = new ApiProvider(RuntimeEnvironment.getApplication(), recorder);
        api.getCode(mobile, "", "1");
        recorder.await("getCode");
        api.login(mobile, backend.lastCode(mobile), "sms", "");
        String token = (String) recorder.await("login");
        PreferenceHelper.putString("TOKEN", token);
        PreferenceHelper.putLong("tokentime", System.currentTimeMillis());
        PreferenceHelper.putString("shopid", shopid);
    }

    /** Clicks the dialog's button ("positive" or "negative") and runs the looper. */
    public static void clickDialogButton(android.app.Dialog dialog, boolean positive) {
        dialog.findViewById(positive ? com.liu.mframe.R.id.btn_mydialog_positive : com.liu.mframe.R.id.btn_mydialog_negative)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A ViewActionHandle that keeps what reaches it. */
    public static class Recorder implements ViewActionHandle {
        public final List<String> events = new ArrayList<String>();
        public final Map<String, Object> results = new HashMap<String, Object>();

        @Override
        public void handleActionStart(String actionName, Object object) {
            events.add("start " + actionName);
        }

        @Override
        public void handleActionFinish(String actionName, Object object) {
            events.add("finish " + actionName);
        }

        @Override
        public void handleActionError(String actionName, Object object) {
            events.add("error " + actionName + " " + object);
        }

        @Override
        public void handleActionSuccess(String actionName, Object object) {
            events.add("success " + actionName);
            results.put(actionName, object);
        }

        /** Waits for the action's success and returns its result; fails on its error. */
        public Object await(final String action) {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return results.containsKey(action) || events.contains("error " + action + " null")
                            || events.contains("error " + action + " volleyError")
                            || events.contains("error " + action + " serverError");
                }
            });
            assertTrue(action + ": " + events, results.containsKey(action));
            return results.get(action);
        }
    }
}
