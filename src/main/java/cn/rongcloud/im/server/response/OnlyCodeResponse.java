/*
 * Base for every answer: just the status code, which callers such as SealUserInfoManager compare
 * with 200.
 */
package cn.rongcloud.im.server.response;

public class OnlyCodeResponse {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
