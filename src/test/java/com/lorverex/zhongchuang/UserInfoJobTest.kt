package com.lorverex.zhongchuang

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import com.lorverex.zhongchuang.mvp.ui.activity.UserInfoActivity
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.util.Base64
import javax.imageio.ImageIO

class UserInfoJobTest : AppCase() {

    private fun lastIntent(): Intent = shadowOf(host.activity()).peekNextStartedActivity()

    /** The other app answers the request with this result, as Android hands it back. */
    private fun answer(request: Intent, result: Intent) {
        shadowOf(host.activity()).receiveResult(request, Activity.RESULT_OK, result)
        host.settle(2000)
    }

    @Test
    fun newPortraitIsCroppedUploadedAndShown() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        mainTabs("M0001")
        act("click 我的", "click ll_account_info")
        assertTrue(host.activity() is UserInfoActivity)
        assertScreen("张伟", "示例货运公司")

        act("click 更换头像", "click 拍照")
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lastIntent().action)
        assertNotNull(lastIntent().getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))

        act("click 更换头像", "click 从相册选择")
        val pick = lastIntent()
        assertEquals(Intent.ACTION_PICK, pick.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        answer(pick, Intent().setData(photo))
        val crop = lastIntent()
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertEquals(photo, crop.data)

        val cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        answer(crop, Intent().putExtra("data", cropped))
        assertEquals("上传成功", toast())
        val png = Base64.getDecoder().decode(member("M0001")["icon"].asString)
        assertEquals(0xFF0000, ImageIO.read(png.inputStream()).getRGB(75, 75) and 0xFFFFFF)
        assertTrue(UserInfo.memberIcon().endsWith("M0001-1.png"))
        val shown = { ((host.find("user_head_iv") as ImageView).drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) } }
        for (i in 1..20) if (shown() != Color.RED) host.settle(500)
        assertEquals(Color.RED, shown())
    }
}
