/*
 * Static helpers that wrap a state code or a text in an event object and post it on the default
 * greenrobot EventBus, where subscribers registered for that event type receive it.
 */
package com.pellatec.project.event;

import de.greenrobot.event.EventBus;

public class EventPoster {

    // 0-success, 1-failed, 2-error
    public static void postRequestParamEvent(int state) {
        RequestParamEvent event = new RequestParamEvent(state);
        EventBus.getDefault().post(event);
    }

    public static void postLoginResultEvent(int state) {
        LoginResultEvent event = new LoginResultEvent(state);
        EventBus.getDefault().post(event);
    }

    public static void postTextEvent(String text) {
        TextEvent event = new TextEvent(text);
        EventBus.getDefault().post(event);
    }

}
