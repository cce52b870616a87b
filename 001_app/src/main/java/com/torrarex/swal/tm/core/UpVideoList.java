/*
 * Typed ModelList for UpVideo objects, adding no members of its own.
 */
package com.torrarex.swal.tm.core;

import app.model.ModelList;

public class UpVideoList extends ModelList<UpVideo> {
}
