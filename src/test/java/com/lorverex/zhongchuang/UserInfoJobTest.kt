/*
 * Takes member M0001 to the user-info screen and changes the portrait twice: once with the camera
 * and once from the gallery. Each round answers the crop request with the stub image and checks
 * the uploaded icon. uploaded() decodes the server's Base64 icon and reads its pixel at 75,75.
 * shown() reads the centre pixel of the head view's bitmap. The second round first removes the
 * stored icon, so any blue found afterwards comes only from the new upload.
 */
package com.lorverex.zhongchuang

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.lorverex.zhongchuang.mvp.ui.activity.UserInfoActivity
import com.lorverex.zhongchuang.util.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Base64
import javax.imageio.ImageIO

class UserInfoJobTest : AppCase() {
    private val portrait = "stubs/launcher/portrait.png"
    private val blue = 0x1E78C8

    /**
     * Masking with 0xFFFFFF drops the alpha byte, so the pixel compares equal to blue, which
     * carries no alpha.
     */
    private fun uploaded() = ImageIO.read(Base64.getDecoder().decode(member("M0001")["icon"].asString).inputStream()).getRGB(75, 75) and 0xFFFFFF

    /**
     * This is null while the head view holds no BitmapDrawable, for example before the image has
     * loaded.
     */
    private fun shown() = ((host.find("user_head_iv") as ImageView).drawable as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) and 0xFFFFFF }

    @Test
    fun newPortraitFromTheCameraOrTheGalleryIsCroppedUploadedAndShown() {
        mainTabs("M0001")
        act("click 我的", "click ll_account_info")
        assertTrue(host.activity() is UserInfoActivity)
        assertScreen("张伟", "示例货运公司")

        act("click 更换头像", "click 拍照", "answer $portrait")
        // The camera's answer leads the app to ask another app to crop. That request is the newest
        // intent handed off.
        val crop = host.handedOff.last()
        assertEquals("com.android.camera.action.CROP", crop.action)
        // The photo, read back at half size and saved again, is what the crop is asked to cut.
        val photo = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().contentResolver.openInputStream(crop.data))
        assertEquals(75, photo.width)
        // This answers the crop, which produces the upload.
        act("answer $portrait")
        assertEquals("上传成功", toast())
        assertEquals(blue, uploaded())
        assertTrue(UserInfo.memberIcon().endsWith("M0001-1.png"))

        member("M0001").remove("icon")
        act("click 更换头像", "click 从相册选择", "answer $portrait")
        assertEquals("com.android.camera.action.CROP", host.handedOff.last().action)
        act("answer $portrait")
        assertEquals(blue, uploaded())
        // The head view may still show the old image or none, so the check waits for the new one.
        await { shown() == blue }
        assertEquals(blue, shown())
    }
}
