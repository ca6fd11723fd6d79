/*
 * Maps OfflineTips objects to the OFFLINE_TIPS table for greenDAO. createTable and dropTable
 * manage the schema, bindValues copies date and response into a prepared statement, and the two
 * readEntity methods copy a cursor row back into a new or an existing object. Properties ordinals,
 * CREATE TABLE column order, bind indexes and cursor offsets describe the same three columns and
 * must change together.
 */
package com.jalrazo.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "OFFLINE_TIPS".
 */
public class OfflineTipsDao extends AbstractDao<OfflineTips, Long> {

    public static final String TABLENAME = "OFFLINE_TIPS";

    /**
     * Properties of entity OfflineTips.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the only key column; the name _id is what Android cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, String.class, "date", false, "DATE");
        public final static Property Response = new Property(2, String.class, "response", false, "RESPONSE");
    };


    public OfflineTipsDao(DaoConfig config) {
        super(config);
    }

    public OfflineTipsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix turns creating an existing table into a no-op instead of an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_TIPS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DATE\" TEXT," + // 1: date
                "\"RESPONSE\" TEXT);"); // 2: response
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_TIPS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineTips entity) {
        // Clearing first matters because null fields are skipped below; without it, a value bound
        // for the previous entity would leak into this row.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1, one above the Properties ordinal: id at 1, date
            // at 2, response at 3.
            stmt.bindLong(1, id);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }

        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(3, response);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks the first column of this entity in the cursor row; it is 0 unless other
        // columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public OfflineTips readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a Java null rather than 0 or an empty string.
        OfflineTips entity = new OfflineTips( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // response
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineTips entity, int offset) {
        // Fills an existing object in place; a NULL column overwrites the field with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResponse(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(OfflineTips entity, long rowId) {
        // Stores the SQLite row id in the entity, so it can be updated or deleted by key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(OfflineTips entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
