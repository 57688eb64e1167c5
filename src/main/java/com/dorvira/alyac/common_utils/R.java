package com.dorvira.alyac.common_utils;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int font = 2130968812;
        public static final int fontProviderAuthority = 2130968814;
        public static final int fontProviderCerts = 2130968815;
        public static final int fontProviderFetchStrategy = 2130968816;
        public static final int fontProviderFetchTimeout = 2130968817;
        public static final int fontProviderPackage = 2130968818;
        public static final int fontProviderQuery = 2130968819;
        public static final int fontStyle = 2130968820;
        public static final int fontWeight = 2130968821;
    }

    public static final class bool {
        private bool() {
        }

        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static final int notification_action_color_filter = 2131099905;
        public static final int notification_icon_bg_color = 2131099906;
        public static final int notification_material_background_media_default_color = 2131099907;
        public static final int primary_text_default_material_dark = 2131099913;
        public static final int ripple_material_light = 2131099918;
        public static final int secondary_text_default_material_dark = 2131099938;
        public static final int secondary_text_default_material_light = 2131099939;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int compat_button_inset_horizontal_material = 2131165279;
        public static final int compat_button_inset_vertical_material = 2131165280;
        public static final int compat_button_padding_horizontal_material = 2131165281;
        public static final int compat_button_padding_vertical_material = 2131165282;
        public static final int compat_control_corner_material = 2131165283;
        public static final int notification_action_icon_size = 2131165349;
        public static final int notification_action_text_size = 2131165350;
        public static final int notification_big_circle_margin = 2131165351;
        public static final int notification_content_margin_start = 2131165352;
        public static final int notification_large_icon_height = 2131165353;
        public static final int notification_large_icon_width = 2131165354;
        public static final int notification_main_column_padding_top = 2131165355;
        public static final int notification_media_narrow_margin = 2131165356;
        public static final int notification_right_icon_size = 2131165357;
        public static final int notification_right_side_padding_top = 2131165358;
        public static final int notification_small_icon_background_padding = 2131165359;
        public static final int notification_small_icon_size_as_large = 2131165360;
        public static final int notification_subtext_size = 2131165361;
        public static final int notification_top_pad = 2131165362;
        public static final int notification_top_pad_large_text = 2131165363;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int notification_action_background = 2131231245;
        public static final int notification_bg = 2131231246;
        public static final int notification_bg_low = 2131231247;
        public static final int notification_bg_low_normal = 2131231248;
        public static final int notification_bg_low_pressed = 2131231249;
        public static final int notification_bg_normal = 2131231250;
        public static final int notification_bg_normal_pressed = 2131231251;
        public static final int notification_icon_background = 2131231253;
        public static final int notification_template_icon_bg = 2131231255;
        public static final int notification_template_icon_low_bg = 2131231256;
        public static final int notification_tile_bg = 2131231257;
        public static final int notify_panel_notification_icon_bg = 2131231258;
    }

    public static final class id {
        private id() {
        }

        public static final int action0 = 2131296266;
        public static final int action_container = 2131296274;
        public static final int action_divider = 2131296276;
        public static final int action_image = 2131296277;
        public static final int action_text = 2131296283;
        public static final int actions = 2131296284;
        public static final int async = 2131296306;
        public static final int blocking = 2131296317;
        public static final int cancel_action = 2131296440;
        public static final int chronometer = 2131296461;
        public static final int end_padder = 2131296558;
        public static final int forever = 2131296586;
        public static final int icon = 2131296625;
        public static final int icon_group = 2131296627;
        public static final int info = 2131296638;
        public static final int italic = 2131296644;
        public static final int line1 = 2131296815;
        public static final int line3 = 2131296816;
        public static final int media_actions = 2131296922;
        public static final int normal = 2131296952;
        public static final int notification_background = 2131296959;
        public static final int notification_main_column = 2131296960;
        public static final int notification_main_column_container = 2131296961;
        public static final int right_icon = 2131297043;
        public static final int right_side = 2131297044;
        public static final int status_bar_latest_event_content = 2131297162;
        public static final int text = 2131297186;
        public static final int text2 = 2131297188;
        public static final int time = 2131297198;
        public static final int title = 2131297199;
    }

    public static final class integer {
        private integer() {
        }

        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class layout {
        private layout() {
        }

        public static final int notification_action = 2131427557;
        public static final int notification_action_tombstone = 2131427558;
        public static final int notification_media_action = 2131427561;
        public static final int notification_media_cancel_action = 2131427562;
        public static final int notification_template_big_media = 2131427564;
        public static final int notification_template_big_media_custom = 2131427565;
        public static final int notification_template_big_media_narrow = 2131427566;
        public static final int notification_template_big_media_narrow_custom = 2131427567;
        public static final int notification_template_custom_big = 2131427568;
        public static final int notification_template_icon_group = 2131427569;
        public static final int notification_template_lines_media = 2131427570;
        public static final int notification_template_media = 2131427571;
        public static final int notification_template_media_custom = 2131427572;
        public static final int notification_template_part_chronometer = 2131427573;
        public static final int notification_template_part_time = 2131427574;
    }

    public static final class string {
        public static final int punctuations = 2131624917;
        private string() {
        }

        public static final int status_bar_notification_info_overflow = 2131624940;
    }

    public static final class style {
        private style() {
        }

        public static final int TextAppearance_Compat_Notification = 2131689745;
        public static final int TextAppearance_Compat_Notification_Info = 2131689746;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689747;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689748;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689749;
        public static final int TextAppearance_Compat_Notification_Media = 2131689750;
        public static final int TextAppearance_Compat_Notification_Time = 2131689751;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689752;
        public static final int TextAppearance_Compat_Notification_Title = 2131689753;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689754;
        public static final int Widget_Compat_NotificationActionContainer = 2131689894;
        public static final int Widget_Compat_NotificationActionText = 2131689895;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] FontFamily = new int[]{2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{2130968812, 2130968820, 2130968821};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
    }
}
