/*
 * Stand-in for ShareSDK's platform (see ShareSDK.java). share reports action 9 and showUser
 * action 8 to the listener as completed; an account is valid after a sign-in until removed.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * Unlike ShareSDK, which works in the background and can report errors or cancels, share and
 * showUser call onComplete on the caller's thread; SSOSetting and the context are ignored.
 */
public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_FILE = 8;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private boolean valid;

    public Platform(Context context) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("shareType", params.shareType);
        listener.onComplete(this, ACTION_SHARE, result);
    }

    public void showUser(String account) {
        valid = true;
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    public boolean isValid() {
        return valid;
    }

    public void removeAccount() {
        valid = false;
    }

    public void SSOSetting(boolean disabled) {
    }

    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String imageUrl;
        public String filePath;
        public String url;
        public String titleUrl;
        public String site;
        public String siteUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
