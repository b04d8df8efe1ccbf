/*
 * A status code plus one string result, parsed from the JSON answer.
 */
package cn.rongcloud.im.server.response;

/**
 * result is the address of the QR code image.
 */
public class CreateQRCodeResponse extends OnlyCodeResponse {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
