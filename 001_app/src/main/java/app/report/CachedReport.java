/*
 * Holds a report value read back from the report cache.
 */
package app.report;

import java.util.Date;

public class CachedReport<T> {
    public T data;

    public CachedReport(T value, Date date) {
        data = value;
    }
}
