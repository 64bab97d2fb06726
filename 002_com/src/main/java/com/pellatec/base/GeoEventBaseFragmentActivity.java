package com.pellatec.base;

import de.greenrobot.event.EventBus;

/**
 * A GeoBaseFragmentActivity whose onEvent* handlers receive the default EventBus's events while it is
 * started.
 */
public class GeoEventBaseFragmentActivity extends GeoBaseFragmentActivity {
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
