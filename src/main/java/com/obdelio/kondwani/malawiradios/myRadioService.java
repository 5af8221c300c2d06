package com.obdelio.kondwani.malawiradios;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Streams the URL that a station screen sends in "sentRadioUrlLink" and reports its state in the
 * "buffering" broadcast: "1" while it buffers, "0" once it plays, "2" when the stream ends or
 * fails. Playback goes on after the screen is left, until a screen stops the service.
 */
public class myRadioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    MediaPlayer mediaPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(intent.getStringExtra("sentRadioUrlLink"));
            sendBufferingBroadcast("1");
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            sendBufferingBroadcast("2");
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        sendBufferingBroadcast("0");
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        sendBufferingBroadcast("2");
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        sendBufferingBroadcast("2");
        return true;
    }

    private void sendBufferingBroadcast(String buffering) {
        sendBroadcast(new Intent("com.obdelio.kondwani.malawiradios.broadcastbuffer")
                .putExtra("buffering", buffering));
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release(); // release also stops the playback
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
