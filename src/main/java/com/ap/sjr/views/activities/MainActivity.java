/*
 * Hosts a drawer-driven reader. It reads an AppConfig from the launching intent into the static
 * session, builds the left menu from its menu items plus an appended Settings entry, and lets
 * navigateTo swap a fragment into the container for the chosen position. Alongside this it loads a
 * bottom banner and a native ad that slides down over a blurred screenshot; the native ad is gated
 * by a show time kept in preferences. Lifecycle callbacks and the onAccept/onCancel callbacks
 * share the wasStopped, wasPaused and pendingResume flags, which decide on resume whether to
 * refresh the current fragment and retry the ad. Push links arrive as a Profile whose bio,
 * location, avatar, name and email carry the menu id, link type, feed id, target text and
 * analytics label.
 */
package com.ap.sjr.views.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.feed.adapter.LeftMenuAdapter;
import app.base.core.model.PushEvent;
import app.base.core.model.SlidingPanelEvent;
import app.news.base.model.settings.AdConfig;
import app.news.base.model.settings.AppConfig;
import app.model.gallery.GalleryItem2;
import app.model.profile.Profile;
import app.article.pager.ArticlePagerFragment;
import app.paywall.ui.ArticleDetailsFragment;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.GalleryFragment;
import app.paywall.ui.PaywallFragment;
import app.paywall.ui.PaywallFragment2;
import app.paywall.ui.SettingsFragment;
import app.paywall.ui.WebPageFragment2;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.player.PlaybackController;
import com.ap.sjr.player.PodcastService;
import com.ap.sjr.utility.ActionListener;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.BitmapBlur;
import com.ap.sjr.utility.EmptyMarker;
import com.ap.sjr.utility.HomeKeyWatcher;
import com.ap.sjr.utility.PaywallManager;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.utility.ScreenOnReceiver;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.urbanairship.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements View.OnClickListener, EmptyMarker, ActionListener {
	/**
	 * Static, so it outlives this instance. onRestoreInstanceState puts it back from the "save"
	 * bundle entry, and navigateTo returns early while it is null.
	 */
	public static AppConfig session;
	/**
	 * Static, so a recreated activity reopens the same section: onCreate passes it straight to
	 * navigateTo.
	 */
	public static int selectedMenuPosition = 0;
	/**
	 * True only between onResume and the next onPause or onDestroy.
	 */
	public static boolean isInForeground = false;
	/**
	 * Shared by every instance in the process. onAccept reloads each entry and empties the list
	 * once it holds more than 15.
	 */
	public static ArrayList<WebView> webViews = new ArrayList<>();
	private NativeContentAdView nativeAdView;

	private LinearLayout adsHolder;
	private ListView drawerList;
	private Timer timer;
	/**
	 * Stays null until onNativeAdLoaded stores an ad. showInterstitial uses this to choose between
	 * requesting a new ad and re-showing the panel.
	 */
	private com.google.android.gms.ads.formats.NativeCustomTemplateAd nativeAd = null;
	private TextView drawerHeaderText;
	private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private RelativeLayout listParent;
	private FrameLayout fragmentContainer;
	private RelativeLayout topView;
	/**
	 * Screenshot taken in onNativeAdLoaded, so showCurtainBlur has a source image only after a
	 * native ad has arrived.
	 */
	private Bitmap backgroundBitmap;
	private BroadcastReceiver screenReceiver;
	private Handler removeHandler;

	private DialogHelper uiHelper;

	private AnalyticsTracker analytics;

	/**
	 * Set by onStop and onAccept. onResume reads it to refresh the feed or gallery after the
	 * activity was hidden, then clears it.
	 */
	private boolean wasStopped = false;
	private boolean wasPaused = false;
	/**
	 * Set only by onAccept and onCancel; onResume shows the interstitial and logs an app-open
	 * event only while it is true.
	 */
	private boolean pendingResume = false;
	private HomeKeyWatcher homeKeyWatcher;
	private TextView menuNameView;
	private TextView menuTitleView;

	private AdView adView;
	private FragmentManager fragmentManager;
	private LeftMenuAdapter menuAdapter;
	private SlideUp slidingPanel;
	private View slideView;
	private ImageView curtainView;
	private Handler mainHandler;

	/**
	 * The drawer is locked closed in onCreate, so this method and the link in handleBack are the
	 * ways it opens or closes; gestures cannot open it.
	 */
	private void toggleDrawer() {

		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		} else {
			drawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * Kept after navigateTo consumes it. navigateTo blanks its link fields so that later menu
	 * taps, which pass it again, do not repeat the jump.
	 */
	private Profile pendingDeepLink;

	private void readDeepLink() {
		pendingDeepLink = getIntent().getParcelableExtra("deep_link");
	}

	private boolean adsDismissed = false;

	/**
	 * Any exception is swallowed, including a missing extra that leaves session null, so onCreate
	 * continues with an empty menu. The SDK connect runs only when paywall metering is on and at
	 * least one of the two subscription configs is enabled, and it uses the monthly and yearly
	 * product ids.
	 */
	private void readSession() {
		try {
			session = getIntent().getParcelableExtra(AppConstants.APP_CONFIG_KEY);
			if (PaywallManager.meterConfig.isPaywallEnabled()) {
				if (session.getPianoConfig().isEnabled()||session.getMg2Config().isEnabled()) {
					AppController.getSdkInstance().connect(session.getPianoConfig().getMonthlyProductId(), session.getPianoConfig().getYearlyProductId());

				}
			}

			setErrorContext(uiHelper, session.getMessages().getNoInternetMessage());
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	/**
	 * Leaves PUSH_SPLASH_KEY false every time the activity is created.
	 */
	private void resetPreferenceFlags() {
		PreferenceStore.getBoolean2(this, AppConstants.PUSH_SPLASH_KEY, false);
		PreferenceStore.putBoolean(this, AppConstants.PUSH_SPLASH_KEY, false);
	}
	
	/**
	 * Fixes the native ad card to dp sizes: header and image 320 wide, image 380 tall, a 520x27
	 * strip below the image, and the ad view 320x434 centred. onCreate sets the swipe button's top
	 * margin to 10dp after this call, which overrides the 20dp set here.
	 */
	private void adjustLayouts() {
		try {
			LinearLayout topInfo = findViewById(R.id.top_info);
			LinearLayout imageInfo = findViewById(R.id.image_info);
			RelativeLayout bottomInfo = findViewById(R.id.bottom_info);
			RelativeLayout swipButton = findViewById(R.id.swip_button);

			topInfo.getLayoutParams().height = uiHelper.dpToPx(27);
			topInfo.getLayoutParams().width = uiHelper.dpToPx(320);
			topInfo.requestLayout();
			imageInfo.getLayoutParams().height = uiHelper.dpToPx(380);
			imageInfo.getLayoutParams().width = uiHelper.dpToPx(320);
			imageInfo.requestLayout();
			RelativeLayout.LayoutParams layoutParamsB = new RelativeLayout.LayoutParams(uiHelper.dpToPx(520), uiHelper.dpToPx(27));
			layoutParamsB.addRule(RelativeLayout.BELOW, R.id.image_info);
			bottomInfo.setLayoutParams(layoutParamsB);
			RelativeLayout.LayoutParams layoutParamsAdView = new RelativeLayout.LayoutParams(uiHelper.dpToPx(320), uiHelper.dpToPx(434));
			layoutParamsAdView.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			nativeAdView.setLayoutParams(layoutParamsAdView);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) swipButton.getLayoutParams();
			p.setMargins(0, uiHelper.dpToPx(20), 0, 0);
			swipButton.setLayoutParams(p);
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:

				if (action == KeyEvent.ACTION_DOWN) {
					AppController.getMediaPlayerManager().handleVolumeKey();
				}

				return false;

			case KeyEvent.KEYCODE_VOLUME_DOWN:

				if (action == KeyEvent.ACTION_DOWN) {
					AppController.getMediaPlayerManager().handleVolumeKey();
				}

				return false;

			default:

				return super.dispatchKeyEvent(event);
		}
	}




	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		try {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				Log.e("check_signed", "success");
				fragment.onActivityResult(requestCode, resultCode, intent);
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}
		if (requestCode == AppConstants.REQUEST_CODE_SIGN_IN) {
			lockPortrait();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override public void onBackPressed() {
		handleBack();
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == R.id.menu_container) {
				toggleDrawer();
				analytics.trackEventWithLabel(getString(R.string.navigation), getString(R.string.analyticsActionIconClick), getString(R.string.analyticsActionHumburgIconName));
			} else if (id == R.id.close) {
				slidingPanel.hide();


			}else if (id == R.id.rl_logo_icon) {
				analytics.trackEventWithLabel(getString(R.string.navigation), getString(R.string.analyticsActionIconClick), getString(R.string.analyticsActionLogo));
				Fragment f =fragmentManager.findFragmentById(R.id.container);
				if (f instanceof FeedFragment) {
					((FeedFragment) f).scrollToTop();
				}else if (f instanceof GalleryFragment) {
					((GalleryFragment) f).scrollToTop();
				}else if (f instanceof PaywallFragment2) {
					((PaywallFragment2) f).scrollToTop();
				}
			}else if (id == R.id.drawar_list_header) {
				selectedMenuPosition = 0;
				navigateTo(0, pendingDeepLink);
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The order matters. initViews must run first, because it creates uiHelper and analytics,
	 * which later steps use. readSession must precede setupMenu and navigateTo, which read
	 * session. readDeepLink must precede navigateTo so a push link is honoured on launch.
	 * initSlidingPanel needs slideView from initViews.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent serviceIntent = new Intent(this, PodcastService.class);
		// Starts the podcast service only when it is not already in the running-service list, so
		// recreating the activity does not start it a second time.
		if (!isServiceRunning(PodcastService.class)) {
			PodcastService.startWork(this,serviceIntent);
		}

		try {
			AppConstants.currentActivity = this;
			initViews();
			resetPreferenceFlags();
			readSession();
			setupMenu();
			readDeepLink();
			try {
				navigateTo(selectedMenuPosition, pendingDeepLink);
			} catch (Exception ignored) {
				ignored.getMessage();
			}

			initSlidingPanel();
			try {
				// On the first check after install, when the interval is non-zero, the flag is
				// cleared and the ad check is delayed by the interval; for example an interval of
				// 3 gives 3*60*1000 = 180000 ms. Any other case checks at once.
				boolean alreadyChecked = PreferenceStore.getBoolean2(this, AppConstants.INSTALL_APP_KEY, false);
				long loadWaitTimePref = session.getAdConfig().getInterstitialInterval();
				if (alreadyChecked && loadWaitTimePref != 0) {
					PreferenceStore.putBoolean(this, AppConstants.INSTALL_APP_KEY, false);
					uiHandler.postDelayed(this::showInterstitialIfDue, loadWaitTimePref *60*1000);
				}else {
					showInterstitialIfDue();
				}
			} catch (Exception ignored) {
				ignored.getMessage();
			}
			adjustLayouts();
			registerScreenReceiver();
			// Overrides the 20dp top margin that adjustLayouts just applied, leaving 10dp.
			RelativeLayout swipButton = findViewById(R.id.swip_button);
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) swipButton.getLayoutParams();
			p.setMargins(0, uiHelper.dpToPx(10), 0, 0);
			swipButton.setLayoutParams(p);

			// Report the first menu category
			try {
				if (session != null) {
					analytics.trackScreen(session.getMenuItems().get(0).getTitle());
				}
			} catch (Exception ignored) {ignored.getMessage();}

			// While the drawer is open the current fragment's scrolling is switched off, and it is
			// switched back on when the drawer closes. Only FeedFragment, GalleryFragment and
			// PaywallFragment2 take part.
			drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
				@Override
				public void onDrawerClosed(View drawerView) {
					Fragment f =fragmentManager.findFragmentById(R.id.container);
					if (f instanceof FeedFragment) {
						((FeedFragment) f).enableScrolling();
					}else if (f instanceof GalleryFragment) {
						((GalleryFragment) f).enableScroll();
					}else if (f instanceof PaywallFragment2) {
						((PaywallFragment2) f).enableScroll();
					}
				}
				
				@Override
				public void onDrawerOpened(View drawerView) {
					Fragment f =fragmentManager.findFragmentById(R.id.container);
					if (f instanceof FeedFragment) {
						((FeedFragment) f).disableScrolling();
					}else if (f instanceof GalleryFragment) {
						((GalleryFragment) f).disableScroll();
					}else if (f instanceof PaywallFragment2) {
						((PaywallFragment2) f).disableScroll();
					}
				}
			};

			drawerLayout.addDrawerListener(drawerToggle);
			drawerToggle.syncState();
			// Locked closed so swipes cannot open the drawer. The scrim set here replaces the
			// transparent one from initViews.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			drawerLayout.setScrimColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.colorBlack50transparent));

			// Resets every visible row to the unselected colour and medium typeface, then marks
			// the tapped row white and bold. Only the visible children are restyled. Navigation
			// passes pendingDeepLink, whose link type has already been blanked if it was used.
			drawerList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
					try {
						selectedMenuPosition = position;
						for (int i = 0; i < parent.getChildCount(); i++) {
							menuNameView = parent.getChildAt(i).findViewById(R.id.tv_left_menu_name);
							menuNameView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.left_menu_text_unselect));

							menuNameView.setTypeface(uiHelper.mediumTypeface);

						}
						menuNameView = view.findViewById(R.id.tv_left_menu_name);
						menuNameView.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorWhite));
						menuNameView.setTypeface(uiHelper.boldTypeface);

						navigateTo(selectedMenuPosition, pendingDeepLink);
						analytics.trackScreen(session.getMenuItems().get(position).getTitle());

					} catch (Exception ignored) {
						ignored.getMessage();
					}
			});

			// In-app push messages are configured after the menu and first fragment are set up.
			// The banner is requested last.
			configurePush();

			try {
				loadBanner(adView);
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInForeground = false;
		unregisterReceiver(screenReceiver);
		if (timer != null) {
			timer.cancel();
		}
		if (mainHandler != null) {
			mainHandler.removeCallbacks(null);
		}
		if (homeKeyWatcher != null) {
			homeKeyWatcher.stopWatch();
		}
		try {
			if (removeHandler != null) {
				removeHandler.removeCallbacks(null);
			}
			if (fragmentHandler != null) {
				fragmentHandler.removeCallbacksAndMessages(null);
			}
			// The list is static, so it is emptied rather than dropped for later instances in
			// this process. onAccept checks for null.
			if (webViews != null) {
				webViews.clear();
			}
			// Also drops the delayed showInterstitialIfDue posted by onCreate if it has not run
			// yet.
			uiHandler.removeCallbacksAndMessages(null);

			clearCache(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (AppController.getMediaPlayerManager().isBound()) {
        	AppController.getMediaPlayerManager().disconnect();
		}
	}

	/**
	 * Shows an error dialog when playback reports an error.
	 * @param message event sent over the event bus
	 * */
	@Subscribe
	public void onEvent(String message){
		// Only the "PlaybackStatus_ERROR" text, in any letter case, triggers the dialog, and only
		// while session is loaded, because the dialog message comes from session.
		try {
			if (message.equalsIgnoreCase("PlaybackStatus_ERROR")) {
				if (session != null) {
					uiHelper.showNoInternetDialog(this, session.getMessages().getNoInternetMessage(), true, null);
				}
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Subscribe
	public void onEvent(PushEvent event) {
		try {
			event.process();
		} catch (Exception ignored) {
			ignored.getMessage();
			return;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			if (intent.getStringExtra("TEST") != null) {
				Profile deepLink = new Profile();
				deepLink.setBio(AppController.getMediaPlayerManager().getPushSection());
				deepLink.setLocation("deep_link");
				deepLink.setVerified(true);
				deepLink.setAvatar(AppController.getMediaPlayerManager().getCurrentTitle());
				openDeepLink(deepLink);
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * wasPaused lets onResume take its first branch when pendingResume is also set.
	 */
	@Override protected void onPause() {
		super.onPause();
		uiHandler.removeCallbacks(null);
		isInForeground = false;
		wasPaused = true;
	}
	
	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstance) {
		super.onRestoreInstanceState(savedInstance);
		try {
			if (savedInstance.getParcelable("save") != null) {
				session = savedInstance.getParcelable("save");
				PaywallManager.meterConfig = session.getMeterConfig();
			}
			fragmentManager.findFragmentById(R.id.container);
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	/**
	 * The interstitial check and the app-open event happen only when pendingResume was set by
	 * onAccept or onCancel. The first branch needs wasPaused too. The second runs on API 24+ with
	 * pendingResume alone. Either way pendingResume is cleared, so the check runs at most once per
	 * return.
	 */
	@Override protected void onResume() {
		super.onResume();
		isInForeground = true;
		if (wasPaused && pendingResume) {
			wasPaused = false;
			analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionLauncher), getString(R.string.analyticsActionFronPage));
            showInterstitialIfDue();
		}else {
            if (Build.VERSION.SDK_INT >= 24) {
                if (pendingResume) {
					showInterstitialIfDue();
                    analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionLauncher), getString(R.string.analyticsActionFronPage));
                }
            }
        }
        pendingResume = false;

        // Refreshes the feed or gallery only after a stop, not after a plain pause.
        if (wasStopped) {
            resumeCurrentFragment();
        }
        lockPortrait();
        wasStopped = false;
        // Reconnects the player if onDestroy or the system dropped the binding.
        if (!AppController.getMediaPlayerManager().isBound()) {
			AppController.getMediaPlayerManager().connect();
        }
    }
	
	/**
	 * session is stored only when loaded; super is called inside the try, so an exception before
	 * it skips the framework save.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		try {
			if (session != null) {
				outState.putParcelable("save", session);
			}
            super.onSaveInstanceState(outState);
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registration is paired with the unregister in onStop, so both onEvent handlers are
		// active only while the activity is started.
		org.greenrobot.eventbus.EventBus.getDefault().register(this);

	}
	
	@Override
	protected void onStop() {

		org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
		super.onStop();
		wasStopped = true;
	}
	
	public void clearFullscreenFlag() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
	}
	
	/**
	 * FeedFragment reloads its feed and GalleryFragment loads its newest items; other fragments
	 * are left as they are.
	 */
	public void resumeCurrentFragment() {
		Fragment f =fragmentManager.findFragmentById(R.id.container);
		if (f instanceof FeedFragment) {
			((FeedFragment) f).refreshFeed();
		} else if (f instanceof GalleryFragment) {
			((GalleryFragment) f).loadNewest();
		}
	}
	
	@SuppressLint("ObsoleteSdkInt")
	public void lockPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	/**
	 * Blurs the screenshot from onNativeAdLoaded with radius 22 and lays it over the screen at
	 * alpha 0.974. initSlidingPanel's slide listener then lowers this alpha as the panel moves.
	 */
	public void showCurtainBlur() {
		Bitmap blurBitmap = BitmapBlur.blur(this, backgroundBitmap, 22);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), blurBitmap);
		curtainView.setBackground(bitmapDrawable);
		curtainView.setVisibility(View.VISIBLE);
		curtainView.setAlpha((float) .974);
	}

	public void showChrome() {
		try {
			if (getWindow() != null) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			if (topView != null) {
				topView.setVisibility(View.VISIBLE);
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	/**
	 * Walks the fragments of the container fragment's manager. The first FeedFragment or
	 * GalleryFragment found while the player is bound and playing or loading gets playback paused
	 * and is told so, then the loop stops. With an empty container the exception is caught and
	 * nothing happens.
	 */
	public void stopAudioPlayer() {
		try {
			Fragment f =fragmentManager.findFragmentById(R.id.container);
			PlaybackController controller = AppController.getMediaPlayerManager();
			for (int i = 0; i < f.getFragmentManager().getFragments().size(); i++) {
				if (f.getFragmentManager().getFragments().get(i) instanceof FeedFragment ) {
					if (controller.isBound() && (controller.isPlaying() || controller.isLoading())) {
						controller.pause();
						((FeedFragment)f.getFragmentManager().getFragments().get(i)).onPlaybackPaused();
						break;
					}
				}else if (f.getFragmentManager().getFragments().get(i) instanceof GalleryFragment ) {
					if (controller.isBound() && (controller.isPlaying() || controller.isLoading())) {
						controller.pause(); int position = controller.getPosition();
						((GalleryFragment)f.getFragmentManager().getFragments().get(i)).pauseVideos(position);
						break;
					}
				}
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	/**
	 * Turns on push in-app messages with at least 5 seconds between displays; failures are
	 * ignored.
	 */
	public void configurePush() {
		try {
			com.urbanairship.UAirship.shared().getInAppMessagingManager().setEnabled(true);
			com.urbanairship.UAirship.shared().getInAppMessagingManager().setDisplayInterval(5,TimeUnit.SECONDS);
		}catch (Exception ignored){
			ignored.getMessage();
		}
	}

	/**
	 * On Lollipop and later the status bar is drawn in colorPrimary. On every version fullscreen
	 * is cleared and the top bar is hidden; handleBack uses this for the article pager.
	 */
	public void setTransparentStatusBar() {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window =getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		topView.setVisibility(View.GONE);
	}
		
	/**
	 * Hides the top bar for any fragment; the fragment type check only writes a log line.
	 */
	public void hideAdsChrome() {
		try {
			Fragment f =fragmentManager.findFragmentById(R.id.container);
			if (f instanceof PaywallFragment || f instanceof ArticleDetailsFragment || f instanceof ArticlePagerFragment || f instanceof PaywallFragment2) {
				Log.e("NO WORKING", "");
			}
			if (topView != null) {
				topView.setVisibility(View.GONE);
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	/**
	 * Built once and reused. The panel starts hidden and enters from the top. The slide offset is
	 * a percentage mapped to curtain alpha: offset 0 gives alpha 1, 40 gives 0.6, 100 gives 0. Any
	 * visible state redraws the blurred curtain.
	 */
	public void initSlidingPanel() {
		if (slidingPanel == null) {
			SlideUpBuilder builder = new SlideUpBuilder(slideView);
			SlideUp.Listener listener = new SlideUp.Listener.Events(){
				@Override
				public void onSlide(float slideOffset) {
					curtainView.setAlpha(1 - (slideOffset / 100));
				}
				@Override
				public void onVisibilityChanged(int visibility) {
					if (visibility != View.GONE) {
						showCurtainBlur();
					}
				}
			};
			builder.withListeners(new SlideUp.Listener[]{listener});
			builder.withStartGravity(Gravity.TOP);
			builder.withGesturesEnabled(true);
			builder.withStartState(SlideUp.State.HIDDEN);
			slidingPanel = builder.build();
		}
	}
	
	/**
	 * The interval is in minutes and is turned into milliseconds; zero means the ad is tried every
	 * time. Otherwise it is compared with the time stored under SPLASH_KEY by onNativeAdLoaded.
	 * For example, with interval 5 the wait is 300000; last 1000000 and now 1400000 give diff
	 * 400000 > 300000, so the ad is shown. With no stored time the default is 0, so diff is the
	 * whole current clock value.
	 */
	public void showInterstitialIfDue() {
		try {
			long timeLoadWait = session.getAdConfig().getInterstitialInterval()*60*1000;//convert into millis
			if (timeLoadWait == 0) {
				showInterstitial(0);
			} else {
				long lastLoadTime = PreferenceStore.getLong2(this, AppConstants.SPLASH_KEY, 0);
				long timeNow = System.currentTimeMillis();
				long diff = elapsedSince(lastLoadTime, timeNow);
				if (diff > timeLoadWait) {
					showInterstitial(0);
				}
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	/**
	 * The absolute value makes a clock set backwards count as elapsed time too.
	 */
	private long elapsedSince(long timeBefore, long timeNow) {
		return Math.abs(timeNow - timeBefore);
	}

	/**
	 * Runs posted work on the thread that created the activity. onCreate schedules the delayed
	 * interstitial check on it.
	 */
	final Handler uiHandler = new Handler();

	/**
	 * Holds the delayed fragment commit from navigateTo. It is replaced on each call, so only the
	 * latest navigation commits.
	 */
	private Handler fragmentHandler;

	/**
	 * The header text doubles as menu entry 0 and shows the first menu item's title.
	 */
	public void updateHeader(){
		drawerHeaderText.setOnClickListener(this);
		if (session != null) {
			drawerHeaderText.setText(session.getMenuItems().get(0).getTitle());
		}
	}

    /**
     * Deletes depth-first: each child must be deleted before its parent, and the first failure
     * returns false at once, leaving the rest in place. A plain file is deleted directly. The
     * result is whether the given path itself was removed.
     */
    public boolean deleteDirectory(File path) {
        boolean result = false;

        if(path == null)
            return result;

        if( path.isDirectory() ){
            for(String child:path.list()){
                boolean rt = deleteDirectory(new File(path, child));
                if(!rt){
                    return false;
                }
            }
        }

        return (path==null)? false : path.delete();
    }

	/**
	 * Does nothing while spareDialog is showing. Without a cached ad, or with i == 0, a new native
	 * ad is requested. Any other i re-shows the panel with the cached ad. The callers shown all
	 * pass 0.
	 */
	public void showInterstitial(int i) {
		try {
			if (DialogHelper.spareDialog == null || !DialogHelper.spareDialog.isShowing()) {
				AdConfig adConfig = session.getAdConfig();
				if (nativeAd == null) {
					uiHelper.loadAdWithListener(this, adConfig.getNativeAdUnitId(), adConfig.getTemplateId(), adConfig.getTargeting(), analytics);
				} else {
					if (i == 0) {
						uiHelper.loadAdWithListener(this, adConfig.getNativeAdUnitId(), adConfig.getTemplateId(), adConfig.getTargeting(), analytics);
					} else {
						showCurtainBlur();
						slidingPanel.show();
					}
				}
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	/**
	 * Entry 0 is the header text rather than a list row, so only position 0 turns it white; the
	 * adapter is refreshed so the list rows are redrawn as well.
	 */
	public void updateHeaderColor(int position) {
		if (position == 0) {
			drawerHeaderText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorWhite));
			if (menuAdapter != null) {
				menuAdapter.notifyDataSetChanged();
			}
		}else {
			drawerHeaderText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.left_menu_text_unselect));
		}
	}

	/**
	 * Stores the ad and captures the current screen for the blur before any panel is shown. The
	 * second setCallToActionView replaces the first, so learn_more is the registered
	 * call-to-action. Clicks on the image and on the button report the "PhoneImage" and
	 * "CallToAction" assets. The panel opens only if it exists and ads were not dismissed. The
	 * show time is saved under SPLASH_KEY, which showInterstitialIfDue reads. A push popup is
	 * dismissed whether or not binding succeeds.
	 */
	public void onNativeAdLoaded(com.google.android.gms.ads.formats.NativeCustomTemplateAd ad) {
		try {
			nativeAd = ad;
			backgroundBitmap = DialogHelper.captureScreenshot(this);
			nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.advertisement_image));
			nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.learn_more));
			((TextView)nativeAdView.getCallToActionView()).setText(getString(R.string.learn_more));
			ImageView imageView = new ImageView(this);
			imageView.setAdjustViewBounds(true);
			((ImageView) nativeAdView.findViewById(R.id.advertisement_image)).setImageDrawable(ad.getImage("PhoneImage").getDrawable());
			nativeAdView.findViewById(R.id.advertisement_image).setOnClickListener(v -> ad.performClick("PhoneImage"));
			nativeAdView.findViewById(R.id.learn_more).setOnClickListener(v -> ad.performClick("CallToAction"));
			if (slidingPanel != null && !adsDismissed) {
				showCurtainBlur();
				slidingPanel.show();
				long currentTimeMillis = System.currentTimeMillis();
				PreferenceStore.putLong(this, AppConstants.SPLASH_KEY, currentTimeMillis);
				findViewById(R.id.splashAdslayout).setVisibility(View.VISIBLE);
				if (DialogHelper.pushPopupDialog != null &&
						DialogHelper.pushPopupDialog.isShowing()) {
					DialogHelper.pushPopupDialog.dismiss();
				}
				org.greenrobot.eventbus.EventBus.getDefault().post(new SlidingPanelEvent(true));

			}

		}catch (Exception ignored) {
			ignored.getMessage();
			if (DialogHelper.pushPopupDialog != null && DialogHelper.pushPopupDialog.isShowing()) {
				DialogHelper.pushPopupDialog.dismiss();
			}
		}
	}
	
	/**
	 * Requests garbage collection, then removes the whole app cache directory through
	 * deleteDirectory.
	 */
	public void clearCache(Context context) {
		try {
			System.gc();
			File cacheDir = context.getCacheDir();
			if (cacheDir != null && cacheDir.isDirectory()) {
				deleteDirectory(cacheDir);
			}
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	
	private void setMenuTitle(String title) {
		menuTitleView.setText(title);
	}

	/**
	 * When the orientation code is "1", back only re-locks portrait. Otherwise it closes an open
	 * drawer. If the drawer is closed, it dismisses spareDialog. Settings returns to entry 0
	 * instead of popping. Anything else uses the default back, then adjusts chrome for the new top
	 * fragment: a feed pauses running audio, details and paywall hide the top bar, the pager
	 * recolours the status bar, and the rest show chrome.
	 */
	private void handleBack() {
		if (uiHelper.getOrientationCode(getApplication()).equalsIgnoreCase("1")) {
			lockPortrait();
			return;
		}
		if (drawerLayout.isDrawerOpen(Gravity.START)) {
			drawerLayout.closeDrawer(Gravity.START);
		}else {
			if (DialogHelper.spareDialog != null && DialogHelper.spareDialog.isShowing()) {
				DialogHelper.spareDialog.dismiss();
			}
			Fragment topFragment = fragmentManager.findFragmentById(R.id.container);
			if (topFragment instanceof SettingsFragment) {
				selectedMenuPosition = 0;
				navigateTo(selectedMenuPosition, pendingDeepLink);
				drawerLayout.closeDrawer(Gravity.START);
			}else {
				super.onBackPressed();
				Fragment f =fragmentManager.findFragmentById(R.id.container);
				if (f instanceof FeedFragment) {
					PlaybackController controller = AppController.getMediaPlayerManager();
					if (controller.isBound()) {
						if (controller.isPlaying() || controller.isLoading()) {
							controller.pause();
							((FeedFragment) f).onPlaybackPaused();
						}
					}
				}
				if (f instanceof ArticleDetailsFragment || f instanceof PaywallFragment) {
					hideAdsChrome();
				} else if (f instanceof ArticlePagerFragment) {
					setTransparentStatusBar();
				}else {
					showChrome();
				}
				lockPortrait();
				if(f instanceof WebPageFragment2 && DialogHelper.spareDialog!=null && DialogHelper.spareDialog.isShowing()) {
					navigateTo(0, pendingDeepLink);
				}
			}
		}
	}

	@Override
	public void onAccept() {
		wasStopped = true;
		pendingResume = true;
		wasPaused = false;
		try {
			if (webViews != null) {
				for (int i = 0; i < webViews.size(); i++) {
					webViews.get(i).stopLoading();
					webViews.get(i).reload();
				}
				if (webViews.size() > 15) {
					webViews.clear();
				}
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	@Override
	public void onCancel() {
		if (Build.VERSION.SDK_INT < 24) {
			if (pendingResume) {
				wasPaused = true;
			} else {
				wasPaused = false;
			}
			pendingResume = true;
			wasStopped = true;
		}
	}

	/**
	 * Creates the helpers the rest of onCreate relies on (uiHelper, analytics, the home-key
	 * watcher) and shows a progress dialog held by AppController. It then looks up every view
	 * field and wires the click listeners handled in onClick.
	 */
	private void initViews() {
		uiHelper = new DialogHelper(this);
		AppController.getInstance().setCurrentDialog(uiHelper.showProgressDialog());
		homeKeyWatcher = new HomeKeyWatcher(this);
		homeKeyWatcher.setListener(this);
		analytics = new AnalyticsTracker(this);
		homeKeyWatcher.startWatch();
		RelativeLayout rlLogoicon = findViewById(R.id.rl_logo_icon);
		rlLogoicon.setOnClickListener(this);
		curtainView = (ImageView) findViewById(R.id.curtain);
		listParent = findViewById(R.id.list_parent);
		fragmentContainer = findViewById(R.id.container);
        drawerHeaderText = findViewById(R.id.drawar_list_header);
		nativeAdView = (NativeContentAdView) findViewById(R.id.nativeAds);
		fragmentManager = getSupportFragmentManager();
		slideView = findViewById(R.id.slideView);
		TextView adLearnMore = findViewById(R.id.learn_more);
		TextView adClose = findViewById(R.id.close);
		adsHolder =  findViewById(R.id.ads_holder);
		adView = (AdView) findViewById(R.id.adView);
		topView = (RelativeLayout) findViewById(R.id.top_view);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setScrimColor(androidx.core.content.ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
		RelativeLayout leftDrawerLayout = (RelativeLayout) findViewById(R.id.menu_container);
		menuTitleView = (TextView) findViewById(R.id.select_menu_text);
		menuTitleView.setTypeface(uiHelper.boldTypeface);
		leftDrawerLayout.setOnClickListener(this);
		adLearnMore.setOnClickListener(this);
		adClose.setOnClickListener(this);
	}

	/**
	 * Matches by class name against running services. On Android 8.0 and later getRunningServices
	 * reports only the caller's own services, which still includes PodcastService.
	 */
	private boolean isServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	private void registerScreenReceiver() {
		try {
			// Registered here and unregistered in onDestroy; if registration throws,
			// screenReceiver may still have been assigned.
			screenReceiver = new ScreenOnReceiver();
			// register receiver that handles the screen being turned on.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_ON);
			registerReceiver(screenReceiver, filter);
		} catch (Exception ignored) {
			ignored.fillInStackTrace();
		}
	}

	/**
	 * Appends a Settings entry built with SETTINGS_KEY to session's menu list, so it is the last
	 * row and navigateTo opens SettingsFragment for it. A null session leaves the drawer without
	 * an adapter.
	 */
	private void setupMenu() {
		try {
			updateHeader();
			session.getMenuItems().add(new GalleryItem2("Settings", AppConstants.SETTINGS_KEY, "https", ""));
			menuAdapter = new LeftMenuAdapter(this, session.getMenuItems(), uiHelper);
			drawerList.setAdapter(menuAdapter);
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}



	/**
	 * Keeps the current menu position, which applies when the link does not name a section.
	 */
	public void openDeepLink(Profile deepLink) {
		try {
			navigateTo(selectedMenuPosition, deepLink);
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}
	/**
	 * Builds a standard banner in code from the banner config's unit id and extras. 56dp of bottom
	 * padding is reserved for the menu bar while it loads. On failure the holder is hidden and the
	 * padding and container margin drop to 0. On load, unless ads were dismissed, it is inserted
	 * and the container gets a 56dp bottom margin. Events are labelled with the part of the size's
	 * text before the first underscore.
	 */
	private void loadBanner(AdView bannerHolder){
		try {
			listParent.setPadding(uiHelper.dpToPx(15), 0, uiHelper.dpToPx(15), uiHelper.dpToPx(56));
			final com.google.android.gms.ads.doubleclick.PublisherAdView bannerView = new com.google.android.gms.ads.doubleclick.PublisherAdView(this);
			final com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
			bannerView.setAdSizes(adSize);
			bannerView.setFocusable(false);
			bannerView.setAdUnitId(session.getBannerConfig().getAdUnitId());
			bannerView.setAdListener(new com.google.android.gms.ads.AdListener(){
				@Override
				public void onAdFailedToLoad(int errorCode) {
					listParent.setBackgroundResource(R.drawable.menu_bar_without_ad);
					bannerHolder.removeAllViews();
					adsHolder.setVisibility(View.GONE);
					ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
					p.setMargins(0,0,0,0);
					fragmentContainer.setLayoutParams(p);

					listParent.setPadding(uiHelper.dpToPx(15), 0, uiHelper.dpToPx(15), 0);
				}
				@Override public void onAdLoaded() {
					if (!adsDismissed) {
						findViewById(R.id.bottombarLinearLayout).setVisibility(View.VISIBLE);
						listParent.setBackgroundResource(R.drawable.menu_bar);
						bannerHolder.removeAllViews();
						bannerHolder.addView(bannerView);
						adsHolder.setVisibility(View.VISIBLE);
						ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fragmentContainer.getLayoutParams();
						p.setMargins(0,0,0, uiHelper.dpToPx(56));
						fragmentContainer.setLayoutParams(p);
						listParent.setPadding(uiHelper.dpToPx(15), 0, uiHelper.dpToPx(15), uiHelper.dpToPx(56));

						analytics.trackEventWithLabel(getString(R.string.ad),
								getString(R.string.ad_loads), adSize.toString().split("_")[0]);
					}
				}
				@Override public void onAdOpened() {
					analytics.trackEventWithLabel(getString(R.string.ad),
							getString(R.string.ad_tapped), adSize.toString().split("_")[0]);
				}
			});
			com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.doubleclick.PublisherAdRequest.Builder();
			adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class,
					session.getBannerConfig().getExtras());
			bannerView.loadAd(adRequestBuilder.build());
		}catch (Exception ignored) {
			ignored.getMessage();
		}
	}

	/**
	 * Clears the back stack, handles a pending push link and shows the fragment for the menu position.
	 */
	public void navigateTo(int position, Profile deepLink) {
		// A deep link whose verified flag cannot be read aborts navigation entirely. Without a
		// link the flag is false and is passed to FeedFragment.
		boolean isVerified;
		if (deepLink != null) {
			try {
				isVerified = deepLink.isVerified();
			} catch (Exception ignored) {
				ignored.getMessage();
				return;
			}
		} else {
			isVerified = false;
		}
		try {
			PaywallFragment.sVisible = false;
		} catch (Exception ignored) {
			ignored.getMessage();
			return;
		}
		// With no session nothing changes, not even the back stack.
		if(session == null){
			return;
		}
		try {
			Fragment fragment ;
			// Removes the container fragment and pops once per back-stack entry, so the new
			// section starts with an empty stack. Each removal is committed without animation.
			for (int i = fragmentManager.getBackStackEntryCount(); i > 0; i--) {
				fragment = fragmentManager.findFragmentById(R.id.container);
				if (fragment != null) {
					FragmentTransaction trans = fragmentManager.beginTransaction();
					trans.remove (fragment);
					trans.setCustomAnimations(0, 0);
					trans.commit();
					fragmentManager.popBackStackImmediate();
				}
			}
		} catch (Exception ignored) {
			ignored.getMessage();
		}

		int menuPosition = position;
		String feedId = "";
		// Breaking out of this block skips the rest of link handling and falls through to showing
		// the fragment for menuPosition.
		deepLinkHandling:
		{
			boolean isCategoryDeepLink;
			int matchedPosition = -1;
			try {
				// A category link needs a bio that is neither empty nor "null" and the "deep_link"
				// type. The bio is matched case-insensitively against the menu ids, and the first
				// match wins.
				isCategoryDeepLink = deepLink != null && deepLink.getBio() != null && !deepLink.getBio().equalsIgnoreCase("") && !deepLink.getBio().equalsIgnoreCase("null") && deepLink.getLocation().equalsIgnoreCase("deep_link");
				if (isCategoryDeepLink) {
					for (int i = 0; i < session.getMenuItems().size(); i++) {
						if (deepLink.getBio().equalsIgnoreCase(session.getMenuItems().get(i).getId())) {
							matchedPosition = i;
							break;
						}
					}
				}
			} catch (Exception ignored) {
				ignored.getMessage();
				break deepLinkHandling;
			}
			// A match moves the selection and header colour to that section and takes the avatar
			// as the feed id, then blanks the avatar so it is used once. With no match the
			// requested position is kept.
			if (isCategoryDeepLink) {
				if (matchedPosition != -1) {
					menuPosition = matchedPosition;
					try {
						selectedMenuPosition = menuPosition;
						if (menuAdapter != null)
							menuAdapter.notifyDataSetChanged();
						if (selectedMenuPosition != 0)
							drawerHeaderText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.left_menu_text_unselect));
						else {
							drawerHeaderText.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorWhite));
						}
						feedId = deepLink.getAvatar();
					} catch (Exception ignored) {
						ignored.getMessage();
						break deepLinkHandling;
					}
					try {
						deepLink.setAvatar("");
						// The type too, so later menu taps open their own section.
						deepLink.setLocation("");
					} catch (Exception ignored) {
						ignored.getMessage();
						break deepLinkHandling;
					}
				}
				try {
					// A non-empty bio whose website reads "true" ends navigation here, after the
					// back stack was already cleared, with no new fragment.
					if (!deepLink.getBio().equalsIgnoreCase("") && deepLink.getWebsite().equalsIgnoreCase("true")) {
						return;
					}
				} catch (Exception ignored) {
					ignored.getMessage();
				}
				break deepLinkHandling;
			}
			// Other link types act outside the menu. "url_browser" opens the name as a URI in a
			// viewer, "landing_page" sends the push SDK's landing-page action, and "share_page"
			// opens a share chooser with the name as text. Each logs an app-open push event
			// labelled with the email when non-empty, and then blanks avatar, type and name so the
			// link runs once.
			try {
				if (deepLink != null && deepLink.getLocation() != null && !deepLink.getLocation().equalsIgnoreCase("") && !deepLink.getLocation().equalsIgnoreCase("null") && deepLink.getLocation().equalsIgnoreCase("url_browser")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deepLink.getName())));
					} catch (Exception ignored) {
						ignored.getMessage();
					}
					try {
						if (!deepLink.getEmail().isEmpty() && session != null) {
							analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionPush), deepLink.getEmail());
						}
					} catch (Exception ignored) {
						ignored.getMessage();
					}
					deepLink.setAvatar("");
					deepLink.setLocation("");
					deepLink.setName("");
				} else if (deepLink != null && deepLink.getLocation() != null && !deepLink.getLocation().equalsIgnoreCase("") && !deepLink.getLocation().equalsIgnoreCase("null") && deepLink.getLocation().equalsIgnoreCase("landing_page")) {
					Uri landingPageUri = UriUtils.parse(deepLink.getName());
					Intent landingPageIntent = new Intent("com.urbanairship.actions.SHOW_LANDING_PAGE_INTENT_ACTION", landingPageUri)
							.setPackage(com.urbanairship.UAirship.getPackageName());
					landingPageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Started from the application context with new-task flags, posted to the main
					// looper; start failures are dropped.
					new Handler(Looper.getMainLooper()).post(() -> {
						try {
							getApplicationContext().startActivity(landingPageIntent);
						} catch (Exception ignored) {
						}
					});
					try {
						if (!deepLink.getEmail().isEmpty() && session != null) {
							analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionPush), deepLink.getEmail());
						}
					} catch (Exception ignored) {
						ignored.getMessage();
					}
					deepLink.setAvatar("");
					deepLink.setLocation("");
					deepLink.setName("");
				} else if (deepLink != null && deepLink.getLocation() != null && !deepLink.getLocation().equalsIgnoreCase("") && !deepLink.getLocation().equalsIgnoreCase("null") && deepLink.getLocation().equalsIgnoreCase("share_page")) {
					Intent intentSendStory = new Intent(Intent.ACTION_SEND);
					intentSendStory.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentSendStory.setType("text/plain");
					intentSendStory.putExtra(Intent.EXTRA_TEXT, deepLink.getName());
					intentSendStory.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					Intent intent_starter = Intent.createChooser(intentSendStory, "Share via");
					intent_starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent_starter);
					try {
						if (!deepLink.getEmail().isEmpty() && session != null) {
							analytics.trackEventWithLabel(getString(R.string.analyticsActionAppOpen), getString(R.string.analyticsActionPush), deepLink.getEmail());
						}
					} catch (Exception ignored) {
						ignored.getMessage();
					}
					deepLink.setAvatar("");
					deepLink.setLocation("");
					deepLink.setName("");
				}
			} catch (Exception ignored) {
				ignored.getMessage();
			}
		}

		try {
			updateHeaderColor(menuPosition);
			Fragment newFragment = null;
			String fragmentTag = "";
			// The menu item's type picks the fragment: webview; gallery or json_gallery; article,
			// json_article or feed; settings. Any other type leaves newFragment null.
			boolean isWebPage = session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase(AppConstants.WEBVIEW_KEY);
			if (isWebPage) {
				setMenuTitle(session.getMenuItems().get(menuPosition).getTitle());
				newFragment = WebPageFragment2.newInstance(fragmentManager, session.getMenuItems().get(menuPosition), menuTitleView);
				fragmentTag = AppConstants.WEBVIEW_KEY;
			}else if (session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase(AppConstants.GALLERY_KEY)||
                    session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase("json_gallery")) {
				setMenuTitle(session.getMenuItems().get(menuPosition).getTitle());
				newFragment = GalleryFragment.newInstance(session.getMenuItems().get(menuPosition), fragmentManager, R.id.container, menuTitleView,
						feedId, session.getMenuItems().get(menuPosition).getType(), session.getFeedSettings());
				fragmentTag = AppConstants.GALLERY_KEY;
			} else if (session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase(AppConstants.ARTICLE_KEY)
					|| session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase("json_article") || session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase(AppConstants.TYPE_FEED)) {
				setMenuTitle(session.getMenuItems().get(menuPosition).getTitle());
				newFragment = FeedFragment.newInstance(session.getMenuItems().get(menuPosition), fragmentManager, R.id.container, menuTitleView,
						feedId, session.getFeedSettings(), isVerified, uiHelper, analytics);
				fragmentTag = AppConstants.ARTICLE_KEY;
			} else if (session.getMenuItems().get(menuPosition).getType().equalsIgnoreCase(AppConstants.SETTINGS_KEY)) {
				setMenuTitle(session.getMenuItems().get(menuPosition).getTitle());
				newFragment = SettingsFragment.newInstance(session, fragmentManager, R.id.container, menuTitleView);
				fragmentTag = AppConstants.SETTINGS_KEY;
			}

			if (drawerLayout.isDrawerOpen(Gravity.START)) {
				drawerLayout.closeDrawer(Gravity.START);
			}
			// The replace is built now but committed 280 ms later on a new handler. A pending
			// commit from an earlier call is cancelled first, so rapid taps show only the last
			// section. commitAllowingStateLoss lets the commit run even after state was saved.
			final FragmentTransaction transaction = fragmentManager.beginTransaction ();
			transaction.replace (R.id.container, newFragment, fragmentTag);
			if (fragmentHandler != null) {
				fragmentHandler.removeCallbacksAndMessages(null);
			}
			fragmentHandler = new Handler();
			fragmentHandler.postDelayed(() -> {
						try {
							transaction.commitAllowingStateLoss();
						} catch (Exception ignored) {
							ignored.getMessage();
						}
					}
					, 280);
		} catch (Exception ignored) {
			ignored.getMessage();
		}
	}
}
