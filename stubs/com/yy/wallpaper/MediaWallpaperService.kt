/*
 * setWallpaper saves the file path in private preferences and opens the system preview for this
 * service. Each engine reads that path when its surface is created: a Video resource loops
 * silently, and an Image is drawn once, stretched to fill the surface. Destroying the surface
 * releases the player.
 */
package com.yy.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import java.io.File

/**
 * Stand-in for the maker's live-wallpaper SDK (not served): a live wallpaper that shows the chosen
 * image, or plays the chosen .mp4 video in a loop, from a file the app hands it.
 */
class MediaWallpaperService : WallpaperService() {

    companion object {
        private const val PREFS = "media_wallpaper"
        private const val KEY_PATH = "path"

        /**
         * Remembers the file and opens the system's live-wallpaper preview for this service.
         */
        @JvmStatic
        fun setWallpaper(path: String, activity: Activity?) {
            if (activity == null || !File(path).exists()) return
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PATH, path).apply()
            val intent = Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    ComponentName(activity, MediaWallpaperService::class.java))
            activity.startActivity(intent)
        }
    }

    override fun onCreateEngine(): Engine = MediaEngine()

    inner class MediaEngine : Engine() {
        private var player: MediaPlayer? = null

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            val path = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PATH, null) ?: return
            val resource = MediaResource.fromUri(Uri.fromFile(File(path))) ?: return
            when (resource.mediaType) {
                MediaResource.MediaType.Video -> player = MediaPlayer().apply {
                    setSurface(holder.surface)
                    setDataSource(resource.path)
                    isLooping = true
                    setVolume(0f, 0f)
                    setOnPreparedListener { it.start() }
                    prepareAsync()
                }
                MediaResource.MediaType.Image -> {
                    val bitmap = BitmapFactory.decodeFile(resource.path) ?: return
                    val canvas = holder.lockCanvas() ?: return
                    canvas.drawBitmap(bitmap, null, Rect(0, 0, canvas.width, canvas.height), null)
                    holder.unlockCanvasAndPost(canvas)
                }
                else -> {}
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            player?.release()
            player = null
            super.onSurfaceDestroyed(holder)
        }
    }
}
