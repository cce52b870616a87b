package app.model;

/**
 * The filter a query request or batch load is narrowed by. Callers leave it unset (null).
 */
public enum FilterType {
}
