package com.zenrivo.tinyjack.full;

public final class R {

    public static final class anim {
        public static final int fadein = 2130968576;
        public static final int fadeout = 2130968577;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int zxinglib_possible_result_points = 2131099654;
        public static final int zxinglib_result_image_border = 2131099655;
        public static final int zxinglib_result_points = 2131099656;
        public static final int zxinglib_result_view = 2131099653;
        public static final int zxinglib_status_text = 2131099648;
        public static final int zxinglib_transparent = 2131099649;
        public static final int zxinglib_viewfinder_frame = 2131099650;
        public static final int zxinglib_viewfinder_laser = 2131099651;
        public static final int zxinglib_viewfinder_mask = 2131099652;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
    }

    public static final class id {
        public static final int adView = 2131165191;
        public static final int xmllayoutRenderSurfaceView = 2131165190;
        public static final int zxinglib_auto_focus = 2131165184;
        public static final int zxinglib_decode = 2131165185;
        public static final int zxinglib_decode_failed = 2131165186;
        public static final int zxinglib_decode_succeeded = 2131165187;
        public static final int zxinglib_preview_view = 2131165192;
        public static final int zxinglib_quit = 2131165188;
        public static final int zxinglib_return_scan_result = 2131165189;
        public static final int zxinglib_status_view = 2131165194;
        public static final int zxinglib_viewfinder_view = 2131165193;
    }

    public static final class layout {
        public static final int main = 2130903040;
        public static final int zxinglib_capture = 2130903041;
    }

    public static final class raw {
        public static final int zxinglib_beep = 2131034112;
    }

    public static final class string {
        public static final int app_name = 2131230720;
        public static final int zxinglib_msg_default_status = 2131230721;
    }

    public static final class style {
        public static final int AppTheme = 2131296256;
    }
}
