/*
 * Describes one table column for the schema built in StatisticsDbHelper: its name, SQL type,
 * character width and constraint flags. Instances are made only through create, which rejects a
 * blank name or null type. The flags are then set directly on the package-private fields, and only
 * the width has a setter.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import com.melvelia.qgtp.client.android.statistics.internal.util.ObjectUtil;
import com.melvelia.qgtp.client.android.util.StringUtil;

import java.util.Arrays;

/**
  * 表字段实体
  */
final class ColumnEntity {
    /** 字段类型 */
    ColumnType columnType;
    /** 字段名称 */
    String     columnName;
    /** 字符串字符数量 */
    int        charSize         = 10;           // 默认长度为10
    /** 是否非空 */
    boolean    notNull          = true;
    /** 是否主键 */
    boolean    primaryKey;
    /** 是否自增 */
    boolean    autoIncrement;
    /** 组合主键包含的字段 */
    String[]   compositeKeys;
    
    private ColumnEntity(String columnName, ColumnType columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }
    
    static ColumnEntity create(String columnName, ColumnType columnType) {
        StringUtil.checkNotBlank(columnName, "columnName is blank");
        ObjectUtil.requireNonNull(columnType, "columnType == null");
        return new ColumnEntity(columnName, columnType);
    }
    
    /**
     * Rejects zero or negative widths and returns this for chaining, as in create("_session_id",
     * VARCHAR).setCharSize(20), which replaces the default 10.
     */
    final ColumnEntity setCharSize(int charSize) {
        if (charSize <= 0) {
            throw new IllegalArgumentException("charSize <= 0 ");
        }
        this.charSize = charSize;
        return this;
    }
    
    @Override
    public final String toString() {
        // charSize and notNull's default are not derived here; the output lists name, type,
        // composite keys and the three flags, but not charSize.
        StringBuilder builder = new StringBuilder("ColumnEntity{");
        builder.append("columnName='").append(columnName);
        builder.append("', columnType='").append(columnType);
        builder.append("', compositePrimaryKey=").append(Arrays.toString(compositeKeys));
        builder.append(", isPrimaryKey=").append(primaryKey);
        builder.append(", isNotNull=").append(notNull);
        builder.append(", isAutoincrement=").append(autoIncrement);
        builder.append("}");
        return builder.toString();
    }
    
    enum ColumnType {
        VARCHAR, CHAR,      // 字符串类型
        BLOB, TEXT,         // 大对象类型
        TINYINT, SMALLINT, INTEGER, BIGINT, // 整形类型
        FLOAT, DOUBLE, BIT, // 小数与位类型
        DATE, TIME, DATETIME, TIMESTAMP         // 日期类型
    }
}
