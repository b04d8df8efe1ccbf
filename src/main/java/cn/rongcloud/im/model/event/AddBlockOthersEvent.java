package cn.rongcloud.im.model.event;

/**
 * The add cell of the block grid was tapped.
 */
public class AddBlockOthersEvent {
}
