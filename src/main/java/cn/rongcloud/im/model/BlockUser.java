package cn.rongcloud.im.model;

/**
 * A user on the block or no-see list.
 */
public class BlockUser extends UserResult {
}
