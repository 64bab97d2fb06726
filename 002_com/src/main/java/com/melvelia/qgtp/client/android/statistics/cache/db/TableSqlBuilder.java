/*
 * Turns a TableDefinition into a CREATE TABLE IF NOT EXISTS statement. Each ColumnEntity becomes
 * either a composite PRIMARY KEY clause or a column definition with its type, size and
 * constraints. An empty column list or an invalid column throws IllegalArgumentException.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.CollectionUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

import java.util.List;

/**
 * A builder class used to build a creating-table sql.
 */
final class TableSqlBuilder {

    /**
     * Set once by the factory and only read by buildSql.
     */
    private TableDefinition tableDefinition;

    private TableSqlBuilder(TableDefinition def) {
        this.tableDefinition = def;
    }

    /**
     * Rejects a null definition up front, so buildSql can read its fields without further checks.
     */
    static TableSqlBuilder of(TableDefinition def) {
        ObjectUtil.requireNonNull(def, "tableEntity == null");
        return new TableSqlBuilder(def);
    }

    /*
        CREATE TABLE IF NOT EXISTS persons(

        id INTEGER PRIMARY KEY AUTOINCREMENT,
        person_id INTEGER NOT NULL,
        person_name CHAR(16) NOT NULL,
        person_age INTEGER

        );
        PRIMARY KEY (column1, column2, column3)
     */
    final String buildSql() {
        // Example trace: table t with id INTEGER (not null, primary key, autoincrement) and name
        // CHAR of size 16 yields "CREATE TABLE IF NOT EXISTS t(id INTEGER NOT NULL PRIMARY KEY
        // AUTOINCREMENT,name CHAR(16));".
        List<ColumnEntity> columnEntities = tableDefinition.columns;
        String tableName = tableDefinition.tableName;
        if (CollectionUtil.notEmpty(columnEntities)) {
            StringBuilder builder = new StringBuilder(32);
            builder.append("CREATE TABLE IF NOT EXISTS ");
            builder.append(tableName);
            builder.append("(");
            for (ColumnEntity colEntity : columnEntities) {
                // A column that fails the notEmpty check aborts the whole build with
                // IllegalArgumentException.
                if (!com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(new Object[]{colEntity})) {
                    throw new IllegalArgumentException(colEntity + " is empty");
                }
                String[] compositeKeys = colEntity.compositeKeys;
                // When composite keys are set, the entity produces only a clause such as "PRIMARY
                // KEY (a,b)", and its other fields are ignored; blank key names are left out.
                if (com.melvelia.qgtp.client.android.util.ObjectUtil.notEmpty(compositeKeys)) {
                    builder.append("PRIMARY KEY (");
                    int length = compositeKeys.length;
                    for (int i = 0; i < length; ++i) {
                        String pk = compositeKeys[i];
                        if (StringUtil.isNotBlank(pk)) {
                            builder.append(pk);
                            builder.append(",");
                        }
                    }
                    // delete tail unrelated character(',')
                    builder.deleteCharAt(builder.length() - 1).append(")");
                } else {
                    final ColumnEntity.ColumnType columnType = colEntity.columnType;
                    ObjectUtil.requireNonNull(columnType, "columnType == null");
                    int charSize = colEntity.charSize;
                    boolean notNull = colEntity.notNull;
                    boolean autoIncrement = colEntity.autoIncrement;
                    boolean primaryKey = colEntity.primaryKey;
                    String columnName = colEntity.columnName;
                    if (!StringUtil.isNotBlank(columnName)) {
                        throw new IllegalArgumentException(columnName + " is empty");
                    }
                    String columnTypeName = columnType.name();
                    builder.append(columnName).append(" ").append(columnTypeName);
                    // CHAR and VARCHAR must carry a positive size, e.g. 16 gives "CHAR(16)", while
                    // 0 throws "charSize == 0".
                    if (ColumnEntity.ColumnType.CHAR.name().equals(columnTypeName) ||
                            ColumnEntity.ColumnType.VARCHAR.name().equals(columnTypeName)) {
                        if (charSize > 0) {
                            builder.append("(").append(String.valueOf(charSize)).append(")");
                        } else {
                            throw new IllegalArgumentException("charSize == " + charSize);
                        }
                    }
                    if (notNull) {
                        builder.append(" NOT NULL");
                    }
                    // PRIMARY KEY is appended before AUTOINCREMENT because SQLite accepts
                    // AUTOINCREMENT only right after PRIMARY KEY.
                    if (primaryKey) {
                        builder.append(" PRIMARY KEY");
                    }
                    if (autoIncrement) {
                        builder.append(" AUTOINCREMENT");
                    }
                    builder.append(",");
                }
            }
            String sql = builder.toString();
            // drop the trailing ','
            if (sql.endsWith(",")) {
                sql = builder.deleteCharAt(builder.length() - 1).toString();
            }
            sql += ");";
            new StringBuilder("createTableSql : ").append(sql);
            return sql;
        } else {
            // A definition with no columns cannot make a valid table, so it is rejected here.
            throw new IllegalArgumentException("table without column");
        }
    }

}
