/*
 * Handles attachments kept under a Zhongchuang folder on external storage: it picks a MIME type or
 * icon from a file name's extension, opens a file in whatever app handles that type, lists the
 * names in a subfolder, creating the folders if needed, and deletes a directory tree.
 */
package com.lorverex.zhongchuang.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.ImageView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity

import java.io.File

object FileUtil {
    /**
     * 打开文件:根据文件类型交由手机中能打开该类型的应用处理
     */
    fun openFile(context: Context, fileName: String) {
        //根据后缀确定文件类型
        var type = ""
        // Matching is case-sensitive, so "A.PDF" gets no type; all Word, Excel and PowerPoint
        // extensions share the msword type.
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls") ||
                fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") ||
                fileName.endsWith(".pptx"))
            type = "application/msword"
        if (fileName.endsWith(".pdf"))
            type = "application/pdf"
        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                fileName.endsWith(".png") || fileName.endsWith(".bmp"))
            type = "image/*"
        if (fileName.endsWith(".txt"))
            type = "text/plain"
        // An unmatched extension shows a toast, which requires context to be a BaseActivity, else
        // the cast throws.
        if (type == "") {
            (context as BaseActivity<*>).showToast("暂不支持的文件类型")
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // Files are looked up in a folder named after the current member ID, e.g.
            // <external>/Zhongchuang/<memberID>/a.pdf.
            val filePath = "${Environment.getExternalStorageDirectory().absolutePath}/Zhongchuang/${UserInfo.memberID()}/" + fileName
            intent.setDataAndType(Uri.fromFile(File(filePath)), type)
            context.startActivity(intent)
        }
    }

    /**
     * Sets an icon per extension; a name matching none leaves the ImageView's current image as it
     * was.
     */
    fun setFileImage(imageView: ImageView, fileName: String) {
        //根据文件类型设置图标
        if (fileName.endsWith(".doc") || fileName.endsWith(".docx"))
            imageView.setImageResource(R.drawable.iv_attachment_word)
        if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx"))
            imageView.setImageResource(R.drawable.iv_attachment_excel)
        if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx"))
            imageView.setImageResource(R.drawable.iv_attachment_powerpoint)
        if (fileName.endsWith(".pdf"))
            imageView.setImageResource(R.drawable.iv_attachment_pdf)
        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") ||
                fileName.endsWith(".png") || fileName.endsWith(".bmp"))
            imageView.setImageResource(R.drawable.iv_attachment_image)
        if (fileName.endsWith(".txt"))
            imageView.setImageResource(R.drawable.iv_attachment_txt)
    }

    fun getFileArray(directoryName: String): Array<String> {
        val zhongchuangFile = File("${Environment.getExternalStorageDirectory().absolutePath}/Zhongchuang/")
        if (!zhongchuangFile.exists()) {
            // mkdir creates one level only, so the root folder is made before the subfolder.
            zhongchuangFile.mkdir()
        }
        val fileDirectory = File("${Environment.getExternalStorageDirectory().absolutePath}/Zhongchuang/$directoryName/")
        if (!fileDirectory.exists()) {
            fileDirectory.mkdir()
        }
        // list() gives null when the directory could not be made or read.
        return fileDirectory.list() ?: arrayOf()
    }

    /** 递归删除文件夹 **/
    fun deleteDir(dir: File): Boolean {
        // Walks depth-first, deleting each child before its parent; the first failure returns
        // false at once, leaving the remaining entries in place. A plain file is simply deleted.
        if (dir.isDirectory) {
            val children = dir.list()
            //递归删除目录中的子目录下
            for (index in children.indices) {
                val success = deleteDir(File(dir, children[index]))
                if (!success) {
                    return false
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete()
    }

}
