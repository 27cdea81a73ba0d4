/*
 * Opens an approval's attachment list and checks the icons by file type, the download flow and the
 * hand-off to an outside viewer. It also checks that the list still opens when its storage folder
 * cannot be created.
 */
package com.lorverex.zhongchuang

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.lorverex.zhongchuang.mvp.ui.activity.AttachmentListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class AttachmentJobTest : AppCase() {

    /**
     * The row is the parent of the view showing the file name.
     */
    private fun item(name: String) = host.find(name).parent as View

    private fun icon(name: String) =
            shadowOf((item(name).findViewById<ImageView>(R.id.iv_attachments_file)).drawable).createdFromResId

    @Test
    fun attachmentsShowTheirTypeDownloadAndOpenInTheViewer() {
        mainTabs("M0002")
        act("click rl_work_approval")
        act("click 差旅费报销")
        act("click tv_approval_scrap_attachment")
        assertTrue(host.activity() is AttachmentListActivity)
        assertEquals(R.drawable.iv_attachment_pdf, icon("报销单.pdf"))
        assertEquals(R.drawable.iv_attachment_word, icon("行程说明.docx"))

        val pdf = item("报销单.pdf")
        act("click 报销单.pdf")
        // A file not yet on the device asks before downloading. After confirming, the progress
        // view shows at once; once the download has had time to finish, a toast follows and the
        // row's icon turns selected.
        assertScreen("附件 报销单.pdf 未下载，是否下载?")
        host.find("是").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, pdf.findViewById<View>(R.id.pv_item_download).visibility)
        host.settle(3000)
        assertEquals("报销单.pdf下载完成", toast())
        // The download goes into the member's folder, named 1.pdf rather than after the display
        // name, and holds what the server sent.
        val file = File(Environment.getExternalStorageDirectory(), "Zhongchuang/M0002/1.pdf")
        assertEquals("差旅费 2860元", file.readText())
        assertTrue(pdf.findViewById<View>(R.id.iv_item_download).isSelected)

        pdf.performClick()
        // A second tap on a downloaded file starts a view intent with the PDF MIME type and the
        // file's path instead of downloading again.
        val viewer = shadowOf(host.activity()).peekNextStartedActivity()
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertEquals(file.absolutePath, viewer.data!!.path)
    }

    @Test
    fun theListOpensWhenItsFolderCannotBeMade() {
        // A plain file takes the folder's path, so no folder can be made there.
        File(Environment.getExternalStorageDirectory(), "Zhongchuang").writeText("a file where the folder goes")
        mainTabs("M0002")
        act("click rl_work_approval", "click 差旅费报销", "click tv_approval_scrap_attachment")
        assertTrue(host.activity() is AttachmentListActivity)
        assertScreen("报销单.pdf", "行程说明.docx")
    }
}
