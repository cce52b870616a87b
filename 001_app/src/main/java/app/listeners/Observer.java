/*
 * Declares nothing; implementing it places no obligations on a class.
 */
package app.listeners;

public interface Observer {
}
