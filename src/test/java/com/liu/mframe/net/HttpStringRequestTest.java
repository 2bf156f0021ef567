package com.liu.mframe.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.liu.mframe.helps.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpStringRequestTest {

    @Test
    public void requestIsSignedOverSortedNonEmptyValuesWithoutSpaces() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", "good shop");
        params.put("code", "");
        Map<String, String> signed = HttpStringRequest.getinstance(RuntimeEnvironment.getApplication())
                .encryMap(params, RuntimeEnvironment.getApplication());

        assertEquals("goodshop", signed.get("content"));
        assertEquals("huawei", signed.get("channel"));
        assertEquals("231", signed.get("versioncode"));
        assertEquals(10, signed.get("noncestr").length());
        assertFalse(signed.get("deviceid").isEmpty());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (!entry.getKey().equals("sign") && !entry.getValue().isEmpty()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        assertEquals(MD5Utils.creatMD5(text + "salt=YOUR_SIGN_SALT"), signed.get("sign"));
        assertEquals("channel", signed.keySet().iterator().next());
    }
}
