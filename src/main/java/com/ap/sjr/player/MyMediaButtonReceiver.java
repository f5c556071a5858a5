package com.ap.sjr.player;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.ap.sjr.controller.app.AppController;

public class MyMediaButtonReceiver extends MediaButtonReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
      try {
          // Any other action returns before abortBroadcast, so it is not consumed here.
          if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
              return;
          }
          KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
          if (keyEvent == null) {
              return;
          }
          // Only key-down events reach the player; key-up events skip this block but are still
          // aborted below. The play/pause and headset keys toggle; play only plays, pause only
          // pauses, and other keys do nothing.
          if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
              PlaybackController playbackController = AppController.getMediaPlayerManager();
              boolean playing = playbackController.isBound() && playbackController.isPrepared();
              int keyCode = keyEvent.getKeyCode();
              if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                      || keyCode == (playing ? KeyEvent.KEYCODE_MEDIA_PAUSE : KeyEvent.KEYCODE_MEDIA_PLAY)) {
                  if (playing) {
                      playbackController.play();
                  } else {
                      playbackController.pause();
                  }
              }
          }
          // Aborting affects ordered broadcasts only.
          abortBroadcast();
      } catch (Exception e) {
          e.getMessage();
      }
  }
}
