/*
 * Reads this app's own version code from the package manager.
 */
package com.app.update

import android.content.Context

object AppUtils {
    fun getVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
