package com.torrarex.android.core.ormlite.extensions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation indicates that this is a type and has sub types.
 * <p>
 * The discriminator column holds the value (denoted by {@link SubTypeValue}
 * on the sub type class) used to define a subtype.
 * </p>
 * 
 * @see SubTypeValue
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DiscriminatorColumn {

}
