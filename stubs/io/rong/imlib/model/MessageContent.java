/*
 * Stand-in for the chat SDK's base of every message's content.
 */
package io.rong.imlib.model;

/**
 * Empty in this stub, while the SDK's class declares abstract encoding methods.
 */
public abstract class MessageContent {
}
