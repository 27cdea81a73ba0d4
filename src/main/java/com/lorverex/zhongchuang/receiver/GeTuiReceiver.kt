/*
 * Turns push broadcasts for a logged-in user into notifications, a forced-logout dialog or an
 * in-app message. Only action 10001 is handled: its byte payload is parsed as JSON into GeTuiBean,
 * dropped if the key list length disagrees with msgkeycount, and then routed by msgtp. Type 1
 * posts a notification that opens ApprovalDetailActivity for the first key. Type 0 clears the
 * session and shows a logout dialog, and type 2 shows a dialog in the foreground or a notification
 * in the background. All notifications share the companion counter, which serves as both the
 * notification ID and the PendingIntent request code.
 */
package com.lorverex.zhongchuang.receiver

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.support.v4.app.NotificationCompat
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.GeTuiBean
import com.lorverex.zhongchuang.mvp.ui.activity.ApprovalDetailActivity
import com.lorverex.zhongchuang.mvp.ui.activity.LoginActivity
import com.lorverex.zhongchuang.mvp.ui.activity.MainTabsActivity
import com.lorverex.zhongchuang.util.AtyManager
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.BlurDialog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

class GeTuiReceiver: BroadcastReceiver(){

    /**
     * Values of msgtp that select a branch in onReceive; any other msgtp value is ignored without
     * effect.
     */
    private val 单点登录 = 0
    private val 审批详情 = 1
    private val 审批通知 = 2

    /**
     * Cached on this receiver instance and fetched only once, on the first broadcast that passes
     * the login check.
     */
    private var notificationManager:NotificationManager? = null

    override fun onReceive(context: Context?, intent: Intent?) {

        // While no user is logged in every broadcast is ignored, so nothing is posted or shown.
        if (!UserInfo.isLogin()){
            return
        }

        if (notificationManager == null){
            notificationManager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        val bundle  = intent?.extras
        // A null intent or bundle makes the subject null, so no branch matches and nothing
        // happens.
        when(bundle?.getInt("action")){
            // 透传消息数据
            10001 -> {
                val payload = bundle?.getByteArray("payload")
                if (payload != null){
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    val json = String(payload)
                    Logger.i(json)
                    // Malformed JSON ends the broadcast silently instead of throwing out of
                    // onReceive.
                    val bean = try {
                        Gson().fromJson(json, GeTuiBean::class.java)
                    }catch (e:Exception){
                        return
                    }
                    // A payload is dropped when its declared key count does not match the list,
                    // e.g. msgkeycount 1 with two keys returns here.
                    if (bean.msgkey?.size != bean.msgkeycount)
                        return
                    when(bean.msgtp){
                        审批详情 -> {
                            // The prefix increment gives each notification a new ID starting at 1,
                            // so earlier approval notifications stay in the tray.
                            notificationManager?.notify(
                                    ++notificationId,
                                    createNotification(
                                            context,
                                            bean.msgdesc!!,
                                            Intent(context, ApprovalDetailActivity::class.java)
                                                    .putExtra("isToDo",true)
                                                    .putExtra("approvalid", bean.msgkey!![0])
                                    )
                            )
                        }
                        单点登录 -> {
                            // A logout aimed at one other account is ignored, e.g. a single key
                            // "A" while the current member is "B" returns here; without exactly
                            // one key every logged-in user is logged out.
                            if (bean.msgkeycount == 1 && bean.msgkey != null && !bean.msgkey!![0].contentEquals(UserInfo.memberID()))
                                return
                            RingtoneManager.getRingtone(
                                    context,
                                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                                    .play()
                            // The session is cleared before the dialog appears, so the user is
                            // already logged out whichever button is pressed.
                            UserInfo.clear()
                            BlurDialog(AtyManager.currentActivity())
                                    .setTitle("示例货运")
                                    .setMessage("您的账号在别处登录，您被迫下线。")
                                    .setCancelable(false)
                                    .setPositiveButton("重新登录", { _, _ ->
                                        AtyManager.currentActivity().startActivity(LoginActivity::class)
                                        AtyManager.finishAllActivities()
                                    })
                                    .setNegativeButton("退出", { _, _ -> AtyManager.finishAllActivities() }).show()
                        }
                        审批通知 -> {
                            // This local Intent shadows the broadcast's intent parameter; in the
                            // foreground branch it stays without a component, which the check
                            // below relies on.
                            val intent = Intent()
                            // In the background a notification opens MainTabsActivity with the
                            // text passed as "dialog". In the foreground the text is shown at once
                            // in a dialog, and no notification is posted.
                            if (isApplicationBroughtToBackground(context!!))
                                intent.setClass(context, MainTabsActivity::class.java)
                                        .putExtra("dialog",bean.msgdesc)
                            else
                                BlurDialog(AtyManager.currentActivity())
                                        .setTitle("示例货运")
                                        .setMessage(bean.msgdesc)
                                        .setCancelable(false)
                                        .setNegativeButton("好的", { _, _ -> }).show()
                            // Only the background branch sets a component, so a notification is
                            // posted only then.
                            if (intent.component != null) notificationManager?.notify(
                                    ++notificationId,
                                    createNotification(
                                            context,
                                            bean.msgdesc!!,
                                            intent)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建系统通知
     */
    private fun createNotification(context: Context?, description: String, intent: Intent): Notification {
        // Auto-cancel removes the notification when it is tapped, and DEFAULT_ALL uses the
        // system's default sound, vibration and lights.
        return NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("示例货运-您有新的消息")
                .setContentTitle("示例货运")
                .setContentText(description)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(
                        // The request code is the notification's ID, advanced before this call,
                        // so a later notification does not replace this one's extras.
                        PendingIntent.getActivity(context, notificationId,
                                intent,
                                PendingIntent.FLAG_UPDATE_CURRENT
                        )
                )
                .build()
    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    private fun isApplicationBroughtToBackground(context: Context): Boolean {
        // Returns true only when the top activity of the first running task belongs to another
        // package, and false when the list is empty or this app is on top.
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.getRunningTasks(1)
        if (!tasks.isEmpty()) {
            val topActivity = tasks[0].topActivity
            if (topActivity.packageName != context.packageName) {
                return true
            }
        }
        return false
    }

    companion object{
        /**
         * Kept in the companion so the count is shared by every receiver instance in the process;
         * it restarts from 0 with a new process.
         */
        private var notificationId = 0
    }

}
