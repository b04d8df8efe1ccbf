/*
 * Event carrying the id of one user to remove, fixed at construction.
 */
package cn.rongcloud.im.model.event;

public class DeleteBlockOthersEvent {
    private final String userId;

    public DeleteBlockOthersEvent(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
