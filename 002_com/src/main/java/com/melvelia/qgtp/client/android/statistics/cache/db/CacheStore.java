/*
 * Contract for a store with one CrudCache per record kind (Property, Event, Error), a combined row
 * count and a release step; the nested interfaces only fix CrudCache's type.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import com.melvelia.qgtp.client.android.statistics.bean.Error;
import com.melvelia.qgtp.client.android.statistics.bean.Event;
import com.melvelia.qgtp.client.android.statistics.bean.Property;

public interface CacheStore {

    PropertyCache getPropertyCache();

    EventCache getEventCache();

    ErrorCache getErrorCache();

    long count();

    void release();

    interface PropertyCache extends CrudCache<Property> {
    }

    interface EventCache extends CrudCache<Event> {
    }

    interface ErrorCache extends CrudCache<Error> {
    }

}
