/*
 * Exercises ApiProvider's transport against a MerchantBackend started before each test and stopped
 * after it, logged in as the owner of shop 101. Calls report to a Backend.Recorder, whose events
 * list holds lines such as "start X", "finish X" and "error X message". Tests wait on those lines
 * with Backend.waitFor or recorder.await. The cases are a parsed success, a passed-on server
 * error, token refresh with replay (alone and with two calls at once), a refused replay, a refused
 * refresh, and a network failure.
 */
package com.zenvimex.fbwbusiness.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.liu.mframe.base.TestScreen;
import com.liu.mframe.helps.PreferenceHelper;
import com.zenvimex.fbwbusiness.Backend;
import com.zenvimex.fbwbusiness.model.HomeDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApiProviderTransportTest {
    private MerchantBackend backend;
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty events list.
     */
    private final Backend.Recorder recorder = new Backend.Recorder();
    private ApiProvider api;

    @Before
    public void login() throws Exception {
        backend = Backend.start();
        // Login stores the token under the "TOKEN" preference; the tests below read and overwrite
        // that key directly.
        Backend.login(backend, Backend.OWNER, "101");
        api = new ApiProvider(RuntimeEnvironment.getApplication(), recorder);
    }

    @After
    public void stop() {
        Backend.stop(backend);
    }

    @Test
    public void successIsParsedIntoTheModel() {
        // The expected values are shop 101's home data as seeded.
        api.getHomeData("101");
        HomeDate home = (HomeDate) recorder.await("getHomeData");
        assertEquals("KTV", home.getSecondclassname());
        assertEquals(1, home.getOrdernum());
        assertEquals("120.00", home.getOrdersum());
        assertEquals(6, home.getAuth().size());
    }

    @Test
    public void serverErrorReachesTheHandleWithItsMessage() {
        // For unknown shop 999, the server's message arrives as a serverError event, and the
        // call's own handle then gets an error with a null message.
        api.getHomeData("999");
        Backend.waitFor(finished("getHomeData"));
        assertTrue(recorder.events.toString(), recorder.events.contains("error serverError 店铺不存在"));
        assertTrue(recorder.events.contains("error getHomeData null"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallReplayed() {
        // After expiry, the single getShopList call must end with a token different from the login
        // one and with three starts and three finishes recorded for getShopList.
        String old = PreferenceHelper.getString("TOKEN", "");
        backend.expireTokens();
        api.getShopList();
        List<?> shops = (List<?>) recorder.await("getShopList");
        assertEquals(2, shops.size());
        assertNotEquals(old, PreferenceHelper.getString("TOKEN", ""));
        assertEquals(3, Collections.frequency(recorder.events, "start getShopList"));
        assertEquals(3, Collections.frequency(recorder.events, "finish getShopList"));
    }

    @Test
    public void callsThatMeetAnExpiredTokenDuringARefreshWaitForIt() {
        // Both calls meet the expired token; the second must wait for the refresh already under
        // way, and five starts in total are expected across the two actions.
        backend.expireTokens();
        api.getShopList();
        api.getHomeData("101");
        recorder.await("getShopList");
        recorder.await("getHomeData");
        assertEquals(5, Collections.frequency(recorder.events, "start getShopList")
                + Collections.frequency(recorder.events, "start getHomeData"));
    }

    @Test
    public void aReplayThatIsRefusedAgainReportsTheErrorOnce() {
        // Captures a sub-account's token, logs back in as owner and deletes that sub-account, then
        // puts the dead token back. The replay after refresh is refused too, and the
        // session-expired message must be reported exactly once.
        Backend.login(backend, "13800000002", "101");
        String deleted = PreferenceHelper.getString("TOKEN", "");
        Backend.login(backend, Backend.OWNER, "101");
        api.deleteSubAccount("101", "13800000002");
        recorder.await("deleteSubAccount");
        PreferenceHelper.putString("TOKEN", deleted);
        api.getShopList();
        Backend.waitFor(finished("getShopList"));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.events.contains("error getShopList null");
            }
        });
        assertEquals(1, Collections.frequency(recorder.events, "error serverError 登录已过期，请重新登录"));
    }

    @Test
    public void refusedRefreshSendsTheReloginBroadcast() {
        // Logging out first leaves nothing to refresh with. With a real activity as context and
        // handle, the refused refresh must broadcast the relogin action and show a toast.
        api.logout();
        recorder.await("logout");
        TestScreen screen = Robolectric.setupActivity(TestScreen.class);
        new ApiProvider(screen, screen).getShopList();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scans every broadcast the application sent, since others may come before the
                // relogin one.
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("com.zenvimex.fbw.action.relogin".equals(intent.getAction())) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("登录信息无效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkFailureShowsVolleysMessage() {
        // With the server stopped, the request fails at the network level, and the toast must show
        // the network message.
        backend.stop();
        TestScreen screen = Robolectric.setupActivity(TestScreen.class);
        new ApiProvider(screen, screen).getHomeData("101");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("请检查网络连接！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wait condition that holds once the recorder has seen the finish event of the given action.
     */
    private Callable<Boolean> finished(final String action) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recorder.events.contains("finish " + action);
            }
        };
    }
}
