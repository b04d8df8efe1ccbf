/*
 * Plain holder for a token and a flag code, set in the constructor and changeable through setters;
 * values are stored unchecked, nulls included.
 */
package cn.rongcloud.im.server.request;

public class LoginByQRCodeRequest {

    private String token;
    private String flagCode;

    public LoginByQRCodeRequest(String token, String flagCode) {
        this.token = token;
        this.flagCode = flagCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }
}
