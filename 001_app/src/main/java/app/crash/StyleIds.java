/*
 * Groups compile-time int constants under style-like names, with no behaviour of its own. Each is
 * static final with a literal initializer, so javac copies the value into every class that uses
 * it, and a changed value reaches those classes only after they are recompiled. The values rise
 * strictly in the same order as the names, so no two are equal.
 */
package app.crash;

public final class StyleIds {
    public static final int AppBaseTheme=2131820553;
    public static final int AppTheme=2131820555;
    public static final int Dialog_FaMapping=2131820773;
    public static final int Dialog_No_Border=2131820774;
    public static final int TextAppearance_Compat_Notification=2131820908;
    public static final int TextAppearance_Compat_Notification_Info=2131820909;
    public static final int TextAppearance_Compat_Notification_Info_Media=2131820910;
    public static final int TextAppearance_Compat_Notification_Line2=2131820911;
    public static final int TextAppearance_Compat_Notification_Line2_Media=2131820912;
    public static final int TextAppearance_Compat_Notification_Media=2131820913;
    public static final int TextAppearance_Compat_Notification_Time=2131820914;
    public static final int TextAppearance_Compat_Notification_Time_Media=2131820915;
    public static final int TextAppearance_Compat_Notification_Title=2131820916;
    public static final int TextAppearance_Compat_Notification_Title_Media=2131820917;
    public static final int Widget_Compat_NotificationActionContainer=2131821138;
    public static final int Widget_Compat_NotificationActionText=2131821139;
    public static final int Widget_Support_CoordinatorLayout=2131821242;
}
