/*
 * Gson type token that captures List<WeInventory> so JSON can be read into that generic list; the
 * constructor ignores its activity argument.
 */
package com.torrarex.swal.tm.ui.demo;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;
import com.torrarex.swal.tm.webentitites.WeInventory;

import java.util.List;

public class InventoryListTypeToken extends TypeToken<List<WeInventory>> {
    public InventoryListTypeToken(DemoMaterialActivity demoMaterialActivity) {
    }
}
