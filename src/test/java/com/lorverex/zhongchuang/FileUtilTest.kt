/*
 * Checks two static helpers of FileUtil under Robolectric. setFileImage sets a drawable on an
 * ImageView according to the file extension. openFile starts an ACTION_VIEW activity whose MIME
 * type comes from the extension and whose path lies under the member's folder, or it shows a toast
 * when the extension is not recognised. Each test loops over a name-to-expectation map against a
 * single view or activity, so every step sees whatever the earlier steps left behind.
 */
package com.lorverex.zhongchuang

import android.content.Intent
import android.widget.ImageView
import com.lorverex.zhongchuang.mvp.ui.activity.AboutUsActivity
import com.lorverex.zhongchuang.util.FileUtil
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FileUtilTest {

    @Test
    fun eachFileTypeGetsItsIconAndAnUnknownTypeKeepsTheOldOne() {
        val image = ImageView(RuntimeEnvironment.getApplication())
        // mapOf keeps insertion order, so a.zip is checked right after a.txt. It passes only
        // because setFileImage leaves the txt icon already on the view; moving the entry elsewhere
        // would change what it has to expect.
        val icons = mapOf("a.doc" to R.drawable.iv_attachment_word, "a.docx" to R.drawable.iv_attachment_word,
                "a.xls" to R.drawable.iv_attachment_excel, "a.xlsx" to R.drawable.iv_attachment_excel,
                "a.ppt" to R.drawable.iv_attachment_powerpoint, "a.pptx" to R.drawable.iv_attachment_powerpoint,
                "a.pdf" to R.drawable.iv_attachment_pdf, "a.jpg" to R.drawable.iv_attachment_image,
                "a.jpeg" to R.drawable.iv_attachment_image, "a.png" to R.drawable.iv_attachment_image,
                "a.bmp" to R.drawable.iv_attachment_image, "a.txt" to R.drawable.iv_attachment_txt, "a.zip" to R.drawable.iv_attachment_txt)
        for ((name, icon) in icons) {
            FileUtil.setFileImage(image, name)
            // createdFromResId reads which resource the shadow drawable was created from, and
            // passing name as the message shows which entry failed.
            assertEquals(name, icon, shadowOf(image.drawable).createdFromResId)
        }
    }

    @Test
    fun openFileHandsTheMimeTypeToTheViewerAndRefusesOtherTypes() {
        // openFile builds the path from the current member ID, so the ID is set first and each
        // expected path ends in /Zhongchuang/M0002/ followed by the name.
        UserInfo.memberID("M0002")
        val activity = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        val types = mapOf("1.doc" to "application/msword", "1.xlsx" to "application/msword", "1.ppt" to "application/msword",
                "1.pdf" to "application/pdf", "1.jpg" to "image/*", "1.bmp" to "image/*", "1.txt" to "text/plain")
        for ((name, type) in types) {
            FileUtil.openFile(activity, name)
            val viewer = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, viewer.action)
            assertEquals(name, type, viewer.type)
            assertEquals(true, viewer.data!!.path!!.endsWith("/Zhongchuang/M0002/$name"))
        }
        // As tested, extension matching is case-sensitive: 1.PDF gets the unsupported-type toast
        // and no activity is started.
        FileUtil.openFile(activity, "1.PDF")
        assertEquals("暂不支持的文件类型", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
