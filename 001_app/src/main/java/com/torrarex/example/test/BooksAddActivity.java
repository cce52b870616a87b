package com.torrarex.example.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.torrarex.example.model.Author;
import com.torrarex.example.model.Book;

import database.DatabaseManager;

import java.sql.SQLException;

/**
 * Adds a book with two authors, then shows a single text view confirming it, built in code with
 * no layout resource.
 */
public class BooksAddActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Add a book with its authors through the shared DatabaseManager
		try {
			ConnectionSource connectionSource = DatabaseManager.getInstance().connectionSource;
			TableUtils.createTableIfNotExists(connectionSource, Book.class);
			TableUtils.createTableIfNotExists(connectionSource, Author.class);

			Book book = new Book();
			book.bookName = "Sample book";
			book.noOfPages = 120;
			book.price = 250.0;
			book.persist();

			for (String name : new String[] {"First author", "Second author"}) {
				Author author = new Author();
				author.name = name;
				author.book = book;
				author.persist();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		// Create and set content view
		TextView view = new TextView(this);
		view.setText("Book added");
		setContentView(view);
	}
}
