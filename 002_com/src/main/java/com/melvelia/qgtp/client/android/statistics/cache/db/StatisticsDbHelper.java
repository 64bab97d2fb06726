/*
 * Opens the statistics.db file at schema version 1 and, when that file is first created, builds
 * the property, event and error tables from ColumnEntity definitions turned into SQL by
 * TableSqlBuilder. Each table has an autoincrement integer _id primary key, _user_id, _session_id
 * at width 20, _value at width 30 and _timestamp, and only property and event also have _name.
 * These are the column names CursorParser reads back. onUpgrade is empty, so raising the version
 * would leave existing tables as they are.
 */
package com.melvelia.qgtp.client.android.statistics.cache.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class StatisticsDbHelper extends SQLiteOpenHelper {
    
    StatisticsDbHelper(Context context) {
        // Every instance opens the same database file, so all wrappers share one set of tables.
        this(context, "statistics.db");
    }
    
    private StatisticsDbHelper(Context context, String databaseName) {
        // A null CursorFactory gives standard cursors; version 1 is compared with the stored
        // version to decide between onCreate and onUpgrade.
        super(context, databaseName, null, 1);
    }
    
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Reused for each of the three tables in turn.
        TableDefinition definition = null;
        /* init property table. */
        ColumnEntity idColumn = ColumnEntity.create("_id", ColumnEntity.ColumnType.INTEGER);
        // Set directly on the fields because ColumnEntity has setters only for the width.
        idColumn.primaryKey = true;
        idColumn.autoIncrement = true;
        ColumnEntity userIdColumn = ColumnEntity.create("_user_id", ColumnEntity.ColumnType.VARCHAR);
        ColumnEntity sessionIdColumn = ColumnEntity.create("_session_id", ColumnEntity.ColumnType.VARCHAR)
                .setCharSize(20);
        ColumnEntity nameColumn = ColumnEntity.create("_name", ColumnEntity.ColumnType.VARCHAR);
        ColumnEntity valueColumn = ColumnEntity.create("_value", ColumnEntity.ColumnType.VARCHAR).setCharSize(30);
        ColumnEntity timestampColumn = ColumnEntity.create("_timestamp", ColumnEntity.ColumnType.TIMESTAMP);
        definition = TableDefinition.create("property").addColumn(idColumn).addColumn(userIdColumn)
                .addColumn(sessionIdColumn).addColumn(nameColumn).addColumn(valueColumn)
                .addColumn(timestampColumn);
        // SQLiteOpenHelper calls onCreate only when the database file does not exist yet, so these
        // statements run once per install.
        db.execSQL(TableSqlBuilder.of(definition).buildSql());
        /* init event table. */
        ColumnEntity eventIdColumn = ColumnEntity.create("_id", ColumnEntity.ColumnType.INTEGER);
        eventIdColumn.primaryKey = true;
        eventIdColumn.autoIncrement = true;
        ColumnEntity eventUserIdColumn = ColumnEntity.create("_user_id", ColumnEntity.ColumnType.VARCHAR);
        ColumnEntity eventSessionIdColumn = ColumnEntity.create("_session_id", ColumnEntity.ColumnType.VARCHAR)
                .setCharSize(20);
        ColumnEntity eventNameColumn = ColumnEntity.create("_name", ColumnEntity.ColumnType.VARCHAR);
        ColumnEntity eventValueColumn = ColumnEntity.create("_value", ColumnEntity.ColumnType.VARCHAR).setCharSize(30);
        ColumnEntity eventTimestampColumn = ColumnEntity.create("_timestamp", ColumnEntity.ColumnType.TIMESTAMP);
        definition = TableDefinition.create("event").addColumn(eventIdColumn).addColumn(eventUserIdColumn)
                .addColumn(eventSessionIdColumn).addColumn(eventNameColumn).addColumn(eventValueColumn)
                .addColumn(eventTimestampColumn);
        db.execSQL(TableSqlBuilder.of(definition).buildSql());
        /* init error table. */
        ColumnEntity errorIdColumn = ColumnEntity.create("_id", ColumnEntity.ColumnType.INTEGER);
        errorIdColumn.primaryKey = true;
        errorIdColumn.autoIncrement = true;
        ColumnEntity errorUserIdColumn = ColumnEntity.create("_user_id", ColumnEntity.ColumnType.VARCHAR);
        ColumnEntity errorSessionIdColumn = ColumnEntity.create("_session_id", ColumnEntity.ColumnType.VARCHAR)
                .setCharSize(20);
        // The error table skips _name, matching parseErrors, which reads no _name column.
        ColumnEntity errorValueColumn = ColumnEntity.create("_value", ColumnEntity.ColumnType.VARCHAR).setCharSize(30);
        ColumnEntity errorTimestampColumn = ColumnEntity.create("_timestamp", ColumnEntity.ColumnType.TIMESTAMP);
        definition = TableDefinition.create("error").addColumn(errorIdColumn).addColumn(errorUserIdColumn)
                .addColumn(errorSessionIdColumn).addColumn(errorValueColumn).addColumn(errorTimestampColumn);
        db.execSQL(TableSqlBuilder.of(definition).buildSql());
    }
    
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // empty implementation.
    }
}
