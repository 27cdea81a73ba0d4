/*
 * Defines the app's custom permission name as a string constant.
 */
package com.lorverex.zhongchuang;

public final class Manifest {

    public static final class permission {
        public static final String zhongchuang = "getui.permission.GetuiService.com.lorverex.zhongchuang";
    }
}
