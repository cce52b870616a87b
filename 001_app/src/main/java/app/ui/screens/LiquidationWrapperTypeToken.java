package app.ui.screens;

import c.b.c.z.a_2;

import com.torrarex.swal.tm.webentitites.WeLiquidationWrapper;

/**
 * Subclass fixing the type argument to WeLiquidationWrapper.
 */
public class LiquidationWrapperTypeToken extends a_2<WeLiquidationWrapper> {
    public LiquidationWrapperTypeToken(DistributorLiquidationFragment fragment) {
        super();
    }
}
