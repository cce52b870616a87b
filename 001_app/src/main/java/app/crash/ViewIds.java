/*
 * Groups compile-time int constants under view-like names, with no methods or state. Each is
 * static final with a literal initializer, so javac inlines it into every class that reads it, and
 * readers see a new value only after they are recompiled. All values are distinct and rise in the
 * same alphabetical order as the names, so any set of them can serve as case labels in a single
 * switch statement.
 */
package app.crash;

public final class ViewIds {
    /**
     * Values are not contiguous: action0 is 2131296309 and the next, action_container, is
     * 2131296324, so no id can be derived from another by a fixed offset.
     */
    public static final int action0 = 2131296309;
    public static final int action_container = 2131296324;
    public static final int action_divider = 2131296329;
    public static final int action_image = 2131296335;
    public static final int action_text = 2131296355;
    public static final int actions = 2131296356;
    public static final int async = 2131296368;
    public static final int blocking = 2131296389;
    public static final int bottom = 2131296390;
    public static final int btn_cancel = 2131296401;
    public static final int btn_ok = 2131296422;
    public static final int cancel_action = 2131296460;
    public static final int chronometer = 2131296481;
    public static final int end = 2131296706;
    public static final int end_padder = 2131296709;
    public static final int forever = 2131296758;
    public static final int icon = 2131296811;
    public static final int icon_group = 2131296812;
    public static final int info = 2131296918;
    public static final int italic = 2131296922;
    public static final int left = 2131296945;
    /**
     * line1 and line3 hold consecutive values even though their names skip a digit, so the digits
     * in a name say nothing about its value.
     */
    public static final int line1 = 2131296950;
    public static final int line3 = 2131296951;
    public static final int media_actions = 2131297139;
    public static final int none = 2131297184;
    public static final int normal = 2131297185;
    public static final int notification_background = 2131297186;
    public static final int notification_main_column = 2131297187;
    public static final int notification_main_column_container = 2131297188;
    public static final int right = 2131297266;
    public static final int right_icon = 2131297268;
    public static final int right_side = 2131297269;
    public static final int root = 2131297331;
    public static final int start = 2131297401;
    public static final int status_bar_latest_event_content = 2131297404;
    public static final int tag_transition_group = 2131297431;
    public static final int tag_unhandled_key_event_manager = 2131297432;
    public static final int tag_unhandled_key_listeners = 2131297433;
    public static final int text = 2131297456;
    public static final int text2 = 2131297458;
    public static final int time = 2131297478;
    public static final int title = 2131297480;
    public static final int top = 2131297484;
    public static final int txt_message = 2131297706;
    public static final int txt_title = 2131297853;
}
