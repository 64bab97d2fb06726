package com.melvelia.qgtp.client.android.statistics.cache.db;

import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A class used to encapsulate the params for create a table:
 * <ol>
 * <li>tableName: the name of requires creating table</li>
 * <li>columns: the column entities for requires creating table</li>
 * </ol>
 */
final class TableDefinition {
   /**
    * These fields are package-visible so TableSqlBuilder can read them directly. The list keeps
    * insertion order, which becomes the column order in the SQL.
    */
   String tableName;
   List<ColumnEntity> columns;

    private TableDefinition(String tableName) {
        this.tableName = tableName;
        this.columns = new ArrayList<>();
    }

    /**
     * Blank names are rejected here, so the builder appends tableName without checking it.
     */
    static TableDefinition create(String tableName) {
        StringUtil.checkNotBlank(tableName, "mTableName is blank");
        return new TableDefinition(tableName);
    }


    @Override
    public final String toString() {
        return "TableEntity{" +
                "mTableName='" + tableName + '\'' +
                ", mColumnEntities=" + columns +
                '}';
    }


    /**
     * Null entries are rejected, and returning this allows calls to be chained.
     */
    final TableDefinition addColumn(ColumnEntity columnEntity) {
        ObjectUtil.requireNonNull(columnEntity, "columnEntity == null");
        columns.add(columnEntity);
        return this;
    }

}
