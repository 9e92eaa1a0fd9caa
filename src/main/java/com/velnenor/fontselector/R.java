package com.velnenor.fontselector;

/* AUTO-GENERATED FILE.  DO NOT MODIFY. */
public final class R {

	public static final class id{
		public static final int main_fragment             = 0x7f080000;
		public static final int adjust_height             = 0x7f080001;
		public static final int adjust_width              = 0x7f080002;
		public static final int none                      = 0x7f080003;
		public static final int sample_japanese_text      = 0x7f080004;
		public static final int sample_alphabet_txt       = 0x7f080005;
		public static final int body_text                 = 0x7f080006;
		public static final int titleTextView             = 0x7f080007;
		public static final int radiobutton               = 0x7f080008;
	}

	public static final class dimen{
		public static final int preference_item_padding_inner = 0x7f070000;
		public static final int preference_item_padding_side = 0x7f070001;
		public static final int preference_widget_width   = 0x7f070002;
	}

	public static final class color{
		public static final int confirmation_dialog_sample_background = 0x7f060000;
	}

	public static final class style{
		public static final int SettingsTheme             = 0x7f0a0000;
	}

	public static final class string{
		public static final int auth_google_play_services_client_facebook_display_name = 0x7f05000b;
		public static final int auth_google_play_services_client_google_display_name = 0x7f05000c;
		public static final int common_google_play_services_unknown_issue = 0x7f050000;
		public static final int font_selector_change_warning_txt = 0x7f050001;
		public static final int font_selector_dialog_body_txt = 0x7f050002;
		public static final int font_selector_dialog_button_reboot_txt = 0x7f050003;
		public static final int font_selector_dialog_sample_txt = 0x7f050004;
		public static final int font_selector_title_txt   = 0x7f050005;
		public static final int font_name_somcbabypop_eb_txt = 0x7f050006;
		public static final int font_name_somchumming_m_txt = 0x7f050007;
		public static final int font_name_somcmanyogyosho_e_txt = 0x7f050008;
		public static final int font_name_somcudgothic_regular_txt = 0x7f050009;
		public static final int font_name_somcudkakugoc80_r_txt = 0x7f05000a;
		public static final int font_selector_app_name_txt = 0x7f05000d;
		public static final int font_selector_dialog_sample_alphanumeric_txt = 0x7f05000e;
	}

	public static final class xml{
		public static final int preference_screen         = 0x7f030000;
	}

	public static final class integer{
		public static final int google_play_services_version = 0x7f090000;
	}

	public static final class attr{
		public static final int imageAspectRatioAdjust    = 0x7f010000;
		public static final int imageAspectRatio          = 0x7f010001;
		public static final int circleCrop                = 0x7f010002;
	}

	public static final class raw{
		public static final int gtm_analytics             = 0x7f040000;
		public static final int gtm_empty_container       = 0x7f040001;
	}

	public static final class layout{
		public static final int confirmation_dialog_body  = 0x7f020000;
		public static final int confirmation_dialog_title = 0x7f020001;
		public static final int custom_font_typeface_preference = 0x7f020002;
	}

	public static final class styleable{
		public static final int[] LoadingImageView        = { 0x7f010000, 0x7f010001, 0x7f010002 };
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_circleCrop = 2;
	}
}
