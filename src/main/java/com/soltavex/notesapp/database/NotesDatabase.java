/*
 * Room database of the Notes entity, handed out as one lazily built instance that every caller
 * shares; noteDao gives its reads.
 */
package com.soltavex.notesapp.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.soltavex.notesapp.dao.NoteDao;
import com.soltavex.notesapp.entities.Notes;

@Database(entities = Notes.class, version = 1, exportSchema = false)
public abstract class NotesDatabase extends RoomDatabase {

    /**
     * Null until the first getDatabase call; later calls return it and ignore their context.
     */
    private static NotesDatabase notesDatabase;

    /** Builds the database once per process; Room opens NotesDatabase_Impl. */
    public static synchronized NotesDatabase getDatabase(Context context) {
        if (notesDatabase == null) {
            // The application context is kept, not the caller's, so the database holds no
            // activity.
            notesDatabase = Room.databaseBuilder(
                    context.getApplicationContext(), NotesDatabase.class, "notes_db").build();
        }
        return notesDatabase;
    }

    public abstract NoteDao noteDao();
}
