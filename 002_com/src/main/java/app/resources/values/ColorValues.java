/*
 * Declares one int resource id per named color as a public static final field, so other code can
 * refer to each color by name instead of by number. The values rise strictly in declaration order
 * with no repeats, but they are not contiguous: runs of values are skipped between groups. Most
 * fields get their value in the declaration and are compile-time constants. Nine are blank finals
 * declared without a value and assigned in the static initializer at the end, which changes how
 * they are compiled and when their values are read.
 */
package app.resources.values;

/**
 * Resource ids of colors.
 */
public final class ColorValues {

    /**
     * Declarations wrapped over two lines are ordinary constants like the single-line ones; only
     * the formatting differs.
     */
    public static final int
            abc_background_cache_hint_selector_material_dark = 0x7f050001;
    public static final int
            abc_background_cache_hint_selector_material_light = 0x7f050002;
    public static final int abc_btn_colored_borderless_text_material = 0x7f050003;
    public static final int abc_btn_colored_text_material = 0x7f050004;
    public static final int abc_color_highlight_material = 0x7f050005;
    public static final int abc_hint_foreground_material_dark = 0x7f050006;
    public static final int abc_hint_foreground_material_light = 0x7f050007;
    public static final int abc_input_method_navigation_guard = 0x7f050008;
    public static final int
            abc_primary_text_disable_only_material_dark = 0x7f050009;
    public static final int
            abc_primary_text_disable_only_material_light = 0x7f05000a;
    public static final int abc_primary_text_material_dark = 0x7f05000b;
    public static final int abc_primary_text_material_light = 0x7f05000c;
    public static final int abc_search_url_text = 0x7f05000d;
    public static final int abc_search_url_text_normal = 0x7f05000e;
    public static final int abc_search_url_text_pressed = 0x7f05000f;
    public static final int abc_search_url_text_selected = 0x7f050010;
    public static final int abc_secondary_text_material_dark = 0x7f050011;
    public static final int abc_secondary_text_material_light = 0x7f050012;
    public static final int abc_tint_btn_checkable = 0x7f050013;
    public static final int abc_tint_default = 0x7f050014;
    public static final int abc_tint_edittext = 0x7f050015;
    public static final int abc_tint_seek_thumb = 0x7f050016;
    public static final int abc_tint_spinner = 0x7f050017;
    public static final int abc_tint_switch_thumb = 0x7f050018;
    public static final int abc_tint_switch_track = 0x7f050019;
    public static final int accent_material_dark = 0x7f05001a;
    public static final int accent_material_light = 0x7f05001b;
    /**
     * The value jumps here from the previous field, and similar jumps recur below; nothing in this
     * class depends on the values being contiguous, only on each being distinct.
     */
    public static final int background_floating_material_dark = 0x7f050020;
    public static final int background_floating_material_light = 0x7f050021;
    public static final int background_material_dark = 0x7f050022;
    public static final int background_material_light = 0x7f050023;
    public static final int bright_foreground_disabled_material_dark = 0x7f050029;
    public static final int bright_foreground_disabled_material_light = 0x7f05002a;
    public static final int bright_foreground_inverse_material_dark = 0x7f05002b;
    public static final int bright_foreground_inverse_material_light = 0x7f05002c;
    public static final int bright_foreground_material_dark = 0x7f05002d;
    public static final int bright_foreground_material_light = 0x7f05002e;
    public static final int button_material_dark = 0x7f050031;
    public static final int button_material_light = 0x7f050032;
    /**
     * Has no initializer, so the static block must assign it exactly once, or compilation fails.
     * As a blank final it is not a constant variable: javac does not inline it into other classes,
     * and it cannot be used as a switch case label or annotation value, unlike design_error below.
     */
    public static final int design_bottom_navigation_shadow_color;
    /**
     * Its value falls between the values the static block gives
     * design_bottom_navigation_shadow_color and design_fab_shadow_end_color, so the inline and
     * block-assigned fields together keep the ascending order.
     */
    public static final int design_error = 0x7f05004a;
    public static final int design_fab_shadow_end_color;
    public static final int design_fab_shadow_mid_color;
    public static final int design_fab_shadow_start_color;
    public static final int design_fab_stroke_end_inner_color;
    public static final int design_fab_stroke_end_outer_color;
    public static final int design_fab_stroke_top_inner_color;
    public static final int design_fab_stroke_top_outer_color;
    public static final int design_snackbar_background_color = 0x7f050052;
    public static final int design_textinput_error_color_dark = 0x7f050053;
    /**
     * Another blank final; the value the static block assigns it sits between
     * design_textinput_error_color_dark and design_tint_password_toggle.
     */
    public static final int design_textinput_error_color_light;
    public static final int design_tint_password_toggle = 0x7f050055;
    public static final int dim_foreground_disabled_material_dark = 0x7f050056;
    public static final int dim_foreground_disabled_material_light = 0x7f050057;
    public static final int dim_foreground_material_dark = 0x7f050058;
    public static final int dim_foreground_material_light = 0x7f050059;
    public static final int foreground_material_dark = 0x7f05005b;
    public static final int foreground_material_light = 0x7f05005c;
    public static final int highlighted_text_material_dark = 0x7f050062;
    public static final int highlighted_text_material_light = 0x7f050063;
    public static final int material_blue_grey_800 = 0x7f050066;
    public static final int material_blue_grey_900 = 0x7f050067;
    public static final int material_blue_grey_950 = 0x7f050068;
    public static final int material_deep_teal_200 = 0x7f050069;
    public static final int material_deep_teal_500 = 0x7f05006a;
    public static final int material_grey_100 = 0x7f05006b;
    public static final int material_grey_300 = 0x7f05006c;
    public static final int material_grey_50 = 0x7f05006d;
    public static final int material_grey_600 = 0x7f05006e;
    public static final int material_grey_800 = 0x7f05006f;
    public static final int material_grey_850 = 0x7f050070;
    public static final int material_grey_900 = 0x7f050071;
    public static final int notification_action_color_filter = 0x7f050073;
    public static final int notification_icon_bg_color = 0x7f050074;
    public static final int notification_material_background_media_default_color = 0x7f050075;
    public static final int primary_dark_material_dark = 0x7f050076;
    public static final int primary_dark_material_light = 0x7f050077;
    public static final int primary_material_dark = 0x7f050078;
    public static final int primary_material_light = 0x7f050079;
    public static final int primary_text_default_material_dark = 0x7f05007a;
    public static final int primary_text_default_material_light = 0x7f05007b;
    public static final int primary_text_disabled_material_dark = 0x7f05007c;
    public static final int primary_text_disabled_material_light = 0x7f05007d;
    public static final int ripple_material_dark = 0x7f05007f;
    public static final int ripple_material_light = 0x7f050080;
    public static final int secondary_text_default_material_dark = 0x7f050081;
    public static final int secondary_text_default_material_light = 0x7f050082;
    public static final int secondary_text_disabled_material_dark = 0x7f050083;
    public static final int secondary_text_disabled_material_light = 0x7f050084;
    public static final int switch_thumb_disabled_material_dark = 0x7f050086;
    public static final int switch_thumb_disabled_material_light = 0x7f050087;
    public static final int switch_thumb_material_dark = 0x7f050088;
    public static final int switch_thumb_material_light = 0x7f050089;
    public static final int switch_thumb_normal_material_dark = 0x7f05008a;
    public static final int switch_thumb_normal_material_light = 0x7f05008b;

    static {
        // Runs once, when the class is initialized and before any outside code can read these nine
        // fields; the assignments may come in any order because none depends on another.
        design_bottom_navigation_shadow_color = 0x7f050049;
        design_fab_shadow_end_color = 0x7f05004b;
        design_fab_shadow_mid_color = 0x7f05004c;
        design_fab_shadow_start_color = 0x7f05004d;
        design_fab_stroke_end_inner_color = 0x7f05004e;
        design_fab_stroke_end_outer_color = 0x7f05004f;
        design_fab_stroke_top_inner_color = 0x7f050050;
        design_fab_stroke_top_outer_color = 0x7f050051;
        // The last blank final: any new field declared without an initializer needs its assignment
        // added to this block as well.
        design_textinput_error_color_light = 0x7f050054;
    }
}
