package com.pellatec.base;

import de.greenrobot.event.EventBus;

/**
 * A GeoBaseActivity whose onEvent* handlers receive the default EventBus's events while it is
 * started.
 */
public class GeoEventBaseActivity extends GeoBaseActivity {
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
