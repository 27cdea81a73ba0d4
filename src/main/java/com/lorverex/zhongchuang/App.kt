/*
 * Application subclass that, when the process starts, installs MultiDex and sets up app-wide state
 * before any screen runs. In onCreate it stores itself and the screen metrics in companion fields,
 * then initializes the push, XunfeiUtil, file-download and logging libraries, and finally applies
 * the stored language to the base context's resources. Other code reads App.context and the metric
 * fields directly, so those values exist only after onCreate has run.
 */
package com.lorverex.zhongchuang

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.support.multidex.MultiDex
import android.util.DisplayMetrics

import com.lorverex.xunfei.XunfeiUtil
import com.lorverex.zhongchuang.util.SharedPreferenceUtil
import com.igexin.sdk.PushManager
import com.liulishuo.filedownloader.FileDownloader
import com.orhanobut.logger.Logger

import java.util.Locale

class App: Application() {

    companion object {
        /**
         * lateinit, so reading context or metric before onCreate assigns them throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: App
        lateinit var metric: DisplayMetrics
        var screenWidth: Int = 0
        var screenHeight = 0
        var screenDensity = 0f
        var scaledDensity = 0f
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed in attachBaseContext, ahead of onCreate, so classes in secondary dex files can
        // be loaded before any library below uses them.
        MultiDex.install(base)
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        PushManager.getInstance().initialize(this)
        XunfeiUtil.createUtility(this)
        FileDownloader.init(applicationContext)
        Logger.init("Example App").methodCount(0).hideThreadInfo()
        // Copies the pixel size and densities into plain fields so callers need no Context to read
        // them.
        getDisplayMetrics()
        changeLanguage()
    }

    private fun getDisplayMetrics() {
        metric = applicationContext.resources.displayMetrics
        screenWidth = metric.widthPixels
        screenHeight = metric.heightPixels
        screenDensity = metric.density
        scaledDensity = metric.scaledDensity
    }

    private fun changeLanguage() {
        val configuration = Configuration()
        // Stored language: 0 = Chinese, 1 = English
        when (SharedPreferenceUtil.getInt("language", 0)) {
            0 -> configuration.locale = Locale.CHINA
            1 -> configuration.locale = Locale.ENGLISH
        }
        baseContext.resources.updateConfiguration(configuration, baseContext.resources.displayMetrics)
    }

}
