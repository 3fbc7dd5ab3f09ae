/*
 * Keeps one MediaPlayer inside a bound service and plays audio from a path. onBind creates the
 * player, sets its listeners and returns a binder. The binder's play resets the player, sets the
 * path as its source and prepares it asynchronously, so playback starts only when the prepared
 * callback fires. The listener passed to play is kept in a field and called when the track
 * completes or when setting the source throws IOException. onDestroy stops and releases the
 * player.
 */
package com.torvavel.cdservice.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

public class PlayerService extends Service {

    private MediaPlayer mediaPlayer;
    private String dataSource;
    /**
     * Overwritten by each play call, so the end of a track is reported to whichever listener was
     * passed last.
     */
    private PlayerCompletion completionListener;

    @Override
    public IBinder onBind(Intent intent) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (null != completionListener) {
                    completionListener.onCompletion();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false lets MediaPlayer go on to call the completion listener, so a
                // playback error also reaches completionListener.
                return false;
            }
        });
        return new IPlayerController();
    }

    @Override
    public void onDestroy() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    public interface PlayerCompletion {
        void onCompletion();
    }

    public interface PlayerController {

        void play(int serviceType, String path, PlayerCompletion listener);

        void stop(String path);
    }

    public class IPlayerController extends Binder implements PlayerController {

        @Override
        public void play(int serviceType, String path, PlayerCompletion listener) {
            if (mediaPlayer != null) {
                try {
                    dataSource = path;
                    completionListener = listener;
                    // reset returns the player to the idle state, which setDataSource needs even
                    // when an earlier track is prepared or playing.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(dataSource);
                    // Returns at once; the prepared listener set in onBind calls start once
                    // loading finishes.
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != completionListener) {
                        completionListener.onCompletion();
                    }
                }
            }
        }

        @Override
        public void stop(String path) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }
}
