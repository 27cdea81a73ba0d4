/*
 * Prepares and uploads a user avatar. getUriAfterTakingPhoto resolves a photo Uri to a file path
 * through MediaStore, reads its EXIF rotation, decodes it at reduced size, rotates it upright and
 * inserts the result into the media store, returning the new Uri. postUserAvatar takes the bitmap
 * from the intent's "data" extra, sends it as Base64 and stores the returned icon address in
 * UserInfo.
 */
package com.lorverex.zhongchuang.mvp.presenter

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import com.lorverex.zhongchuang.constant.HttpInterface
import com.lorverex.zhongchuang.mvp.contract.CUserInfo
import com.lorverex.zhongchuang.util.BitmapUtil
import com.lorverex.zhongchuang.util.HttpUtil
import com.lorverex.zhongchuang.util.UserInfo
import java.io.IOException
import org.json.JSONObject

class UserInfoPresenter(val view: CUserInfo.V) : CUserInfo.P {


    /**
     * 读取照片旋转角度
     *
     * @param picturePath 照片路径
     * @return 角度
     */
    private fun readPictureDegree(picturePath: String): Int {
        // Orientations other than the three rotations, and any read failure, give 0.
        var degree = 0
        try {
            val exifInterface = ExifInterface(picturePath)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }

    /**
     * 旋转图片
     *
     * @param bitmap 原始图片
     * @param angle  旋转的角度
     * @return 旋转完成后的图片
     */
    override fun rotatingImageView(bitmap: Bitmap, angle: Int): Bitmap {
        //旋转图片
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // For 90 or 270 degrees, width and height swap in the result; the final true turns on
        // filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * @return 路径
     */
    override fun getUriAfterTakingPhoto(contentResolver: ContentResolver, photoUri: Uri?): Uri? {
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
        // The DATA column holds the image's file-system path.
        val cursor = contentResolver.query(photoUri, filePathColumn, null, null, null)
        if (cursor == null) {
            view.showToast("您的手机缺少必要支持")
            return null
        } else {
            cursor.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            val picturePath: String? = cursor.getString(columnIndex)
            cursor.close()
            if (picturePath == null) {
                view.showToast("您的手机缺少必要支持")
                return null
            }

            val degree = readPictureDegree(picturePath)
            val opts = BitmapFactory.Options()
            // Each dimension is halved, so a 4000x3000 photo decodes as 2000x1500.
            opts.inSampleSize = 2 //设置压缩比为1/4
            // A file that cannot be decoded gives no photo to crop.
            val obitmap = BitmapFactory.decodeFile(picturePath, opts) ?: return null
            // A degree of 0 still goes through createBitmap.
            val rbitmap = rotatingImageView(obitmap, degree)

            // The rotated bitmap is saved as a new media entry, and its returned URI string
            // becomes the result.
            val savedImageURL = MediaStore.Images.Media.insertImage(
                    contentResolver,
                    rbitmap,
                    null,
                    null)
            return Uri.parse(savedImageURL)
        }
    }

    override fun postUserAvatar(data: Intent) {
        val extras = data.getExtras()
        // The !! throws if the intent carries no extras.
        val finalAvatar = extras!!.getParcelable<Bitmap>("data")
        httpPost(HttpInterface.UPDATE_HEAD, JSONObject().apply {
            put("memberid", UserInfo.memberID())
            put("icon", BitmapUtil.toBase64String(finalAvatar))
        }, object : HttpUtil.NetCallBack {
            override fun onSucceed(json: String?) {
                val jsonObject = JSONObject(json)
                // The new icon address is stored before the view is notified, so the view can read
                // the updated value.
                UserInfo.memberIcon(jsonObject.getJSONObject("result").getString("membericon"))
                view.onPostUserAvatarSuccess(jsonObject.getString("statusMsg"))
            }

            override fun onFailed(reason: String?) {
                // On failure the loading dialog is dismissed here and the reason is shown as a
                // toast.
                view.dismissLoadingDialog()
                view.showToast(reason)
            }

        })
    }
}
