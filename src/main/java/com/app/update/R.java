package com.app.update;

public final class R {
    public static final class string {
        public static final int android_auto_update_dialog_btn_cancel = 2131165398;
        public static final int android_auto_update_dialog_btn_download = 2131165399;
        public static final int android_auto_update_dialog_checking = 2131165400;
        public static final int android_auto_update_dialog_title = 2131165401;
        public static final int android_auto_update_download_progress = 2131165402;
        public static final int android_auto_update_notify_content = 2131165403;
        public static final int android_auto_update_notify_ticker = 2131165404;
        public static final int android_auto_update_toast_no_new_update = 2131165405;
    }
}
