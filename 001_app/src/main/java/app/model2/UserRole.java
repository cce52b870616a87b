/*
 * Defines ten fixed user role values, with no data or behaviour attached to them.
 */
package app.model2;

public enum UserRole {

    FA,
    TM,
    RM,
    ZM,
    HO,
    ZMM,
    FMM,
    ZCE,
    FO,

    HPMT
}
