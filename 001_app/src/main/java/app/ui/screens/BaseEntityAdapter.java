package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.salesforce.webentities.WeBaseTo;

public class BaseEntityAdapter extends a_2<WeBaseTo> {

    /**
     * The activity argument is neither passed on nor kept.
     */
    public BaseEntityAdapter(FoEmployeeListActivity baseHeaderActivity){
        super();
    }
}
