/*
 * Shows the member's name, company and avatar, and lets the user replace the avatar by taking a
 * photo or picking one from the gallery, cropping it square, then passing the crop result to the
 * presenter. The save text opens a popup, and its two buttons lead to takePhoto or pickPhoto.
 * onActivityResult routes each result by request code: camera and gallery results go to beginCrop,
 * and the crop result is posted through presenter.postUserAvatar under a loading dialog.
 * onPostUserAvatarSuccess closes that dialog and reloads the avatar. photoUri carries the camera's
 * output location from takePhoto to onActivityResult.
 */
package com.lorverex.zhongchuang.mvp.ui.activity

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorverex.zhongchuang.R
import com.lorverex.zhongchuang.mvp.base.BaseActivity
import com.lorverex.zhongchuang.mvp.contract.CUserInfo
import com.lorverex.zhongchuang.mvp.presenter.UserInfoPresenter
import com.lorverex.zhongchuang.util.DisplayUtil
import com.lorverex.zhongchuang.util.ImageUtil
import com.lorverex.zhongchuang.util.UserInfo
import com.lorverex.zhongchuang.widget.CircleTextImageView
import com.lorverex.zhongchuang.widget.SelectPicPopupWindow

class UserInfoActivity : BaseActivity<CUserInfo.P>(), CUserInfo.V {

    /**
     * Created anew on each tap of the save text; the button listener reads it only after the
     * assignment below, so lateinit is never read uninitialised.
     */
    lateinit var mPopupWindow: SelectPicPopupWindow
    //拍照后返回的uri
    private var photoUri: Uri? = null
    //页面跳转requestCode
    private var SELECT_PIC_BY_TAKE_PHOTO = 3
    private var SELECT_PIC_BY_PICK_PHOTO = 4
    /**
     * The three codes must differ, because onActivityResult uses only them to tell camera, gallery
     * and crop results apart.
     */
    private var TRY_CROP_PHOTO = 5

    override fun bindLayout(): Int =R.layout.activity_user_info

    override fun initData() {
        // The presenter must be set here, before setListeners or onActivityResult use presenter.
        setPresenterImpl(UserInfoPresenter(this))
    }

    override fun initWidgets() {
        clearWindowBackground()
        setTitleBarText(R.string.user_info)
        //设置用户信息
        findViewById<TextView>(R.id.user_name_tv).text = UserInfo.memberName()
        findViewById<TextView>(R.id.user_company_tv).text = UserInfo.memberCompany()
        // The bitmap arrives in a callback, so the header stays as laid out until the download
        // delivers it.
        ImageUtil.download(UserInfo.memberIcon()) {
            findViewById<CircleTextImageView>(R.id.user_head_iv).setImageBitmap(it)
        }
    }

    override fun setListeners() {
        findViewById<TextView>(R.id.tv_user_info_save).setOnClickListener {
            // Each button dismisses the popup before starting the next screen; ids other than the
            // two buttons are ignored.
            mPopupWindow = SelectPicPopupWindow(this, View.OnClickListener {
                when (it.id) {
                    R.id.btn_take_photo -> {
                        mPopupWindow.dismiss()
                        takePhoto()
                    }
                    R.id.btn_pick_photo -> {
                        mPopupWindow.dismiss()
                        pickPhoto()
                    }
                }
            })
            // Anchored at the bottom and raised by the navigation bar height so the bar does not
            // cover the popup.
            mPopupWindow.showAtLocation(
                    findViewById<LinearLayout>(R.id.userinfo_contain), Gravity.BOTTOM,
                    0, DisplayUtil.getNavigationBarHeight(mContext)
            )
        }
    }

    override fun onPostUserAvatarSuccess(msg: String) {
        dismissLoadingDialog()
        showToast(msg)
        // Downloads the icon again from UserInfo.memberIcon(), so the header shows whatever icon
        // UserInfo holds once the upload has been reported.
        ImageUtil.download(UserInfo.memberIcon()) {
            findViewById<CircleTextImageView>(R.id.user_head_iv).setImageBitmap(it)
        }
    }

    fun takePhoto() {
        val sdState = Environment.getExternalStorageState()
        // The camera needs mounted external storage for its output; otherwise only a toast is
        // shown.
        if (sdState != Environment.MEDIA_MOUNTED) {
            showToast("内存卡不存在")
            return
        }
        try {
            val values = ContentValues()
            // Inserting empty ContentValues creates a new image entry; its uri is passed as
            // EXTRA_OUTPUT, so the camera writes the full photo there.
            photoUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            if (photoUri != null) {
                // 启动相机程序
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                startActivityForResult(intent, SELECT_PIC_BY_TAKE_PHOTO)
            } else {
                showToast("发生意外，无法写入相册")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showToast("发生意外，无法写入相册")
        }
    }

    fun pickPhoto() {
        try {
            val choosePictureIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            // startActivityForResult throws when no app handles ACTION_PICK, which the catch turns
            // into a toast.
            startActivityForResult(choosePictureIntent, SELECT_PIC_BY_PICK_PHOTO)
        } catch (e: Exception) {
            showToast("未检测到相册应用")
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancel, are dropped at every step.
        if (AppCompatActivity.RESULT_OK == resultCode) {
            if (requestCode == SELECT_PIC_BY_TAKE_PHOTO) {
                // Cropping starts only when the presenter returns a non-null uri for photoUri.
                presenter.getUriAfterTakingPhoto(contentResolver, photoUri)?.apply { beginCrop(this)}
            } else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                //选择图库照片返回裁切
                beginCrop(data!!.data)
            } else if (requestCode == TRY_CROP_PHOTO) {
                //裁剪完成后上传头像到服务器
                showLoadingDialog(this.getString(R.string.updating))
                // The whole crop result Intent goes to the presenter; with return-data set, the
                // cropped image travels in that Intent rather than in a file.
                presenter.postUserAvatar(data!!)
            }
        }
    }

    /**
     * 根据uri开始截图
     * @param uri
     */
    private fun beginCrop(uri: Uri?) {
        //开始对该图片进行裁剪处理
        if (uri != null) {
            // Asks for a 1:1 crop scaled to 150×150 and returned in the result data; a null uri
            // starts nothing.
            val intent = Intent("com.android.camera.action.CROP")
            intent.setDataAndType(uri, "image/*")
            intent.putExtra("crop", "true")
            intent.putExtra("aspectX", 1)// 裁剪框比例
            intent.putExtra("aspectY", 1)
            intent.putExtra("outputX", 150)// 输出图片大小
            intent.putExtra("outputY", 150)
            intent.putExtra("return-data", true)
            startActivityForResult(intent, TRY_CROP_PHOTO)
        }
    }

    /**
     * Empty because clicks are wired directly in setListeners.
     */
    override fun onWidgetsClick(v: View) {
    }
}
