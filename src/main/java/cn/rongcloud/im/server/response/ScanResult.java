/*
 * Plain bean the JSON parser fills through its setters; any field absent from the scanned text
 * stays null, so readers check type before trusting the ids.
 */
package cn.rongcloud.im.server.response;

/**
 * What a scanned QR code holds: a group (type GROUP_USER, groupId, ownerId) or a user (userId).
 */
public class ScanResult {
    private String type;
    private String groupId;
    private String ownerId;
    private String userId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
