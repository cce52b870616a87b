/*
 * Gson type token that captures the WeBaseTo type so it can be handed to Gson for deserialization.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class BaseEntityAdapter extends TypeToken<WeBaseTo> {

    public BaseEntityAdapter(FoEmployeeListActivity baseHeaderActivity){
        super();
    }
}
