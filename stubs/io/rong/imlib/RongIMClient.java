/*
 * Stand-in for the chat SDK's connected client and its cloud: the messages delivered to each
 * conversation, kept in memory.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private final Map<String, List<MessageContent>> mConversations = new HashMap<>();
    private int mLastId;

    public synchronized int deliver(Conversation.ConversationType type, String targetId, MessageContent content) {
        getMessages(type, targetId).add(content);
        return ++mLastId;
    }

    public synchronized List<MessageContent> getMessages(Conversation.ConversationType type, String targetId) {
        String key = type + ":" + targetId;
        if (!mConversations.containsKey(key)) {
            mConversations.put(key, new ArrayList<MessageContent>());
        }
        return mConversations.get(key);
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public interface SendMessageCallback {
        void onSuccess(Integer messageId);

        void onError(Integer messageId, ErrorCode errorCode);
    }
}
