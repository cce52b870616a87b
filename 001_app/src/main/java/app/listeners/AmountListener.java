/*
 * Receives a single amount, as a double, through onAmount.
 */
package app.listeners;

public interface AmountListener {
	void onAmount(double amount);
}
