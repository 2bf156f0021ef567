/*
 * Tests the request helper's signing and its sending paths. The first test rebuilds the signature
 * from the returned map and compares the two; the second starts a local backend, sends a plain
 * POST and a file upload with empty cookie maps, and waits until both listeners have answered.
 */
package com.liu.mframe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.liu.mframe.helps.MD5Utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvimex.fbwbusiness.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import merchantbackend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class HttpStringRequestTest {

    @Test
    public void requestIsSignedOverSortedNonEmptyValuesWithoutSpaces() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", "good shop");
        // An empty value must stay out of the signed text, which the loop below mirrors by
        // skipping empty values.
        params.put("code", "");
        Map<String, String> signed = HttpStringRequest.getinstance(RuntimeEnvironment.getApplication())
                .encryMap(params, RuntimeEnvironment.getApplication());

        // Spaces are stripped from values before signing.
        assertEquals("goodshop", signed.get("content"));
        assertEquals("huawei", signed.get("channel"));
        assertEquals("231", signed.get("versioncode"));
        // Added fields: channel, version code, a ten-character nonce and a device id.
        assertEquals(10, signed.get("noncestr").length());
        assertFalse(signed.get("deviceid").isEmpty());
        // Rebuilds key=value& in the map's own iteration order, skipping sign and empty values,
        // then appends the salt and compares the MD5 hashes.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        assertEquals(MD5Utils.creatMD5(text + "salt=YOUR_SIGN_SALT"), signed.get("sign"));
        // The first key is channel, so the map iterates in sorted key order, the order the
        // signature text relies on.
        assertEquals("channel", signed.keySet().iterator().next());
    }

    @Test
    public void anEmptyCookieMapStillSendsTheRequestAndTheUpload() throws Exception {
        // Backend.stop in the finally block shuts it down even if the wait fails.
        MerchantBackend backend = Backend.start();
        final List<Object> answers = new ArrayList<Object>();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                answers.add(response);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                answers.add(error);
            }
        };
        HttpStringRequest http = HttpStringRequest.getinstance(RuntimeEnvironment.getApplication());
        Backend.Recorder handle = new Backend.Recorder();
        // Both calls share one recorder handle and the same listeners; answers collects response
        // strings or errors in arrival order.
        http.request(RuntimeEnvironment.getApplication(), handle, Request.Method.POST, backend.url() + "/andriod/version",
                new HashMap<String, String>(), new HashMap<String, String>(), listener, errorListener);
        File file = File.createTempFile("upload", ".txt");
        http.uploadFileWithCookie(RuntimeEnvironment.getApplication(), handle, backend.url() + "/andriod/version",
                listener, errorListener, new HashMap<String, String>(), "file", file, new HashMap<String, String>());
        try {
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answers.size() == 2;
                }
            });
        } finally {
            Backend.stop(backend);
        }
        // Both answers must be strings, not VolleyErrors; on failure the message shows the whole
        // list.
        assertTrue(answers.toString(), answers.get(0) instanceof String && answers.get(1) instanceof String);
    }
}
