/*
 * Wraps Glide for three jobs: binding a URL into an ImageView, loading a bitmap for a lambda, and
 * clearing the disk cache. Binding takes its context from the view. Downloading and cache clearing
 * use AtyManager's current activity, so a current activity must exist. The cache is cleared on a
 * new background thread each time.
 */
package com.lorverex.zhongchuang.util

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.lorverex.zhongchuang.R

object ImageUtil {

    /**
     * Applies center crop and a cross-fade, shows holder while loading and error on failure, and
     * caches both source and resized images on disk.
     */
    fun bind(imageView: ImageView, url: String, holder: Int = R.mipmap.ic_launcher, error: Int = R.drawable.iv_attachment_image) {
        Glide.with(imageView.context)
                .load(url)
                .centerCrop()
                .placeholder(holder)
                .error(error)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
    }

    /**
     * The callback runs only when the bitmap loads.
     */
    fun download(url: String, callback: (Bitmap?) -> Unit) {
        Glide.with(AtyManager.currentActivity())
                .load(url)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        callback(resource)
                    }
                })
    }

    fun clearDiskCache(){
        // Glide requires clearDiskCache to run off the main thread, so a fresh thread starts on
        // every call.
        Thread(Runnable {
            Glide.get(AtyManager.currentActivity()).clearDiskCache()
        }).start()
    }

}
