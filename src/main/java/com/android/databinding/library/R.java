package com.android.databinding.library;

public final class R {
    public static final class attr {
        public static final int font = 2130968932;
        public static final int fontProviderAuthority = 2130968934;
        public static final int fontProviderCerts = 2130968935;
        public static final int fontProviderFetchStrategy = 2130968936;
        public static final int fontProviderFetchTimeout = 2130968937;
        public static final int fontProviderPackage = 2130968938;
        public static final int fontProviderQuery = 2130968939;
        public static final int fontStyle = 2130968940;
        public static final int fontWeight = 2130968942;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131100155;
        public static final int notification_icon_bg_color = 2131100156;
        public static final int ripple_material_light = 2131100190;
        public static final int secondary_text_default_material_light = 2131100203;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165267;
        public static final int compat_button_inset_vertical_material = 2131165268;
        public static final int compat_button_padding_horizontal_material = 2131165269;
        public static final int compat_button_padding_vertical_material = 2131165270;
        public static final int compat_control_corner_material = 2131165271;
        public static final int notification_action_icon_size = 2131165526;
        public static final int notification_action_text_size = 2131165527;
        public static final int notification_big_circle_margin = 2131165528;
        public static final int notification_content_margin_start = 2131165529;
        public static final int notification_large_icon_height = 2131165530;
        public static final int notification_large_icon_width = 2131165531;
        public static final int notification_main_column_padding_top = 2131165532;
        public static final int notification_media_narrow_margin = 2131165533;
        public static final int notification_right_icon_size = 2131165534;
        public static final int notification_right_side_padding_top = 2131165535;
        public static final int notification_small_icon_background_padding = 2131165536;
        public static final int notification_small_icon_size_as_large = 2131165537;
        public static final int notification_subtext_size = 2131165538;
        public static final int notification_top_pad = 2131165539;
        public static final int notification_top_pad_large_text = 2131165540;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231027;
        public static final int notification_bg = 2131231028;
        public static final int notification_bg_low = 2131231029;
        public static final int notification_bg_low_normal = 2131231030;
        public static final int notification_bg_low_pressed = 2131231031;
        public static final int notification_bg_normal = 2131231032;
        public static final int notification_bg_normal_pressed = 2131231033;
        public static final int notification_icon_background = 2131231034;
        public static final int notification_template_icon_bg = 2131231035;
        public static final int notification_template_icon_low_bg = 2131231036;
        public static final int notification_tile_bg = 2131231037;
        public static final int notify_panel_notification_icon_bg = 2131231038;

        private drawable() {
        }
    }

    public static final class id {

        public static final int dataBinding;
        public static final int action_container = 2131361855;
        public static final int action_divider = 2131361857;
        public static final int action_image = 2131361858;
        public static final int action_text = 2131361864;
        public static final int actions = 2131361865;
        public static final int async = 2131361881;
        public static final int blocking = 2131361889;
        public static final int chronometer = 2131361940;
        public static final int forever = 2131362097;
        public static final int icon = 2131362132;
        public static final int icon_group = 2131362137;
        public static final int info = 2131362164;
        public static final int italic = 2131362171;
        public static final int line1 = 2131362239;
        public static final int line3 = 2131362240;
        public static final int normal = 2131362323;
        public static final int notification_background = 2131362325;
        public static final int notification_main_column = 2131362326;
        public static final int notification_main_column_container = 2131362327;
        public static final int right_icon = 2131362429;
        public static final int right_side = 2131362431;
        public static final int text = 2131362571;
        public static final int text2 = 2131362572;
        public static final int time = 2131362590;
        public static final int title = 2131362593;

        static {
            dataBinding = 2131362004;
        }

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558575;
        public static final int notification_action_tombstone = 2131558576;
        public static final int notification_template_custom_big = 2131558583;
        public static final int notification_template_icon_group = 2131558584;
        public static final int notification_template_part_chronometer = 2131558588;
        public static final int notification_template_part_time = 2131558589;

        private layout() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131820701;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886459;
        public static final int TextAppearance_Compat_Notification_Info = 2131886460;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886462;
        public static final int TextAppearance_Compat_Notification_Time = 2131886465;
        public static final int TextAppearance_Compat_Notification_Title = 2131886467;
        public static final int Widget_Compat_NotificationActionContainer = 2131886644;
        public static final int Widget_Compat_NotificationActionText = 2131886645;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968939};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968932, 2130968940, 2130968941, 2130968942, 2130969556};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }

    private R() {
    }
}
