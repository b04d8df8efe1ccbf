/*
 * Plain holder for a token, a friend's user id and a display name, all set in the constructor and
 * each replaceable through its setter.
 */
package cn.rongcloud.im.server.request;

public class SetFriendDisplayNameRequest {

    private String token;
    private String userFriendId;
    private String displayName;

    /**
     * All three values are stored exactly as passed; an empty or null display name is not rejected
     * here.
     */
    public SetFriendDisplayNameRequest(String token, String userFriendId, String displayName) {
        this.token = token;
        this.userFriendId = userFriendId;
        this.displayName = displayName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserFriendId() {
        return userFriendId;
    }

    public void setUserFriendId(String userFriendId) {
        this.userFriendId = userFriendId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
