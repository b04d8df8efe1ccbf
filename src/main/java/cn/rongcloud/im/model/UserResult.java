/*
 * Plain bean the JSON parser fills through its setters; any field missing from the server's answer
 * stays null, so callers such as Friend must cope with null names and addresses.
 */
package cn.rongcloud.im.model;

/**
 * A user as the app server gives it.
 */
public class UserResult {
    private String id;
    private String nickname;
    private String portraitUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
