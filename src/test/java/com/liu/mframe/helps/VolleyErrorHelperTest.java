/*
 * Checks the message VolleyErrorHelper.getMessage picks for each kind of error: timeouts, lost
 * connections, server errors with and without a body, and other exceptions.
 */
package com.liu.mframe.helps;

import static org.junit.Assert.assertEquals;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class VolleyErrorHelperTest {

    @Test
    public void messagesFollowTheKindOfError() {
        assertEquals("请求超时！", VolleyErrorHelper.getMessage(new TimeoutError()));
        assertEquals("请检查网络连接！", VolleyErrorHelper.getMessage(new NoConnectionError()));
        assertEquals("服务器错误！500", VolleyErrorHelper.getMessage(
                new ServerError(new NetworkResponse(500, new byte[0], false, 0, null))));
        // A body is trimmed and shown with the status appended; an empty body gives the generic
        // server text plus the status instead.
        assertEquals("not found404", VolleyErrorHelper.getMessage(new ServerError(new NetworkResponse(
                404, " not found ".getBytes(StandardCharsets.UTF_8), false, 0, null))));
        // A ServerError without a response gets the generic request text, as does a plain
        // RuntimeException.
        assertEquals("请求错误！", VolleyErrorHelper.getMessage(new ServerError()));
        assertEquals("请求错误！", VolleyErrorHelper.getMessage(new RuntimeException()));
    }
}
