package com.lorverex.xunfei;

public final class R {
    public static final class string {
        public static final int app_name = 2131165213;
        public static final int xf_app_id = 2131165410;
    }
}
