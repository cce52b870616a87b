package com.torrarex.example.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a single text view confirming a book was added, built in code with no layout resource.
 */
public class BooksAddActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Create and set content view
		TextView view = new TextView(this);
		view.setText("Book added");
		setContentView(view);
	}
}
