/*
 * Builds BooksAddActivity through its full lifecycle, then checks three things. The first child of
 * the content view must read "Book added", exactly one Book must be stored, and two Author rows
 * must point at that book through book_id.
 */
package com.torrarex.example.test;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import app.model.BaseModel;

import com.j256.ormlite.stmt.Where;
import com.torrarex.example.model.Author;
import com.torrarex.example.model.Book;
import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ORM example: the activity stores a book with its authors and says so. */
@RunWith(RobolectricTestRunner.class)
public class BooksAddActivityTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void addsABookWithItsAuthors() throws Exception {
        BooksAddActivity activity = Robolectric.buildActivity(BooksAddActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals("Book added", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(1, BaseModel.count(Book.class));
        Book book = BaseModel.findAll(Book.class).get(0);
        Where byBook = BaseModel.getWhere(Author.class);
        // "book_id" is the authors' column holding the book's id; counting with this filter counts
        // only that book's authors.
        byBook.eq("book_id", book.getId());
        assertEquals(2, BaseModel.count(Author.class, byBook));
    }
}
