/*
 * Typed ModelList of UpCropGrown models, adding no behaviour of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpCropGrownList extends ModelList<UpCropGrown> {
    public UpCropGrownList() {
    }
}
