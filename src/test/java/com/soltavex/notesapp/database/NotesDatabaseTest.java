/*
 * Checks the Notes schema that Room builds: one test writes a full row, checks the stored schema
 * hash, reopens and reads the row back through the DAO, then clears it; the other plants a Notes
 * table of another layout and expects Room to refuse it.
 */
package com.soltavex.notesapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.soltavex.notesapp.dao.NoteDao_Impl;
import com.soltavex.notesapp.entities.Notes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A file apart from the app's notes_db, with main-thread queries allowed so the DAO runs on
     * the test thread.
     */
    private NotesDatabase open() {
        return Room.databaseBuilder(context, NotesDatabase.class, "test_db")
                .allowMainThreadQueries().build();
    }

    @Test
    public void firstOpenCreatesNotesAndLaterOpenReadsThemBack() {
        NotesDatabase database = open();
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO Notes (title, sub_title, date_time, note_text, img_path, web_link,"
                + " color) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {"title", "sub", "date", "text", "img", "link", "#fff"});
        // Room stores its schema hash in room_master_table when it creates the database, so any
        // change to the Notes columns makes this value differ and fails here.
        try (Cursor identity = db.query("SELECT identity_hash FROM room_master_table")) {
            assertTrue(identity.moveToFirst());
            assertEquals("e3cc6e10cc7422abd28e887f94803f60", identity.getString(0));
        }
        database.close();

        // Reopening the same file runs Room's check of the existing schema before the DAO reads.
        database = open();
        Notes note = database.noteDao().getAllNotes().get(0);
        assertEquals(Integer.valueOf(1), note.id);
        assertEquals("title", note.title);
        assertEquals("sub", note.subTitle);
        assertEquals("date", note.dateTime);
        assertEquals("text", note.noteText);
        assertEquals("img", note.imgPath);
        assertEquals("link", note.webLink);
        assertEquals("#fff", note.color);
        assertTrue(database.noteDao() instanceof NoteDao_Impl);
        // noteDao returns one cached NoteDao_Impl, not a new one per call.
        assertSame(database.noteDao(), database.noteDao());

        database.clearAllTables();
        assertTrue(database.noteDao().getAllNotes().isEmpty());
        database.close();
    }

    @Test
    public void notesTableOfAnotherLayoutFailsValidation() {
        // The file is made at version 1 with a two-column Notes table and no Room bookkeeping, so
        // Room neither creates nor migrates it, and its schema check throws, naming the expected
        // and found tables.
        SQLiteDatabase db = context.openOrCreateDatabase("test_db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE Notes (id INTEGER PRIMARY KEY, title TEXT)");
        db.setVersion(1);
        db.close();
        try {
            open().getOpenHelper().getWritableDatabase();
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Expected:"));
            assertTrue(e.getMessage(), e.getMessage().contains("Found:"));
        }
    }
}
