package com.melvelia.qgtp.client.android.statistics.cache.db;

import com.melvelia.qgtp.client.android.statistics.bean.BaseEntity;

import java.util.Collections;
import java.util.List;

/**
 * Replacement for the correction-service SDK's table cache (outside code, not served; it stays
 * beside the SDK's copied files because it names their beans). The tables implement the row
 * operations; the statistics cache calls them by the names below: load reads all rows, save
 * inserts, delete removes by id, and requeue takes back entries that were handled, which drops them.
 */
public interface CrudCache<T extends BaseEntity> {

    void insert(BaseEntity bean);

    void insertAll(List<T> beans);

    void update(BaseEntity bean);

    void updateAll(List<T> beans);

    void deleteAll(List<T> beans);

    List<T> queryAll();

    long count();

    default List<T> load() {
        return queryAll();
    }

    default void save(T bean) {
        insert(bean);
    }

    default void saveAll(List<T> beans) {
        insertAll(beans);
    }

    default void delete(T bean) {
        deleteAll(Collections.singletonList(bean));
    }

    default void requeue(List<T> beans) {
        deleteAll(beans);
    }
}
