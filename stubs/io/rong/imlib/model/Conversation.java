/*
 * Stand-in for the chat SDK's conversation model: its kinds.
 */
package io.rong.imlib.model;

/**
 * Only two kinds here; the real SDK's enum also has chatroom and system kinds, among others.
 */
public class Conversation {
    public enum ConversationType {
        PRIVATE, GROUP
    }
}
