/*
 * Room interface with one read: every row of the Notes table as Notes objects.
 */
package com.soltavex.notesapp.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.soltavex.notesapp.entities.Notes;

import java.util.List;

@Dao
public interface NoteDao {

    @Query("SELECT * FROM Notes")
    List<Notes> getAllNotes();
}
