/*
 * Holds a group's id, name, portrait address and role as fixed values; SealUserInfoManager keys
 * its group cache by getGroupsId().
 */
package cn.rongcloud.im.db;

public class Groups {
    private final String groupsId;
    private final String name;
    private final String portraitUri;
    private final String role;

    public Groups(String groupsId, String name, String portraitUri, String role) {
        this.groupsId = groupsId;
        this.name = name;
        this.portraitUri = portraitUri;
        this.role = role;
    }

    public String getGroupsId() {
        return groupsId;
    }

    public String getRole() {
        return role;
    }
}
