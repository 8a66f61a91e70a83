/*
 * Service that loops the slowmotion raw track and resumes where it stopped last time. It does this
 * by saving the playback position to App.bgMusicPosition in onDestroy and seeking to it in
 * onStartCommand. It cannot be bound, and onStartCommand relies on onCreate having already built
 * the player.
 */
package com.altanex.bt21.messenger.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder

import com.altanex.bt21.messenger.App
import com.altanex.bt21.messenger.R

class MediaService : Service() {

    var mediaPlayer : MediaPlayer? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        mediaPlayer = MediaPlayer.create(this, R.raw.slowmotion)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mediaPlayer!!.isLooping = true
        mediaPlayer!!.setVolume(50f, 50f)

        if(App.bgMusicPosition > 0){
            mediaPlayer?.seekTo(App.bgMusicPosition)
        }

        mediaPlayer!!.start()
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        // The position is read before release, because the player cannot be queried after being
        // released.
        App.bgMusicPosition = mediaPlayer!!.currentPosition
        mediaPlayer!!.release()
    }
}
