/*
 * Builds the Room database that holds the single Notes table. createOpenHelper wraps a
 * RoomOpenHelper delegate, which creates, drops, opens and validates the schema, and hands it as
 * the callback to the configured SQLite open helper factory. When the database opens, the delegate
 * stores the handle and starts the invalidation tracker, which createInvalidationTracker sets up
 * to watch Notes. clearAllTables empties Notes inside a transaction, and noteDao lazily builds one
 * NoteDao_Impl that is shared for the life of this database instance.
 */
package com.soltavex.notesapp.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.soltavex.notesapp.dao.NoteDao;
import com.soltavex.notesapp.dao.NoteDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete implementation of the Room-based {@link NotesDatabase}.
 *
 * @see NoteDao_Impl
 */
public final class NotesDatabase_Impl extends NotesDatabase {

    /**
     * Marked volatile so the unlocked null check in noteDao only sees an instance that another
     * thread has fully published.
     */
    private volatile NoteDao _noteDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(
            @NonNull DatabaseConfiguration configuration) {

        // The delegate carries schema version 1. RoomOpenHelper compares the first hash string
        // passed after it with the identity hash stored in room_master_table to decide whether the
        // file matches this schema.
        final RoomOpenHelper openHelper = new RoomOpenHelper(
                configuration,
                new RoomOpenHelper.Delegate(1) {
                    @Override
                    public void createAllTables(@NonNull SupportSQLiteDatabase db) {
                        // Every column except id is nullable TEXT. Because id is AUTOINCREMENT,
                        // ids of deleted rows are not handed out again.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `Notes` ("
                                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "`title` TEXT, "
                                + "`sub_title` TEXT, "
                                + "`date_time` TEXT, "
                                + "`note_text` TEXT, "
                                + "`img_path` TEXT, "
                                + "`web_link` TEXT, "
                                + "`color` TEXT)");

                        // This metadata table is created here with the Notes table so that the
                        // identity check has a row to read on the next open.
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table"
                                + " (id INTEGER PRIMARY KEY,"
                                + "identity_hash TEXT)");

                        // INSERT OR REPLACE on the fixed id keeps the table at one row, even if
                        // tables are created again after a destructive migration.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table"
                                + " (id,identity_hash) VALUES(42,"
                                + " 'e3cc6e10cc7422abd28e887f94803f60')");
                    }

                    @Override
                    public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
                        // Dropping Notes discards all notes, so each registered callback is told
                        // about the destructive migration. A null list means that no callbacks
                        // were registered.
                        db.execSQL("DROP TABLE IF EXISTS `Notes`");
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    protected void onCreate(@NonNull SupportSQLiteDatabase db) {
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        // The handle is stored before the tracker is initialised, because the
                        // tracker and the callbacks that follow both expect the database to be
                        // usable.
                        mDatabase = db;
                        internalInitInvalidationTracker(db);
                        if (mCallbacks != null) {
                            for (int i = 0, size = mCallbacks.size(); i < size; i++) {
                                mCallbacks.get(i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
                        // Room's FTS sync triggers are removed before migration steps change any
                        // tables.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {}

                    @NonNull
                    @Override
                    protected RoomOpenHelper.ValidationResult onValidateSchema(
                            @NonNull SupportSQLiteDatabase db) {
                        // These entries must mirror the CREATE statement. Only id has primary-key
                        // position 1, the rest have 0, and none is NOT NULL. Changing one side
                        // without the other makes validation fail on open.
                        HashMap<String, TableInfo.Column> columns = new HashMap<>(8);
                        columns.put("id", new TableInfo.Column(
                                "id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("title", new TableInfo.Column(
                                "title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("sub_title", new TableInfo.Column(
                                "sub_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("date_time", new TableInfo.Column(
                                "date_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("note_text", new TableInfo.Column(
                                "note_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("img_path", new TableInfo.Column(
                                "img_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("web_link", new TableInfo.Column(
                                "web_link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                        columns.put("color", new TableInfo.Column(
                                "color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));

                        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                        HashSet<TableInfo.Index> indices = new HashSet<>(0);
                        TableInfo tableInfo = new TableInfo(
                                "Notes", columns, foreignKeys, indices);
                        // Reads the schema actually present in the file. The comparison covers
                        // columns, foreign keys and indices, and both of the latter are expected
                        // to be empty.
                        TableInfo localTableInfo = TableInfo.read(db, "Notes");

                        if (!tableInfo.equals(localTableInfo)) {
                            // The message shows the expected and the found schema together, so a
                            // mismatch can be diagnosed from the failure alone.
                            String expected = "Notes(com.soltavex.notesapp.entities.Notes).\n"
                                    + " Expected:\n" + tableInfo + "\n Found:\n" + localTableInfo;
                            return new RoomOpenHelper.ValidationResult(false, expected);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                },
                "e3cc6e10cc7422abd28e887f94803f60",
                "25b0d256ebdf92438b9f9dca897d3846");

        // Passing openHelper as the callback routes SQLite's create, upgrade and open events to
        // the delegate above.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig =
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name)
                        .callback(openHelper)
                        .build();

        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // With no FTS shadow tables and no views, the tracker watches only the Notes table.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "Notes");
    }

    @Override
    public void clearAllTables() {
        // Deleting and vacuuming are blocking disk work, so calling this on the main thread is
        // rejected.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db =
                super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `Notes`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction in finally rolls the delete back if it threw. A full WAL
            // checkpoint then writes the pages to the main file. VACUUM runs only when no outer
            // transaction is open, because SQLite rejects VACUUM inside one.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NoteDao noteDao() {
        // Fast path with no lock once the DAO exists.
        if (_noteDao != null) {
            return _noteDao;
        }
        // The second null check under the lock stops two racing threads from each creating a DAO.
        synchronized (this) {
            if (_noteDao == null) {
                _noteDao = new NoteDao_Impl(this);
            }
            return _noteDao;
        }
    }
}
