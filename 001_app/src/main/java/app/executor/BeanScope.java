/*
 * Two scope choices, Default and Singleton, for code that selects between them.
 */
package app.executor;

public enum BeanScope {
	Default,
	Singleton
}
