/*
 * Shows every saved note's title in a plain list: the view is built at once, the notes are read
 * from the shared Room database on its query executor, and the titles return to the list through
 * post so the adapter is set on the main thread.
 */
package com.soltavex.notesapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.soltavex.notesapp.database.NotesDatabase;
import com.soltavex.notesapp.entities.Notes;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: lists the saved notes by title.
 */
public class HomeFragment extends Fragment {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout's root must be a ListView, since the fragment casts it and returns it as its
        // whole view.
        ListView notesList = (ListView) inflater.inflate(R.layout.fragment_home, container, false);
        NotesDatabase database = NotesDatabase.getDatabase(requireContext());
        // Room runs no query on the main thread; the titles are shown back on it.
        database.getQueryExecutor().execute(() -> {
            List<String> titles = new ArrayList<>();
            for (Notes note : database.noteDao().getAllNotes()) {
                titles.add(note.title);
            }
            // Until this runs the list has no adapter and shows nothing; with no notes it gets an
            // empty adapter.
            notesList.post(() -> notesList.setAdapter(new ArrayAdapter<>(
                    notesList.getContext(), android.R.layout.simple_list_item_1, titles)));
        });
        return notesList;
    }
}
