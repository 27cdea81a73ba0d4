/*
 * Shows an about screen whose title bar reads the about string and whose label shows the installed
 * app's version name, while tapping the website row opens WebViewActivity with a title and an
 * address.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.view.View
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity<Nil>() {

    override fun bindLayout(): Int = R.layout.activity_about_us

    override fun initWidgets() {
        setTitleBarText(R.string.about)
        setVersion()
    }

    override fun setListeners() {
        click(ll_about_website)
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            ll_about_website -> {
                // The arguments after the class alternate key then value, so "title" pairs with
                // the zhongchuang string and "url" pairs with the site address.
                startActivity(
                        WebViewActivity::class,
                        "title", resources.getString(R.string.zhongchuang),
                        "url", "http://www.portal.example/cn/index.aspx")
            }
        }
    }

    //region 版本号设置

    private fun setVersion() {
        // Flag 0 asks for no extra package details, and only versionName is read, so a version
        // name of 1.2.0 displays as "V 1.2.0".
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        tv_about_version.text = "V $version"
    }

    //endregion 版本号设置
}
