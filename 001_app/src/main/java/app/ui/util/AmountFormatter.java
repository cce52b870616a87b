/*
 * Static helpers that turn Double amounts into display strings, either as Indian-locale currency
 * or as a plain number without decimals when whole.
 */
package app.ui.util;

import java.text.NumberFormat;
import java.util.Locale;

public class AmountFormatter {
	
	/**
	 * One NumberFormat instance is built once and shared by every call to formatCurrency.
	 */
	public static final NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "IN"));

	public static String formatCurrency(Double amount) {
		return currencyFormat.format(amount);
	}

	public static String formatAmount(Double amount) {
		// Null becomes an empty string; formatCurrency has no such guard.
		if (amount == null) {
			return "";
		}
				
		//Whole amounts are shown without decimals
		if(amount%1 == 0) {
			// For example 1500.0 prints as "1500" and 12.5 as "12.50"; the default locale picks
			// the digits and decimal separator.
			return String.format(Locale.getDefault(), "%d", amount.longValue());
		} else {
			return String.format(Locale.getDefault(), "%.2f", amount);
		}
	}

}
