/*
 * Holds Android dimension resource IDs as int constants, so code can name a dimension by field
 * instead of by raw number. Some fields are set where they are declared and so are compile-time
 * constants. The rest are blank finals that the static block at the end sets once, while the class
 * is initialized. Every value shares the prefix 0x7f07 and differs in the low 16 bits. The two
 * ways of declaring are interleaved, so one ID range is spread over both places.
 */
package app.resources;

/**
 * Android app resource dimension IDs.
 */
public final class DimenIds {

   public static final int abc_action_bar_default_height_material = 0x7f07004a;

   /**
    * A blank final: it has no value here, and the static block must assign it exactly once or the
    * class will not compile. Readers fetch it at run time, and the first read triggers this
    * class's initialization. Because it is not a constant expression, it cannot be a switch case
    * label or an annotation element value.
    */
   public static final int abc_action_bar_stacked_max_height;

   public static final int abc_action_bar_stacked_tab_max_width;

   public static final int abc_button_padding_horizontal_material = 0x7f07005c;

   public static final int abc_cascading_menus_min_smallest_width;

   public static final int abc_config_prefDialogWidth;

   public static final int abc_dropdownitem_icon_width;

   public static final int abc_dropdownitem_text_padding_left;

   public static final int abc_search_view_preferred_height;

   public static final int abc_search_view_preferred_width;


   /**
    * The tooltip IDs run without a gap from 0x7f0701a9 to 0x7f0701b0 across both styles. Here a9,
    * aa, ab and ae are inline, and ac, ad, af and b0 are set in the static block. A new or moved
    * ID must not reuse any of these values.
    */
   public static final int tooltip_corner_radius = 0x7f0701a9;

   public static final int tooltip_horizontal_padding = 0x7f0701aa;

   public static final int tooltip_margin = 0x7f0701ab;

   /**
    * Set to 0x7f0701ac in the static block, between tooltip_margin (0x7f0701ab) and
    * tooltip_vertical_padding (0x7f0701ae).
    */
   public static final int tooltip_precise_anchor_extra_offset;

   public static final int tooltip_precise_anchor_threshold;

   public static final int tooltip_vertical_padding = 0x7f0701ae;

   public static final int tooltip_y_offset_non_touch;

   /**
    * Gets 0x7f0701b0 in the static block, the highest value in this class.
    */
   public static final int tooltip_y_offset_touch;

   /* ================================== Group ====================================== */

   public static final int abc_action_bar_content_inset_material = 0x7f070048;
   public static final int abc_action_bar_content_inset_with_nav = 0x7f070049;
   public static final int abc_action_bar_default_padding_end_material = 0x7f07004b;
   public static final int abc_action_bar_default_padding_start_material = 0x7f07004c;
   public static final int abc_action_bar_elevation_material = 0x7f07004d;
   public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07004e;
   public static final int abc_action_bar_overflow_padding_end_material = 0x7f07004f;
   public static final int abc_action_bar_overflow_padding_start_material = 0x7f070050;
   public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070053;
   public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070054;
   public static final int abc_action_button_min_height_material = 0x7f070055;
   public static final int abc_action_button_min_width_material = 0x7f070056;
   public static final int abc_action_button_min_width_overflow_material = 0x7f070057;
   public static final int abc_alert_dialog_button_bar_height = 0x7f070058;
   public static final int abc_alert_dialog_button_dimen = 0x7f070059;
   public static final int abc_button_inset_horizontal_material = 0x7f07005a;
   public static final int abc_button_inset_vertical_material = 0x7f07005b;
   public static final int abc_button_padding_vertical_material = 0x7f07005d;
   public static final int abc_control_corner_material = 0x7f070060;
   public static final int abc_control_inset_material = 0x7f070061;
   public static final int abc_control_padding_material = 0x7f070062;
   public static final int abc_dialog_corner_radius_material = 0x7f070063;
   public static final int abc_dialog_fixed_height_major = 0x7f070064;
   public static final int abc_dialog_fixed_height_minor = 0x7f070065;
   public static final int abc_dialog_fixed_width_major = 0x7f070066;
   public static final int abc_dialog_fixed_width_minor = 0x7f070067;
   public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070068;
   public static final int abc_dialog_list_padding_top_no_title = 0x7f070069;
   public static final int abc_dialog_min_width_major = 0x7f07006a;
   public static final int abc_dialog_min_width_minor = 0x7f07006b;
   public static final int abc_dialog_padding_material = 0x7f07006c;
   public static final int abc_dialog_padding_top_material = 0x7f07006d;
   public static final int abc_dialog_title_divider_material = 0x7f07006e;
   public static final int abc_disabled_alpha_material_dark = 0x7f07006f;
   public static final int abc_disabled_alpha_material_light = 0x7f070070;
   public static final int abc_dropdownitem_text_padding_right = 0x7f070073;
   public static final int abc_edit_text_inset_bottom_material = 0x7f070074;
   public static final int abc_edit_text_inset_horizontal_material = 0x7f070075;
   public static final int abc_edit_text_inset_top_material = 0x7f070076;
   public static final int abc_floating_window_z = 0x7f070077;
   public static final int abc_list_item_height_large_material = 0x7f070078;
   public static final int abc_list_item_height_material = 0x7f070079;
   public static final int abc_list_item_height_small_material = 0x7f07007a;
   public static final int abc_list_item_padding_horizontal_material = 0x7f07007b;
   public static final int abc_panel_menu_list_width = 0x7f07007c;
   public static final int abc_progress_bar_height_material = 0x7f07007d;
   public static final int abc_seekbar_track_background_height_material = 0x7f070080;
   public static final int abc_seekbar_track_progress_height_material = 0x7f070081;
   public static final int abc_select_dialog_padding_start_material = 0x7f070082;
   public static final int abc_switch_padding = 0x7f070083;
   public static final int abc_text_size_body_1_material = 0x7f070084;
   public static final int abc_text_size_body_2_material = 0x7f070085;
   public static final int abc_text_size_button_material = 0x7f070086;
   public static final int abc_text_size_caption_material = 0x7f070087;
   public static final int abc_text_size_display_1_material = 0x7f070088;
   public static final int abc_text_size_display_2_material = 0x7f070089;
   public static final int abc_text_size_display_3_material = 0x7f07008a;
   public static final int abc_text_size_display_4_material = 0x7f07008b;
   public static final int abc_text_size_headline_material = 0x7f07008c;
   public static final int abc_text_size_large_material = 0x7f07008d;
   public static final int abc_text_size_medium_material = 0x7f07008e;
   public static final int abc_text_size_menu_header_material = 0x7f07008f;
   public static final int abc_text_size_menu_material = 0x7f070090;
   public static final int abc_text_size_small_material = 0x7f070091;
   public static final int abc_text_size_subhead_material = 0x7f070092;
   public static final int abc_text_size_subtitle_material_toolbar = 0x7f070093;
   public static final int abc_text_size_title_material = 0x7f070094;
   public static final int abc_text_size_title_material_toolbar = 0x7f070095;
   /**
    * The jump from 0x7f070095 to 0x7f0700a0 is not filled by any field in this class. No field
    * here uses 0x7f070096 through 0x7f07009f.
    */
   public static final int compat_button_inset_horizontal_material = 0x7f0700a0;
   public static final int compat_button_inset_vertical_material = 0x7f0700a1;
   public static final int compat_button_padding_horizontal_material = 0x7f0700a2;
   public static final int compat_button_padding_vertical_material = 0x7f0700a3;
   public static final int compat_control_corner_material = 0x7f0700a4;
   public static final int compat_notification_large_icon_max_height = 0x7f0700a5;
   public static final int compat_notification_large_icon_max_width = 0x7f0700a6;
   /**
    * Jumps again, from 0x7f0700a3 to 0x7f0700d8, with no field of this class in between.
    */
   public static final int disabled_alpha_material_dark = 0x7f0700d8;
   public static final int disabled_alpha_material_light = 0x7f0700d9;
   public static final int highlight_alpha_material_colored = 0x7f0700f1;
   public static final int highlight_alpha_material_dark = 0x7f0700f2;
   public static final int highlight_alpha_material_light = 0x7f0700f3;
   public static final int hint_alpha_material_dark = 0x7f0700f4;
   public static final int hint_alpha_material_light = 0x7f0700f5;
   public static final int hint_pressed_alpha_material_dark = 0x7f0700f6;
   public static final int hint_pressed_alpha_material_light = 0x7f0700f7;

   /**
    * Runs without a gap from 0x7f070194 to 0x7f0701a2, right below the tooltip range that starts
    * at 0x7f0701a9.
    */
   public static final int notification_action_icon_size = 0x7f070194;
   public static final int notification_action_text_size = 0x7f070195;
   public static final int notification_big_circle_margin = 0x7f070196;
   public static final int notification_content_margin_start = 0x7f070197;
   public static final int notification_large_icon_height = 0x7f070198;
   public static final int notification_large_icon_width = 0x7f070199;
   public static final int notification_main_column_padding_top = 0x7f07019a;
   public static final int notification_media_narrow_margin = 0x7f07019b;
   public static final int notification_right_icon_size = 0x7f07019c;
   public static final int notification_right_side_padding_top = 0x7f07019d;
   public static final int notification_small_icon_background_padding = 0x7f07019e;
   public static final int notification_small_icon_size_as_large = 0x7f07019f;
   public static final int notification_subtext_size = 0x7f0701a0;
   public static final int notification_top_pad = 0x7f0701a1;
   public static final int notification_top_pad_large_text = 0x7f0701a2;

   // Assigned here rather than inline, so these are not compile-time constants
   static {
      // Runs once, during class initialization. None of these assignments reads another field, so
      // their order does not matter. Each value is read at run time instead of being inlined, so
      // changing one here needs only this class recompiled.
      abc_action_bar_stacked_max_height = 0x7f070051;
      abc_action_bar_stacked_tab_max_width = 0x7f070052;
      abc_cascading_menus_min_smallest_width = 0x7f07005e;
      abc_config_prefDialogWidth = 0x7f07005f;
      abc_dropdownitem_icon_width = 0x7f070071;
      abc_dropdownitem_text_padding_left = 0x7f070072;
      abc_search_view_preferred_height = 0x7f07007e;
      abc_search_view_preferred_width = 0x7f07007f;
      tooltip_precise_anchor_extra_offset = 0x7f0701ac;
      tooltip_precise_anchor_threshold = 0x7f0701ad;
      tooltip_y_offset_non_touch = 0x7f0701af;
      // This is the last assignment. A field added as a blank final above needs its own line in
      // this block.
      tooltip_y_offset_touch = 0x7f0701b0;
   }
}
