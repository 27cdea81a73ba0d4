/*
 * Checks the clear-cache page: clearing images empties Glide's disk cache, and clearing files
 * removes only the logged-in member's folder under external storage.
 */
package com.lorverex.zhongchuang

import android.os.Environment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.lorverex.zhongchuang.mvp.ui.activity.ClearCacheActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

class ClearCacheJobTest : AppCase() {

    /** A new process: Glide's singletons would otherwise keep an earlier test's cache folder. */
    @Before
    fun freshGlide() {
        // Both members are private, so reflection reaches them: tearDown drops the Glide instance,
        // and the static cache wrapper is set to null.
        Glide::class.java.getDeclaredMethod("tearDown").apply { isAccessible = true }.invoke(null)
        DiskLruCacheWrapper::class.java.getDeclaredField("wrapper").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(done: () -> Boolean) {
        // Settles for 500 ms each time the check fails, up to 20 rounds, so about 10 seconds at
        // most.
        for (i in 1..20) if (!done()) host.settle(500)
    }

    @Test
    fun clearsImageCacheAndTheUsersFiles() {
        mainTabs("M0001")
        act("click 我的", "click ll_account_info", "back")
        val images = File(RuntimeEnvironment.getApplication().cacheDir, "image_manager_disk_cache")
        // A file whose name ends in .0 counts as a cached image; opening the profile info page
        // loads the portrait that fills the cache.
        val cached = { images.list().orEmpty().any { it.endsWith(".0") } }
        waitFor(cached)
        assertTrue("the portrait is cached", cached())
        val root = File(Environment.getExternalStorageDirectory(), "Zhongchuang")
        File(root, "M0001/a.pdf").apply { parentFile.mkdirs(); writeText("x") }
        File(root, "M0002/b.pdf").apply { parentFile.mkdirs(); writeText("x") }

        act("click ll_account_cache")
        assertTrue(host.activity() is ClearCacheActivity)
        act("click ll_clear_cache_image")
        assertEquals("已清除图片缓存", toast())
        waitFor { !cached() }
        assertFalse(cached())

        act("click ll_clear_cache_file")
        assertEquals("已清除文件缓存", toast())
        assertFalse(File(root, "M0001").exists())
        // Another member's folder is left as it was.
        assertTrue(File(root, "M0002/b.pdf").exists())
    }
}
