/*
 * Holds Android drawable resource IDs as int constants that share the prefix 0x7f08. Most abc_
 * fields at the top are blank finals that the static block at the end sets during class
 * initialization. The others carry their value inline and are compile-time constants. Across both
 * styles, the values from 0x7f080007 through 0x7f08005c appear with no gap. The btn_, notification
 * and tooltip IDs lie well above that run.
 */
package app.resources;

/**
 * Android app resource Drawable IDs.
 */
public final class DrawableIds {

   // ===========================================================

   public static final int abc_ab_share_pack_mtrl_alpha;

   /**
    * A blank final: the static block must assign it exactly once, or the class will not compile.
    * Other classes read it at run time and do not copy it in. That also keeps it out of switch
    * case labels and annotation values, which need constant expressions.
    */
   public static final int abc_btn_borderless_material;

   public static final int abc_btn_check_material;

   public static final int abc_btn_check_material_anim;

   public static final int abc_btn_colored_material;

   public static final int abc_btn_default_mtrl_shape;

   public static final int abc_btn_radio_material;

   public static final int abc_btn_radio_material_anim;

   public static final int abc_cab_background_internal_bg;

   public static final int abc_cab_background_top_material;

   public static final int abc_cab_background_top_mtrl_alpha;

   public static final int abc_dialog_material_background;

   public static final int abc_edit_text_material;

   public static final int abc_ic_commit_search_api_mtrl_alpha;

   public static final int abc_ic_menu_copy_mtrl_am_alpha;

   public static final int abc_ic_menu_cut_mtrl_alpha;

   public static final int abc_ic_menu_paste_mtrl_am_alpha;

   public static final int abc_ic_menu_selectall_mtrl_alpha;

   public static final int abc_ic_menu_share_mtrl_alpha;

   public static final int abc_list_divider_mtrl_alpha;

   public static final int abc_menu_hardkey_panel_mtrl_mult;

   public static final int abc_popup_background_mtrl_mult;

   public static final int abc_ratingbar_indicator_material;

   public static final int abc_ratingbar_material;

   public static final int abc_ratingbar_small_material;

   public static final int abc_seekbar_thumb_material;

   public static final int abc_seekbar_tick_mark_material;

   public static final int abc_seekbar_track_material;

   public static final int abc_spinner_mtrl_am_alpha;

   public static final int abc_spinner_textfield_background_material;

   public static final int abc_switch_thumb_material;

   public static final int abc_switch_track_mtrl_alpha;

   public static final int abc_tab_indicator_material;

   /**
    * Inline among the blank finals: 0x7f08004f sits between abc_tab_indicator_material
    * (0x7f08004e) and abc_text_cursor_material (0x7f080050), both set in the static block. Classes
    * that read it hold their own copy of the number.
    */
   public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

   public static final int abc_text_cursor_material;

   public static final int abc_text_select_handle_left_mtrl_dark;

   public static final int abc_text_select_handle_left_mtrl_light;

   public static final int abc_text_select_handle_middle_mtrl_dark;

   public static final int abc_text_select_handle_middle_mtrl_light;

   public static final int abc_text_select_handle_right_mtrl_dark;

   public static final int abc_text_select_handle_right_mtrl_light;

   public static final int abc_textfield_activated_mtrl_alpha;

   public static final int abc_textfield_default_mtrl_alpha;

   public static final int abc_textfield_search_activated_mtrl_alpha;

   public static final int abc_textfield_search_default_mtrl_alpha;

   public static final int abc_textfield_search_material;

   /**
    * The holo IDs run from 0x7f08002f to 0x7f08003c. The one missing value, 0x7f080032, is
    * abc_list_divider_mtrl_alpha in the static block.
    */
   public static final int abc_item_background_holo_dark = 0x7f08002f;

   public static final int abc_item_background_holo_light = 0x7f080030;

   public static final int abc_list_divider_material = 0x7f080031;

   public static final int abc_list_focused_holo = 0x7f080033;

   public static final int abc_list_longpressed_holo = 0x7f080034;

   public static final int abc_list_pressed_holo_dark = 0x7f080035;

   public static final int abc_list_pressed_holo_light = 0x7f080036;

   public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

   public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

   public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

   public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

   public static final int abc_list_selector_holo_dark = 0x7f08003b;

   public static final int abc_list_selector_holo_light = 0x7f08003c;

   /**
    * Fills 0x7f080042 to 0x7f080046, between abc_ratingbar_small_material (0x7f080041) and
    * abc_seekbar_thumb_material (0x7f080047) from the static block.
    */
   public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

   public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

   public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

   /**
    * These pairs sit next to the static-block IDs. For example, 0x7f08000c and 0x7f08000d follow
    * abc_btn_check_material_anim (0x7f08000b) and come before abc_btn_colored_material
    * (0x7f08000e).
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
   public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

   public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
   public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

   /**
    * Takes 0x7f080014 and 0x7f080015, just before abc_cab_background_internal_bg (0x7f080016).
    */
   public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

   /**
    * Mixed with the static block: after 0x7f08001e, the value 0x7f08001f is
    * abc_ic_commit_search_api_mtrl_alpha. After 0x7f080020, the values 0x7f080021 and 0x7f080022
    * are menu icons set there as well.
    */
   public static final int abc_ic_ab_back_material = 0x7f08001c;
   public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
   public static final int abc_ic_clear_material = 0x7f08001e;
   public static final int abc_ic_go_search_api_material = 0x7f080020;
   public static final int abc_ic_menu_overflow_material = 0x7f080023;

   public static final int abc_ic_search_api_material = 0x7f080027;
   public static final int abc_ic_star_black_16dp = 0x7f080028;
   public static final int abc_ic_star_black_36dp = 0x7f080029;
   public static final int abc_ic_star_black_48dp = 0x7f08002a;
   public static final int abc_ic_star_half_black_16dp = 0x7f08002b;
   public static final int abc_ic_star_half_black_36dp = 0x7f08002c;
   public static final int abc_ic_star_half_black_48dp = 0x7f08002d;
   public static final int abc_ic_voice_search_api_material = 0x7f08002e;

   /**
    * 0x7f080008 is the second value of the range, after abc_ab_share_pack_mtrl_alpha (0x7f080007).
    * 0x7f08005c on the next line is the last value, right after abc_textfield_search_material
    * (0x7f08005b).
    */
   public static final int abc_action_bar_item_background_material = 0x7f080008;
   public static final int abc_vector_test = 0x7f08005c;

   /**
    * Fills the one value 0x7f080019, between abc_cab_background_top_mtrl_alpha (0x7f080018) and
    * abc_dialog_material_background (0x7f08001a).
    */
   public static final int abc_control_background_material = 0x7f080019;

   public static final int btn_checkbox_checked_mtrl = 0x7f080086;
   public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080087;
   public static final int btn_checkbox_unchecked_mtrl = 0x7f080088;
   public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080089;

   /**
    * 0x7f08008a to 0x7f08008c, between the checkbox and radio runs, are not used by any field in
    * this class.
    */
   public static final int btn_radio_off_mtrl = 0x7f08008d;
   public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08008e;
   public static final int btn_radio_on_mtrl = 0x7f08008f;
   public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080090;

   /**
    * Runs without a gap from 0x7f080188 to 0x7f080193.
    */
   public static final int notification_action_background = 0x7f080188;
   public static final int notification_bg = 0x7f080189;
   public static final int notification_bg_low = 0x7f08018a;
   public static final int notification_bg_low_normal = 0x7f08018b;
   public static final int notification_bg_low_pressed = 0x7f08018c;
   public static final int notification_bg_normal = 0x7f08018d;
   public static final int notification_bg_normal_pressed = 0x7f08018e;
   public static final int notification_icon_background = 0x7f08018f;
   public static final int notification_template_icon_bg = 0x7f080190;
   public static final int notification_template_icon_low_bg = 0x7f080191;
   public static final int notification_tile_bg = 0x7f080192;
   public static final int notify_panel_notification_icon_bg = 0x7f080193;

   /**
    * The highest drawable IDs in this class, 0x7f0801ca and 0x7f0801cb.
    */
   public static final int tooltip_frame_dark = 0x7f0801ca;
   public static final int tooltip_frame_light = 0x7f0801cb;

   // Assigned here rather than inline, so these are not compile-time constants
   static {
      // Runs once, when the class is first initialized. No assignment reads another field, so
      // their order does not matter. A value changed here reaches readers without recompiling
      // them, since they read the field at run time.
      abc_ab_share_pack_mtrl_alpha = 0x7f080007;
      abc_btn_borderless_material = 0x7f080009;
      abc_btn_check_material = 0x7f08000a;
      abc_btn_check_material_anim = 0x7f08000b;
      abc_btn_colored_material = 0x7f08000e;
      abc_btn_default_mtrl_shape = 0x7f08000f;
      abc_btn_radio_material = 0x7f080010;
      abc_btn_radio_material_anim = 0x7f080011;
      abc_cab_background_internal_bg = 0x7f080016;
      abc_cab_background_top_material = 0x7f080017;
      abc_cab_background_top_mtrl_alpha = 0x7f080018;
      abc_dialog_material_background = 0x7f08001a;
      abc_edit_text_material = 0x7f08001b;
      abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
      abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
      abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
      abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
      abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
      abc_ic_menu_share_mtrl_alpha = 0x7f080026;
      abc_list_divider_mtrl_alpha = 0x7f080032;
      abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
      abc_popup_background_mtrl_mult = 0x7f08003e;
      abc_ratingbar_indicator_material = 0x7f08003f;
      abc_ratingbar_material = 0x7f080040;
      abc_ratingbar_small_material = 0x7f080041;
      abc_seekbar_thumb_material = 0x7f080047;
      abc_seekbar_tick_mark_material = 0x7f080048;
      abc_seekbar_track_material = 0x7f080049;
      abc_spinner_mtrl_am_alpha = 0x7f08004a;
      abc_spinner_textfield_background_material = 0x7f08004b;
      abc_switch_thumb_material = 0x7f08004c;
      abc_switch_track_mtrl_alpha = 0x7f08004d;
      abc_tab_indicator_material = 0x7f08004e;
      abc_text_cursor_material = 0x7f080050;
      abc_text_select_handle_left_mtrl_dark = 0x7f080051;
      abc_text_select_handle_left_mtrl_light = 0x7f080052;
      abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
      abc_text_select_handle_middle_mtrl_light = 0x7f080054;
      abc_text_select_handle_right_mtrl_dark = 0x7f080055;
      abc_text_select_handle_right_mtrl_light = 0x7f080056;
      abc_textfield_activated_mtrl_alpha = 0x7f080057;
      abc_textfield_default_mtrl_alpha = 0x7f080058;
      abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
      abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
      // The last assignment in the static block. Any field added above without a value needs a
      // line here, or compilation fails.
      abc_textfield_search_material = 0x7f08005b;
   }
}
