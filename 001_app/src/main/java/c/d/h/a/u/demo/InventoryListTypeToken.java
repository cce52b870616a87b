package c.d.h.a.u.demo;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.ui.demometerial.DemoMaterialActivity;
import com.torrarex.swal.tm.webentitites.WeInventory;

import java.util.List;

/**
 * Fixes the type argument as a list of WeInventory. The activity argument is not kept.
 */
public class InventoryListTypeToken extends a_2<List<WeInventory>> {
    public InventoryListTypeToken(DemoMaterialActivity demoMaterialActivity) {
    }
}
