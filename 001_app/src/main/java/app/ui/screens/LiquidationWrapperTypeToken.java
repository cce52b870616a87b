/*
 * Gson type token whose getType() yields WeLiquidationWrapper; the fragment passed to the
 * constructor is ignored.
 */
package app.ui.screens;

import com.google.gson.reflect.TypeToken;

import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

public class LiquidationWrapperTypeToken extends TypeToken<WeLiquidationWrapper> {
    public LiquidationWrapperTypeToken(DistributorLiquidationFragment fragment) {
        super();
    }
}
