/*
 * Holds one compile-time int constant, copied into each class that reads it.
 */
package app.crash;

public final class CertRes {
    public static final int cert=2131689472;
}
