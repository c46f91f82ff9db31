package com.tencent.msepay.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int msepay_arrow = 2131232588;
        public static final int msepay_loading = 2131232589;
        public static final int msepay_loading_back_bg = 2131232590;
        public static final int msepay_rounded_rect_white_bg = 2131232591;
    }

    public static final class id {
        private id() {
        }

        public static final int button_cancel = 2131296983;
        public static final int button_confirm = 2131296984;
        public static final int msepay_lite_back = 2131299005;
        public static final int msepay_lite_navigation_bar = 2131299006;
        public static final int msepay_lite_title = 2131299007;
        public static final int msepay_lite_webview = 2131299008;
        public static final int tenpay_progress_txt = 2131299977;
        public static final int text_msg = 2131300045;
        public static final int back = 2131296496;
        public static final int navigation_bar = 2131299055;
        public static final int title = 2131300087;
        public static final int webview = 2131301371;
    }

    public static final class layout {
        private layout() {
        }

        public static final int msepay_circle_progess = 2131493743;
        public static final int msepay_common_dialog = 2131493744;
        public static final int msepay_lite_webview = 2131493745;
        public static final int msepay_webview = 2131493746;
    }

    public static final class string {
        private string() {
        }

        public static final int msepay_app_name = 2131822315;
        public static final int msepay_common_error = 2131822316;
        public static final int msepay_ok = 2131822317;
        public static final int msepay_user_cancel = 2131822318;
        public static final int msepay_wait_moment = 2131822319;
        public static final int msepay_wx_not_installed = 2131822320;
    }

    public static final class style {
        private style() {
        }

        public static final int msepay_dialog = 2131887158;
        public static final int msepay_loading_big = 2131887159;
        public static final int msepay_no_title_and_full_screen_style = 2131887160;
        public static final int msepay_transparent = 2131887161;
    }
}
