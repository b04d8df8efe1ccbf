/*
 * Pairs the status code with a user list under result, which stays null when the answer has none.
 */
package cn.rongcloud.im.server.response;

import java.util.List;

import cn.rongcloud.im.model.BlockUser;

/**
 * A list of users: the block or no-see list, a user's friends or a group's members.
 */
public class BlockOthersResponse extends OnlyCodeResponse {
    private List<BlockUser> result;

    public List<BlockUser> getResult() {
        return result;
    }

    public void setResult(List<BlockUser> result) {
        this.result = result;
    }
}
