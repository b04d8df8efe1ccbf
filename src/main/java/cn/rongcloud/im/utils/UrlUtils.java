/*
 * Turns app-server paths into full image addresses and takes the last segment of a path.
 */
package cn.rongcloud.im.utils;

import android.text.TextUtils;

import cn.rongcloud.im.App;

public class UrlUtils {

    /**
     * An image path that the app server gives relative to itself becomes a full address on it;
     * an empty or full address stays as it is.
     */
    public static String getRealImageUrl(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return App.getServer() + url;
    }

    /**
     * Returns the text after the last slash: "a/b/c.png" gives "c.png"; with no slash lastIndexOf
     * is -1, so the whole path comes back.
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
