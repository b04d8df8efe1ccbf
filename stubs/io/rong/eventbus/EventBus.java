/*
 * Stand-in for the chat SDK's copy of EventBus: hands on to the served de.greenrobot EventBus
 * (subscribers' public onEventMainThread methods), with a default bus of its own.
 */
package io.rong.eventbus;

public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
