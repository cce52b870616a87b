/*
 * Holds one lazily created, shared ModelList of demos, returned by the synchronized getInstance.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpDemoList extends ModelList<UpDemo>{
    public static UpDemoList demoList;
    public static synchronized UpDemoList getInstance(){
        if(demoList==null){
            demoList=new UpDemoList();
        }
        return demoList;
    }
}
