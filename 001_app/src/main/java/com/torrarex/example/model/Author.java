package com.torrarex.example.model;

import app.model.BaseModel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model class for the author table.
 * <p>
 * Each instance of this class denotes a single record in the database.
 */

@DatabaseTable
public class Author extends BaseModel
{

   
   
    @DatabaseField(columnName ="author_name")
    public String name;
    
    /**
     * Only the book's id is stored in this row; on reads, only that id is filled.
     */
    @DatabaseField(foreign = true)
    public Book book;

}
