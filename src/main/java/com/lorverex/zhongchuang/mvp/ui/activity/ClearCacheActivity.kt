/*
 * Offers two rows that clear caches. The image row clears the image disk cache through ImageUtil.
 * The file row deletes this member's folder on external storage. Each row then shows a toast.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.os.Environment
import android.view.View

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.util.FileUtil
import com.lorverex.zhongchuang.util.ImageUtil
import com.lorverex.zhongchuang.util.UserInfo
import kotlinx.android.synthetic.main.activity_clear_cache.*

import java.io.File

class ClearCacheActivity: BaseActivity<Nil>() {

    /**
     * Built once when the activity is created, using the member ID at that moment.
     */
    private val FILE_PATH = Environment.getExternalStorageDirectory().absolutePath + "/Zhongchuang/" + UserInfo.memberID() + "/"

    override fun initWidgets() {

        clearWindowBackground()
        setTitleBarText(R.string.clear_cache)

    }

    override fun setListeners() {

        click(*arrayOf(ll_clear_cache_image, ll_clear_cache_file))

    }

    override fun onWidgetsClick(v: View) {

        when(v) {

            ll_clear_cache_image -> {
                ImageUtil.clearDiskCache()
                showToast("已清除图片缓存")
            }
            ll_clear_cache_file -> {
                FileUtil.deleteDir(File(FILE_PATH))
                showToast("已清除文件缓存")
            }

        }

    }

    override fun bindLayout() = R.layout.activity_clear_cache
}
