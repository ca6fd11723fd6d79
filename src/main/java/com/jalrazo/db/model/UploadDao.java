/*
 * Maps Upload objects to the UPLOAD table for greenDAO. createTable and dropTable handle the
 * schema, bindValues writes tipId and response into a prepared statement, and the readEntity
 * methods read a cursor row back into a new or an existing object, with NULL kept as null. The
 * Properties ordinals, the CREATE TABLE order, the bind indexes and the cursor offsets all name
 * the same three columns in one order.
 */
package com.jalrazo.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "UPLOAD".
 */
public class UploadDao extends AbstractDao<Upload, Long> {

    public static final String TABLENAME = "UPLOAD";

    /**
     * Properties of entity Upload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is the sole primary key, and that name lets the table feed Android cursor adapters.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TipId = new Property(1, String.class, "tipId", false, "TIP_ID");
        public final static Property Response = new Property(2, String.class, "response", false, "RESPONSE");
    };


    public UploadDao(DaoConfig config) {
        super(config);
    }

    public UploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true makes creation skip a table that already exists instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIP_ID\" TEXT," + // 1: tipId
                "\"RESPONSE\" TEXT);"); // 2: response
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Upload entity) {
        // Null fields below are not bound, so earlier bindings are cleared first; an unbound
        // column is inserted as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement indexes start at 1, so the column with ordinal 0 binds at index 1.
            stmt.bindLong(1, id);
        }

        String tipId = entity.getTipId();
        if (tipId != null) {
            stmt.bindString(2, tipId);
        }

        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(3, response);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position of this entity's first column in the row, nonzero only when other
        // columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Upload readEntity(Cursor cursor, int offset) {
        // Reads in Properties order; a NULL _id gives a null id, not 0.
        Upload entity = new Upload( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // tipId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // response
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Upload entity, int offset) {
        // Updates an existing object in place; every field is set, with null for each NULL column.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTipId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setResponse(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Upload entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so it holds its key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Upload entity) {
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
