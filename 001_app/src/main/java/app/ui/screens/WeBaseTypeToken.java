/*
 * Named Gson TypeToken subclass that captures WeBaseTo, so getType() returns that type for parsing
 * responses.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class WeBaseTypeToken extends TypeToken<WeBaseTo> {
    public WeBaseTypeToken(EmployeeDeputeFragment fragment) {
    }
}
