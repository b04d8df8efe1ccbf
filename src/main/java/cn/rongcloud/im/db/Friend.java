/*
 * Holds a friend's id, name and portrait address as fixed values, built from the server's user
 * list by SealUserInfoManager.
 */
package cn.rongcloud.im.db;

import android.net.Uri;

import java.io.Serializable;

public class Friend implements Serializable {
    private final String userId;
    private final String name;
    private final String portraitUri;

    public Friend(String userId, String name, String portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * No display name is set for a friend in this program, so it is the friend's own name.
     */
    public String getDisplayName() {
        return name;
    }

    public Uri getPortraitUri() {
        // A null address becomes an empty Uri, so callers get a Uri object either way.
        return Uri.parse(portraitUri == null ? "" : portraitUri);
    }
}
