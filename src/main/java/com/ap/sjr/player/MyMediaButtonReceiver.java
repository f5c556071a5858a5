package com.ap.sjr.player;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.ap.sjr.controller.app.AppController;

public class MyMediaButtonReceiver extends MediaButtonReceiver {
  @Override
  public void onReceive(Context paramContext, Intent paramIntent) {
      try {
          // Any other action returns before abortBroadcast, so it is not consumed here.
          if (!"android.intent.action.MEDIA_BUTTON".equals(paramIntent.getAction())) {
              return;
          }
          KeyEvent keyEvent = paramIntent.getParcelableExtra("android.intent.extra.KEY_EVENT");
          if (keyEvent == null) {
              return;
          }
          // Only key-down events (action 0) reach the player; key-up events skip this block but
          // are still aborted below.
          if (keyEvent.getAction() == 0) {
              PlaybackController playerController_ = AppController.getMediaPlayerManager();
              if (playerController_.isBound() && playerController_.isPrepared()) {
                  playerController_.play();
              } else {
                  playerController_.pause();
              }
          }
          // Aborting affects ordered broadcasts only.
          abortBroadcast();
      } catch (Exception paramIntent2) {
          paramIntent2.getMessage();
      }
  }
}
