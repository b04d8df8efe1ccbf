/*
 * Holds a numeric response code and a UserResult payload, each with a setter and getter; until
 * set, code is 0 and result is null.
 */
package cn.rongcloud.im.server.response;

import cn.rongcloud.im.model.UserResult;

public class GetUserInfoByIdResponse extends  BaseResponse{
    private int code;
    private UserResult result;

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(UserResult result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public UserResult getResult() {
        return result;
    }
}
