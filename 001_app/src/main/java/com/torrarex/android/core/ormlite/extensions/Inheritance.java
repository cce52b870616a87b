package com.torrarex.android.core.ormlite.extensions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * There are 2 ways of storing subtype objects in the database :
 * <p>
 * 1 - the whole hierarchy in a <i>single</i> table,
 * <p>
 * 2 - or <i>one</i> table per type.
 * <p>
 * Apply this annotation to indicate <b>1.</b>, drop it to indicate <b>2.</b>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inheritance {

}
