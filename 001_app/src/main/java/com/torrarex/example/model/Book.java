package com.torrarex.example.model;

import app.model.BaseModel;
import database.DatabaseManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Model class for the book table.
 * <p>
 * Each instance of this class denotes a single record in the database.
 */

@DatabaseTable
public class Book extends BaseModel<Book>
{

   
   
    @DatabaseField(columnName ="book_name")
    public String bookName;
    
    @DatabaseField(columnName ="pages")
    public int noOfPages;
    
    @DatabaseField(columnName ="price")
    public double price;
    
    /**
     * Loaded lazily: authors are queried through Author's foreign book field when the collection
     * is iterated.
     */
    @ForeignCollectionField(eager=false)
    public Collection<Author> authors;

    @Override
    public void persist() throws SQLException
    {
        // Each call to create inserts a new row, so calling persist twice on one Book stores it
        // twice.
        Dao<Book, ?> dao = (Dao<Book, ?>) DatabaseManager.getInstance().createDao(Book.class);
        dao.create(this);
    }
    
    
}
