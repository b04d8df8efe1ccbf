/*
 * A friend invitation answers with a status code and a text message from the server.
 */
package cn.rongcloud.im.server.response;

public class FriendInvitationResponse extends OnlyCodeResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
