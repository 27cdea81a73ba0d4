/*
 * Lists the attachments of one approval as square tiles in a flow layout, letting the user open
 * files already on local storage or download missing ones. initData reads the attachment list,
 * approval ID and the member's local file names from the intent and FileUtil, which addAttachments
 * then needs to build the tiles. A missing file's tap shows a confirmation dialog, resolves a
 * target path under the member's storage folder and starts a FileDownloader task. Its listener
 * swaps the tile's icon and progress view, and each tile's tag records whether its download is
 * running.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lorverex.zhongchuang.App
import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.bean.ApprovalDetailBean
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.base.Nil
import com.lorverex.zhongchuang.util.EncryptionUtil
import com.lorverex.zhongchuang.util.FileUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.BlurDialog
import com.lorverex.zhongchuang.widget.FlowLayout
import com.lorverex.zhongchuang.widget.ProcessView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File

class AttachmentListActivity : BaseActivity<Nil>() {
    private lateinit var attachments: List<ApprovalDetailBean.AttachmentBean>
    /**
     * Local file names for the current member, matched exactly against attachkey.extname strings
     * to decide which tiles start as already downloaded.
     */
    private var fileExistArray: Array<String> = arrayOf()
    /**
     * Tile edge length, a third of the screen width, so three tiles fit per row; a 1080-pixel
     * screen gives 360-pixel squares.
     */
    private var itemWidth = App.screenWidth / 3
    private var approvalid = ""


    override fun initData() {
        fileExistArray = FileUtil.getFileArray(UserInfo.memberID())

        // attachments is lateinit. addAttachments reads it, so this must run first, or access throws
        // UninitializedPropertyAccessException.
        attachments = intent.getParcelableArrayListExtra("attachments")
        approvalid = intent.getStringExtra("approvalid")
    }

    override fun initWidgets() {
        setTitleBarText("附件列表")

        addAttachments()
    }

    override fun setListeners() {
    }

    override fun onWidgetsClick(v: View) {
    }

    override fun bindLayout(): Int = R.layout.activity_attachment_list

    /**
     * Returns the download target only if it resolves inside the member's folder. For example, an
     * attachkey of "../x" with extension "pdf" canonicalizes outside baseDir, so the method
     * returns null. Appending the separator also rejects a sibling folder whose name merely starts
     * with the member ID.
     */
    private fun attachmentFile(fileKeyName: String): File? {
        val baseDir = File(Environment.getExternalStorageDirectory().absolutePath
                + "/Zhongchuang/${UserInfo.memberID()}/")
        val file = File(baseDir, fileKeyName)
        return if (file.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) file else null
    }

    private fun addAttachments() {
        // An empty list adds no tiles.
        for (attachment in attachments) {

            //附件下载地址
            val url = attachment.attachurl +
                    "?key=${EncryptionUtil
                            .encryptAttach(UserInfo.memberID() + "|${approvalid}|" + attachment.attachkey)}"

            val fileName = attachment.attachname
            // Local files are named by key and extension, not display name: attachkey "a1b2" with
            // extname "pdf" gives "a1b2.pdf". attachname is used only for the label and icon.
            val fileKeyName = attachment.attachkey + ".${attachment.attachextname}"

            val item = layoutInflater.inflate(R.layout.item_attachment_download,
                    findViewById<FlowLayout>(R.id.fl_attachment_list), false)
            item.findViewById<TextView>(R.id.tv_item_attachment_name).text = fileName
            FileUtil.setFileImage(item.findViewById(R.id.iv_attachments_file),
                    fileName)

            //查看本地是否存在
            if (fileKeyName in fileExistArray) {
                // The selected state of the download icon marks the file as present locally.
                item.findViewById<ImageView>(R.id.iv_item_download).isSelected = true
                item.setOnClickListener {
                    FileUtil.openFile(mContext, fileKeyName)
                }
            } else {
                //不存在则显示未下载符合,并设置点击事件
                item.findViewById<ImageView>(R.id.iv_item_download).isSelected = false
                // The tag is this tile's in-progress flag: false here, true once a download
                // starts, false again on error.
                item.tag = false
                item.setOnClickListener {
                    // While a download is running, further taps only show a toast instead of
                    // starting a second task.
                    if (item.tag as Boolean) {
                        showToast("附件 $fileName 正在下载")
                    } else {
                        BlurDialog(mContext).setTitle("提示")
                                .setMessage("附件 $fileName 未下载，是否下载?")
                                .setNegativeButton("否") { _, _ ->
                                }
                                .setPositiveButton("是") { _, _ -> //正在下载
                                    val targetFile = attachmentFile(fileKeyName)
                                    // A path that escapes the member folder aborts before any view
                                    // state or tag changes, so the tile stays tappable.
                                    if (targetFile == null) {
                                        showToast("下载失败")
                                        return@setPositiveButton
                                    }
                                    // Set before start so taps during the download hit the
                                    // in-progress branch.
                                    item.tag = true
                                    item.findViewById<ImageView>(R.id.iv_item_download).visibility =
                                            View.GONE
                                    item.findViewById<ProcessView>(R.id.pv_item_download).visibility =
                                            View.VISIBLE
                                    // Resets the progress view, since a tile may reach this point
                                    // again after an earlier failed attempt.
                                    item.findViewById<ProcessView>(R.id.pv_item_download).setProgress(0)
                                    FileDownloader.getImpl().create(url)
                                            .setPath(targetFile.absolutePath)
                                            .setListener(object : FileDownloadListener() {
                                                override fun warn(task: BaseDownloadTask?) {
                                                }

                                                // On success the tile takes the same look and click
                                                // behaviour as a file found at startup, and the tag
                                                // is no longer read because the click listener is
                                                // replaced.
                                                override fun completed(task: BaseDownloadTask?) {
                                                    showToast("$fileName" + "下载完成")
                                                    item.findViewById<ProcessView>(R.id.pv_item_download).visibility =
                                                            View.GONE
                                                    item.findViewById<ImageView>(R.id.iv_item_download).visibility =
                                                            View.VISIBLE
                                                    item.findViewById<ImageView>(R.id.iv_item_download).isSelected =
                                                            true
                                                    val file =
                                                            File(Environment.getExternalStorageDirectory().absolutePath
                                                                    + "/Zhongchuang/${UserInfo.memberID()}/" +
                                                                    fileKeyName)
                                                    if (file.exists())
                                                        file.renameTo(File(Environment.getExternalStorageDirectory().absolutePath
                                                                + "/Zhongchuang/${UserInfo.memberID()}/" +
                                                                fileKeyName))
                                                    item.setOnClickListener {
                                                        FileUtil.openFile(mContext, fileKeyName)
                                                    }
                                                }

                                                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                                                }

                                                // Restores the tile to its not-downloaded state and
                                                // clears the flag, then sets result code 100 and
                                                // closes this screen.
                                                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                                                    showToast("下载失败")
                                                    println(e.toString())
                                                    item.tag = false
                                                    item.findViewById<ProcessView>(R.id.pv_item_download).visibility =
                                                            View.GONE
                                                    item.findViewById<ImageView>(R.id.iv_item_download).visibility =
                                                            View.VISIBLE
                                                    item.findViewById<ImageView>(R.id.iv_item_download).isSelected =
                                                            false
                                                    item.findViewById<ProcessView>(R.id.pv_item_download).setProgress(0)
                                                    setResult(100)
                                                    finish()
                                                }

                                                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                                                    // Percentage for the progress view, in integer
                                                    // arithmetic. For example, 512 of 2048 bytes gives
                                                    // 51200 / 2048 = 25. The product is a Long, so files over 21 MB do not overflow.
                                                    item.findViewById<ProcessView>(R.id.pv_item_download).setProgress((soFarBytes * 100L / totalBytes).toInt())
                                                }

                                                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                                                }

                                            })
                                            .start()
                                }
                                .show()
                    }
                }
            }

            // Each tile gets a fixed square size of itemWidth on both sides, regardless of its
            // label length.
            findViewById<FlowLayout>(R.id.fl_attachment_list).addView(item, ViewGroup.LayoutParams(itemWidth, itemWidth))

        }
    }
}
