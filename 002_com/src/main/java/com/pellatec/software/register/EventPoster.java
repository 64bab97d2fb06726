/*
 * Static helpers that post each registration event on the default EventBus, so socket callbacks
 * can reach ActivateSoftwareActivity's onEventMainThread handlers without a reference to it.
 */
package com.pellatec.software.register;

import de.greenrobot.event.EventBus;

public class EventPoster {
    public static void postConnectionState(boolean connected) {
        EventBus.getDefault().post(new ConnectionEvent(connected));
    }

    /**
     * ActivateSoftwareActivity clears connected on any DisconnectEvent, whatever value is passed
     * here.
     */
    public static void postSocketState(boolean closed) {
        EventBus.getDefault().post(new DisconnectEvent(closed));
    }

    public static void postTransferFlag(boolean success, String flag) {
        EventBus.getDefault().post(new TransferFlagEvent(success, flag));
    }

    public static void postTransferCode(boolean success, String info) {
        EventBus.getDefault().post(new TransferCodeEvent(success, info));
    }

    public static void postActivateResult(boolean success, String code) {
        EventBus.getDefault().post(new ActivateResultEvent(success, code));
    }

    public static void postFinishResult(boolean success, String code) {
        EventBus.getDefault().post(new FinishEvent(success, code));
    }

    public static void postReload() {
        EventBus.getDefault().post(new ReloadEvent());
    }
}
