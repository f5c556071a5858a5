// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (never published to a
// registry): the Activity a YouTubePlayerView lives in; a plain Activity here.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
