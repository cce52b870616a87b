/*
 * Pairs a context with the Token that the date listeners cast to a SalesOrderFragment.
 */
package app.sales.dialog;

import android.content.Context;

import app.listeners.Token;

public class DialogHolder {
    public Token service;
    public Context context;

    public DialogHolder(Context context, Token service) {
        this.context = context;
        this.service = service;
    }
}
