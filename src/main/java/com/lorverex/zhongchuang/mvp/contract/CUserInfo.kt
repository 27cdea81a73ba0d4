/*
 * Contract for editing the user's avatar: the presenter uploads an image from a returned Intent,
 * rotates bitmaps by an integer angle and resolves a Uri after taking a photo.
 */
package com.lorverex.zhongchuang.mvp.contract

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.lorverex.zhongchuang.mvp.base.BasePresenter
import com.lorverex.zhongchuang.mvp.base.BaseView

interface CUserInfo {

    interface V : BaseView {

        fun onPostUserAvatarSuccess(msg: String)

    }

    interface P : BasePresenter {

        fun postUserAvatar(data: Intent)

        fun rotatingImageView(bitmap: Bitmap, angle: Int): Bitmap

        fun getUriAfterTakingPhoto(contentResolver: ContentResolver, photoUri: Uri?): Uri?

    }
}
