/*
 * Empty subclass of FileProvider that adds no behavior of its own.
 */
package com.torrarex.swal.tm.imagehandler;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
