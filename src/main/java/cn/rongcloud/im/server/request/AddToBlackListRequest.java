/*
 * Plain holder for a token and a friend's user id, set in the constructor and changeable through
 * setters; values are stored as given with no checks, nulls included.
 */
package cn.rongcloud.im.server.request;

public class AddToBlackListRequest {

    private String token;
    private String userFriendId;

    public AddToBlackListRequest(String token, String userFriendId) {
        this.token = token;
        this.userFriendId = userFriendId;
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
}
