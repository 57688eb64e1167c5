package com.dorvira.alyac.trigger;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
    
        public static final int font=0x7f0400ec;
        public static final int fontProviderAuthority=0x7f0400ee;
        public static final int fontProviderCerts=0x7f0400ef;
        public static final int fontProviderFetchStrategy=0x7f0400f0;
        public static final int fontProviderFetchTimeout=0x7f0400f1;
        public static final int fontProviderPackage=0x7f0400f2;
        public static final int fontProviderQuery=0x7f0400f3;
        public static final int fontStyle=0x7f0400f4;
        public static final int fontWeight=0x7f0400f5;
    }

    public static final class bool {
        private bool() {}
    
        public static final int abc_action_bar_embed_tabs=0x7f050000;
    }

    public static final class color {
        private color() {}
    
        public static final int notification_action_color_filter=0x7f060101;
        public static final int notification_icon_bg_color=0x7f060102;
        public static final int notification_material_background_media_default_color=0x7f060103;
        public static final int primary_text_default_material_dark=0x7f060109;
        public static final int ripple_material_light=0x7f06010e;
        public static final int secondary_text_default_material_dark=0x7f060122;
        public static final int secondary_text_default_material_light=0x7f060123;
    }

    public static final class dimen {
        private dimen() {}
    
        public static final int compat_button_inset_horizontal_material=0x7f07005f;
        public static final int compat_button_inset_vertical_material=0x7f070060;
        public static final int compat_button_padding_horizontal_material=0x7f070061;
        public static final int compat_button_padding_vertical_material=0x7f070062;
        public static final int compat_control_corner_material=0x7f070063;
        public static final int notification_action_icon_size=0x7f0700a5;
        public static final int notification_action_text_size=0x7f0700a6;
        public static final int notification_big_circle_margin=0x7f0700a7;
        public static final int notification_content_margin_start=0x7f0700a8;
        public static final int notification_large_icon_height=0x7f0700a9;
        public static final int notification_large_icon_width=0x7f0700aa;
        public static final int notification_main_column_padding_top=0x7f0700ab;
        public static final int notification_media_narrow_margin=0x7f0700ac;
        public static final int notification_right_icon_size=0x7f0700ad;
        public static final int notification_right_side_padding_top=0x7f0700ae;
        public static final int notification_small_icon_background_padding=0x7f0700af;
        public static final int notification_small_icon_size_as_large=0x7f0700b0;
        public static final int notification_subtext_size=0x7f0700b1;
        public static final int notification_top_pad=0x7f0700b2;
        public static final int notification_top_pad_large_text=0x7f0700b3;
    }

    public static final class drawable {
        private drawable() {}
    
        public static final int notification_action_background=0x7f08020d;
        public static final int notification_bg=0x7f08020e;
        public static final int notification_bg_low=0x7f08020f;
        public static final int notification_bg_low_normal=0x7f080210;
        public static final int notification_bg_low_pressed=0x7f080211;
        public static final int notification_bg_normal=0x7f080212;
        public static final int notification_bg_normal_pressed=0x7f080213;
        public static final int notification_icon_background=0x7f080215;
        public static final int notification_template_icon_bg=0x7f080217;
        public static final int notification_template_icon_low_bg=0x7f080218;
        public static final int notification_tile_bg=0x7f080219;
        public static final int notify_panel_notification_icon_bg=0x7f08021a;

        
    }

    public static final class id {
        private id() {}
    
        public static final int action0=0x7f09000a;
        public static final int action_container=0x7f090012;
        public static final int action_divider=0x7f090014;
        public static final int action_image=0x7f090015;
        public static final int action_text=0x7f09001b;
        public static final int actions=0x7f09001c;
        public static final int async=0x7f090032;
        public static final int blocking=0x7f09003d;
        public static final int cancel_action=0x7f0900b8;
        public static final int chronometer=0x7f0900cd;
        public static final int end_padder=0x7f09012e;
        public static final int forever=0x7f09014a;
        public static final int icon=0x7f090171;
        public static final int icon_group=0x7f090173;
        public static final int info=0x7f09017e;
        public static final int italic=0x7f090184;
        public static final int line1=0x7f09022f;
        public static final int line3=0x7f090230;
        public static final int media_actions=0x7f09029a;
        public static final int normal=0x7f0902b8;
        public static final int notification_background=0x7f0902bf;
        public static final int notification_main_column=0x7f0902c0;
        public static final int notification_main_column_container=0x7f0902c1;
        public static final int right_icon=0x7f090313;
        public static final int right_side=0x7f090314;
        public static final int status_bar_latest_event_content=0x7f09038a;
        public static final int text=0x7f0903a2;
        public static final int text2=0x7f0903a4;
        public static final int time=0x7f0903ae;
        public static final int title=0x7f0903af;
    }

    public static final class integer {
        private integer() {}
    
        public static final int cancel_button_image_alpha=0x7f0a0004;
        public static final int status_bar_notification_info_maxnum=0x7f0a000a;
    }

    public static final class layout {
        private layout() {}
    
        public static final int notification_action=0x7f0b00e5;
        public static final int notification_action_tombstone=0x7f0b00e6;
        public static final int notification_media_action=0x7f0b00e9;
        public static final int notification_media_cancel_action=0x7f0b00ea;
        public static final int notification_template_big_media=0x7f0b00ec;
        public static final int notification_template_big_media_custom=0x7f0b00ed;
        public static final int notification_template_big_media_narrow=0x7f0b00ee;
        public static final int notification_template_big_media_narrow_custom=0x7f0b00ef;
        public static final int notification_template_custom_big=0x7f0b00f0;
        public static final int notification_template_icon_group=0x7f0b00f1;
        public static final int notification_template_lines_media=0x7f0b00f2;
        public static final int notification_template_media=0x7f0b00f3;
        public static final int notification_template_media_custom=0x7f0b00f4;
        public static final int notification_template_part_chronometer=0x7f0b00f5;
        public static final int notification_template_part_time=0x7f0b00f6;
    }

    public static final class string {
        private string() {}
    
        public static final int app_name=0x7f0e0304;
        public static final int punctuations=0x7f0e03d5;
        public static final int status_bar_notification_info_overflow=0x7f0e03ec;
    }

    public static final class style {
        private style() {}
    
        public static final int TextAppearance_Compat_Notification=0x7f0f0111;
        public static final int TextAppearance_Compat_Notification_Info=0x7f0f0112;
        public static final int TextAppearance_Compat_Notification_Info_Media=0x7f0f0113;
        public static final int TextAppearance_Compat_Notification_Line2=0x7f0f0114;
        public static final int TextAppearance_Compat_Notification_Line2_Media=0x7f0f0115;
        public static final int TextAppearance_Compat_Notification_Media=0x7f0f0116;
        public static final int TextAppearance_Compat_Notification_Time=0x7f0f0117;
        public static final int TextAppearance_Compat_Notification_Time_Media=0x7f0f0118;
        public static final int TextAppearance_Compat_Notification_Title=0x7f0f0119;
        public static final int TextAppearance_Compat_Notification_Title_Media=0x7f0f011a;
        public static final int Widget_Compat_NotificationActionContainer=0x7f0f01a6;
        public static final int Widget_Compat_NotificationActionText=0x7f0f01a7;
    }

    public static final class styleable {
        private styleable() {}
    
        public static final int[] FontFamily={ 0x7f0400ee, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f0400f3 };
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=1;
        public static final int FontFamily_fontProviderFetchStrategy=2;
        public static final int FontFamily_fontProviderFetchTimeout=3;
        public static final int FontFamily_fontProviderPackage=4;
        public static final int FontFamily_fontProviderQuery=5;
        public static final int[] FontFamilyFont={ 0x7f0400ec, 0x7f0400f4, 0x7f0400f5 };
        public static final int FontFamilyFont_font=0;
        public static final int FontFamilyFont_fontStyle=1;
        public static final int FontFamilyFont_fontWeight=2;
    }

}
