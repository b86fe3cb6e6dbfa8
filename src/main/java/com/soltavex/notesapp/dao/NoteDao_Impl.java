/*
 * Runs NoteDao's single SELECT against a RoomDatabase and copies each cursor row into a new Notes,
 * field by field. The pooled statement and the cursor are both freed in the finally block, whether
 * the mapping ends normally or throws.
 */
package com.soltavex.notesapp.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.soltavex.notesapp.entities.Notes;

import java.util.ArrayList;
import java.util.List;

/**
 * Concrete implementation of {@link NoteDao}, created by NotesDatabase_Impl.
 */
public final class NoteDao_Impl implements NoteDao {

    private final RoomDatabase __db;

    public NoteDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<Notes> getAllNotes() {
        // Taken from Room's shared pool with no bind arguments, so it must be released, as is done
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Notes", 0);
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread, and Room refuses main-thread queries unless they were
        // allowed, which is why HomeFragment uses the query executor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found once by name, so the loop does not depend on column order; a
            // missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            final int _cursorIndexOfNoteText = CursorUtil.getColumnIndexOrThrow(_cursor, "note_text");
            final int _cursorIndexOfImgPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path");
            final int _cursorIndexOfWebLink = CursorUtil.getColumnIndexOrThrow(_cursor, "web_link");
            final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
            // Sized to the row count; an empty table gives an empty list, never null.
            final List<Notes> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Notes _item = new Notes();
                // The id is boxed, so a NULL id stays null instead of becoming 0.
                _item.id = _cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId);
                // getString gives null for a NULL column, so unset text fields stay null.
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
                _item.dateTime = _cursor.getString(_cursorIndexOfDateTime);
                _item.noteText = _cursor.getString(_cursorIndexOfNoteText);
                _item.imgPath = _cursor.getString(_cursorIndexOfImgPath);
                _item.webLink = _cursor.getString(_cursorIndexOfWebLink);
                _item.color = _cursor.getString(_cursorIndexOfColor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
