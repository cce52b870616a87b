package com.torrarex.android.core.ormlite.extensions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that this is a subtype.
 * <p>
 * An annotation denoting that this type is to be used as a sub-type of an
 * abstract parent type.
 * </p>
 * <p>
 * When this annotation is applied to a type A, the value passed to this
 * annotation will be stored in a column (refer
 * {@link DiscriminatorColumn @DiscriminatorColumn}) in DB when an object of type
 * corresponding to A is persisted.
 * </p>
 * <p>
 * Supply a different value corresponding to each sub-type class of the abstract
 * parent class.
 * </p>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SubTypeValue {
    /**
     * This element is required and has no default, so every use must supply a string. Give each
     * sub-type a distinct value so its rows can be told apart.
     */
    String value();
}
