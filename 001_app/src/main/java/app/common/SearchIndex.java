/*
 * The constructor copies the given items into a Vector of its own, so later changes to the source
 * collection do not reach the index. search builds a new Vector on each call.
 */
package app.common;

import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

/**
 * Finds, in a fixed list, the items whose searchable text has a word starting with the query
 * (case-insensitive), in list order.
 */
public class SearchIndex<T extends SearchIndex.Searchable> {

    public interface Searchable {
        String getSearchableString();
    }

    private final Vector<T> items;

    public SearchIndex(Collection<? extends T> items) {
        this.items = new Vector<T>(items);
    }

    public Vector<T> search(String query) {
        // The query is trimmed before it is lowercased, so "  App " looks for "app".
        String prefix = query.trim().toLowerCase(Locale.getDefault());
        Vector<T> matches = new Vector<T>();
        for (T item : items) {
            String text = item.getSearchableString();
            // Items whose text is null are skipped.
            if (text != null && matches(text.toLowerCase(Locale.getDefault()), prefix)) {
                matches.add(item);
            }
        }
        return matches;
    }

    private static boolean matches(String text, String prefix) {
        if (text.startsWith(prefix)) {
            return true;
        }
        // Example: for the text "red apple juice" and the prefix "app", the whole-text test fails
        // but the word "apple" matches. A prefix that contains a space can only match through the
        // whole-text test.
        for (String word : text.split("\\s+")) {
            if (word.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
