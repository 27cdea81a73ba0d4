/*
 * Plays a stream URL from the launching Intent with JCVideoPlayerStandard inside a fixed-ratio
 * container. initData reads the url, title and isLive extras; initWidgets then sizes the
 * container, adds the player, hides timing controls for live streams, and sets the player up. On
 * Wi-Fi the video starts at once; otherwise a dialog asks first. onPause releases all players, and
 * back presses go to the player before the activity.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import com.lorverex.zhongchuang.App
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.widget.BlurDialog

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard

class VideoActivity : BaseActivity<Nil>() {

    /**
     * Built in initWidgets; the dialog's confirm button reads it later.
     */
    private lateinit var jcPlayer: JCVideoPlayerStandard

    // 直播地址
    private var url: String? = null
    // 是否是直播
    private var isLive: Boolean = false
    // 视频title
    private var title: String? = null

    override fun bindLayout(): Int = R.layout.activity_video

    override fun initData() {
        // Missing extras leave url and title null and isLive false; VideoListActivity sends these
        // three keys.
        url = intent.getStringExtra("url")
        title = intent.getStringExtra("title")
        isLive = intent.getBooleanExtra("isLive", false)
    }

    override fun initWidgets() {
        // 清除窗口背景
        clearWindowBackground()
        // 防止息屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setTitleBarText("视频直播")
        // 设置播放器高度
        val width = App.screenWidth
        // Integer arithmetic; for example, a width of 1080 gives 108000 / 122 = 885.
        val height = width * 100 / 122
        var lp = findViewById<RelativeLayout>(R.id.rl_jc_player).layoutParams
        lp.height = height
        // The params are assigned back so the new height takes effect.
        findViewById<RelativeLayout>(R.id.rl_jc_player).layoutParams = lp

        // 将播放器添加到播放器容器
        jcPlayer = JCVideoPlayerStandard(this)

        val layout = findViewById<RelativeLayout>(R.id.rl_jc_player)
        layout.addView(jcPlayer, RelativeLayout.LayoutParams(width, height))
        // The player was added last and so draws on top; this raises the bottom line view above it
        // again.
        findViewById<RelativeLayout>(R.id.rl_jc_player).
            bringChildToFront(findViewById<View>(R.id.jc_player_bottom_line))

        // 如果是直播，设置相关属性
        if (isLive) {
            // A live stream has no fixed length, so duration, position and seek bar are hidden.
            jcPlayer.totalTimeTextView.visibility = View.INVISIBLE // 隐藏直播总时长
            jcPlayer.currentTimeTextView.visibility = View.INVISIBLE // 隐藏播放时长
            jcPlayer.progressBar.visibility = View.INVISIBLE // 隐藏拖动条
            findViewById<View>(R.id.jc_player_bottom_line).visibility = View.VISIBLE // 显示底部线条
        }

        // setUp must come before startVideo, in both the Wi-Fi and the dialog paths.
        jcPlayer.setUp(url, JCVideoPlayerStandard.SCREEN_LAYOUT_LIST, title)
        jcPlayer.thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The placeholder stays visible until playback starts, including when the dialog is
        // cancelled.
        jcPlayer.thumbImageView.setImageResource(R.drawable.iv_vp_holder)

        // 检查是否是wifi
        if (isWifi()) {
            // Confirming in the dialog below starts the same player, so both paths rely on the
            // setUp above.
            jcPlayer.startVideo()
        } else {
            // 提示用户，确认是否继续播放
            BlurDialog(this).setTitle(R.string.zhongchuang)
                    .setMessage("当前是非Wi-Fi网络环境, 是否继续播放?")
                    .setPositiveButton(R.string.confirm, object: DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            jcPlayer.startVideo()
                        }
                    })
                    .setNegativeButton(R.string.cancel, object: DialogInterface.OnClickListener {
                        // Cancel only closes the dialog; the player stays set up but never starts.
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                        }
                    })
                    .show()
        }
    }

    override fun setListeners() {
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun onPause() {
        super.onPause()
        // Any playing video stops whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos()
    }

    /**
     * 返回键先交由播放器处理
     */
    override fun onBackPressed() {
        // When the player library reports it handled the press, the activity is not closed.
        if (JCVideoPlayer.backPress()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * 检查是否是wifi
     */
    private fun isWifi(): Boolean {
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = connectivityManager.activeNetworkInfo
        // No active network yields a null NetworkInfo and counts as not Wi-Fi, as does any other
        // network type, which brings up the dialog.
        if (activeNetInfo != null
                && activeNetInfo.type == ConnectivityManager.TYPE_WIFI) {
            return true
        }
        return false
    }
}
