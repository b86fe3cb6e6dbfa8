/*
 * Room entity whose public fields map one to one onto the Notes table's columns, with snake_case
 * names for the multi-word fields.
 */
package com.soltavex.notesapp.entities;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A note: one row of the Notes table.
 */
@Entity(tableName = "Notes")
public class Notes {

    /**
     * A null id on insert lets SQLite assign the row id; the first row gets 1.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "sub_title")
    public String subTitle;

    @ColumnInfo(name = "date_time")
    public String dateTime;

    @ColumnInfo(name = "note_text")
    public String noteText;

    @ColumnInfo(name = "img_path")
    public String imgPath;

    @ColumnInfo(name = "web_link")
    public String webLink;

    @ColumnInfo(name = "color")
    public String color;
}
