/*
 * Shows a swipeable pager of gallery and news pages, built either from one ArticleDetail or from a
 * mixed list that is filtered in the background. onCreateView picks the path. The single-item path
 * builds a TabPagerAdapter at once, while the list path runs LoadItemsTask, which builds the
 * adapter in onPostExecute. Both paths end in showPagerDelayed, whose runnable attaches the
 * adapter, jumps to currentPosition and dismisses the progress dialog. On each page change,
 * content ids go to the GalleryFragment in fragmentManager's container, and the visible page
 * fragment is asked to schedule its paywall. newInstance must fill the fields before onCreateView
 * runs.
 */
package app.ui.pager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.article.adapter.TabPagerAdapter;
import app.model.article.ArticleDetail;
import app.model.article.NewsItem;
import app.model.feed.Gallery;
import app.model.gallery.GalleryItem2;
import app.gallery.ui.ArticleDetailsFragment;
import app.gallery.ui.GalleryFragment;
import app.gallery.ui.PaywallFragment;
import app.paywall.ui.LicensesFragment;
import app.paywall.ui.SettingsFragment;
import app.paywall.ui.WebPageFragment;

import com.ap.sjr.controller.ViewPager.ViewPagerWithScroliingEnableDisable;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.ap.sjr.utility.DialogHelper;
import com.ap.sjr.utility.PreferenceStore;
import com.ap.sjr.views.tabactivity.MainActivity;
import com.dispatch.coldispatch.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Objects;

public class GalleryPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPagerWithScroliingEnableDisable viewPager;
	private TabPagerAdapter pagerAdapter;
	private String targetId;
	private DialogHelper dialogHelper;
	/**
	 * Page shown first once the adapter is attached. LoadItemsTask sets it to the matching item's
	 * index, so it stays 0 when nothing matches or the single-item path is taken. onPageSelected
	 * compares it with the current page.
	 */
	private int currentPosition;
	private Dialog progressDialog;
	/**
	 * Filtered list from LoadItemsTask, in the same order as the adapter's pages, so
	 * onPageSelected can index it by page position.
	 */
	private ArrayList<Object> loadedItems;
	/**
	 * Raw list handed to newInstance; the single-item path replaces it with a one-element list.
	 */
	private ArrayList<Object> items;
	private FragmentManager fragmentManager;
	private LoadItemsTask loadTask;
	private boolean isLive;
	private GalleryItem2 playerListener;
	private ArticleDetail singleItem;
	/**
	 * Content id last pushed to GalleryFragment; it starts as the newInstance argument and is
	 * overwritten in onPageSelected by the parsed id of the selected page.
	 */
	private int pageIndex = 0;
	private AnalyticsTracker analytics;
	/**
	 * Created lazily and shared by showPagerDelayed and onConfigurationChanged; onDestroyView
	 * clears all of its pending messages.
	 */
	private Handler handler;
	/**
	 * Attaching the adapter here, not straight after building it, is what makes the pager appear
	 * only after the delay; the dialog dismissed is whichever one progressDialog holds at that
	 * moment.
	 */
	private Runnable showPagesRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				viewPager.setAdapter(pagerAdapter);
				viewPager.setCurrentItem(currentPosition);
				viewPager.setOffscreenPageLimit(0);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	};

	/**
	 * Each call reuses handler (creating it once) and posts showPagesRunnable to run 500 ms later.
	 */
	private void showPagerDelayed() {
		if (handler == null)
			handler = new Handler();
		handler.postDelayed(showPagesRunnable, 500L);
	}

	// Filters the given items down to galleries and news items and finds the start page.
	@SuppressLint("StaticFieldLeak")
	class LoadItemsTask extends AsyncTask<Object, Object, ArrayList<Object>> {
		@Override
		protected ArrayList<Object> doInBackground(Object... params) {
			// Example: items [NewsItem A, a String, Gallery G whose thumbnail equals targetId
			// ignoring case] gives finalItems [A, G] and currentPosition 1. If several items
			// match, the last one wins.
			ArrayList<Object> finalItems = new ArrayList<Object>();
			try {
				for (int counter = 0; counter < items.size(); counter++) {
					if (items.get(counter) instanceof Gallery || items.get(counter) instanceof NewsItem) {
						finalItems.add(items.get(counter));
						if ((items.get(counter) instanceof Gallery
								&& targetId.equalsIgnoreCase(((Gallery) items.get(counter)).getThumbnail()))
								|| (items.get(counter) instanceof NewsItem
										&& targetId.equalsIgnoreCase(((NewsItem) items.get(counter)).getAuthor()))) {
							currentPosition = finalItems.size() - 1;
						}
					}
					// Checked once per item, so a cancelled task stops early with null, which is
					// never turned into an adapter.
					if (isCancelled()) {
						return null;
					}
				}
			} catch (Exception e) {
				e.getMessage();
			}
			return finalItems;
		}

		/**
		 * Shadows the outer items field; the loop reads the list given to the constructor.
		 */
		private ArrayList<Object> items;

		private LoadItemsTask(ArrayList<Object> items) {
			this.items = items;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Replaces the dialog created in onCreateView in the progressDialog field, so
				// later dismiss calls act on this one.
				progressDialog = new DialogHelper(Objects.requireNonNull(getActivity())).showProgressDialog();
				if (progressDialog.getWindow() != null) {
					final WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
					// Moves the dialog window 150dp, converted to pixels, along x.
					params.x = dialogHelper.dpToPx(150f);
					progressDialog.getWindow().setAttributes(params);
				}
				// The dialog is dismissed when MainActivity reports a network and shown otherwise.
				if (MainActivity.connectionState != null && MainActivity.connectionState.isNetworkAvailable()) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				} else {
					if (progressDialog != null) {
						progressDialog.show();
					}
				}
			} catch (Exception ex) {
				ex.getMessage();
			}

		}

		@Override
		protected void onPostExecute(ArrayList<Object> finalItems) {
			super.onPostExecute(finalItems);
			try {
				// isAdded guards against the fragment having been detached while the work ran; an
				// empty result leaves the pager without an adapter.
				if (isAdded() && finalItems != null && finalItems.size() > 0) {
					loadedItems = finalItems;
					// Pages are hosted by the child fragment manager, while the outer
					// fragmentManager is passed through to the adapter.
					pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), finalItems, fragmentManager,
							isLive, playerListener, dialogHelper);
					showPagerDelayed();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.gallery_pager, container, false);
		viewPager = rootView.findViewById(R.id.vpPager);
		dialogHelper = new DialogHelper(Objects.requireNonNull(getActivity()));
		analytics = new AnalyticsTracker(getActivity());
		progressDialog = dialogHelper.showProgressDialog();
		// A non-null singleItem with a non-empty compact code selects the single-item path;
		// anything else falls back to filtering items.
		if (singleItem != null && !singleItem.getCompactCode().equalsIgnoreCase("")) {
			if (progressDialog.getWindow() != null) {
				final WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
				params.x = dialogHelper.dpToPx(150f);
				progressDialog.getWindow().setAttributes(params);
			}
			if (MainActivity.connectionState != null && MainActivity.connectionState.isNetworkAvailable()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}
			// currentPosition keeps its default of 0 here, so the only page is shown.
			items = new ArrayList<>();
			items.add(singleItem);
			pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), items, fragmentManager, isLive, playerListener,
					dialogHelper);
			showPagerDelayed();
		} else {
			loadTask = new LoadItemsTask(items);
			loadTask.execute();
		}
		return rootView;
	}

	/**
	 * Previous selected page, used only to tell the swipe direction; it starts at 0.
	 */
	int lastPosition;

	@Override
	public void onPageSelected(final int position) {
		try {
			PreferenceStore.putBoolean(Objects.requireNonNull(getActivity()), AppConstants.ITEM_TAB_ARTICLE_KEY, true);
			// Example: going from 3 to 2 logs a right swipe, from 3 to 4 a left swipe, and
			// reselecting the same index logs nothing.
			if (lastPosition > position) {
				analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionSwipeRight));
			} else if (lastPosition < position) {
				analytics.trackEvent(getString(R.string.navigation), getString(R.string.analyticsActionSwipeLeft));
			}
			try {
				String referenceId;
				// Any item that is not a Gallery is cast to NewsItem, matching the two types
				// LoadItemsTask keeps.
				if (loadedItems.get(position) instanceof Gallery) {
					referenceId = ((Gallery) loadedItems.get(position)).getFooter();
				} else {
					referenceId = ((NewsItem) loadedItems.get(position)).getStatus();
				}
				// The previous page index is refreshed while currentContentId is "-1", and only
				// then is the new id set and refreshed, so the two forwardQuery calls see
				// different ids.
				GalleryFragment.currentContentId = "-1";
				forwardQuery(pageIndex + "");
				GalleryFragment.currentContentId = referenceId;
				forwardQuery(GalleryFragment.currentContentId);
				// The id must parse as an int; otherwise the catch below skips the index updates
				// and the scroll.
				pageIndex = Integer.parseInt(GalleryFragment.currentContentId);
				GalleryFragment.pendingIndex = pageIndex;
				GalleryFragment.selectedIndex = pageIndex;

				setFragmentPosition(GalleryFragment.pendingIndex);

			} catch (Exception ex) {
				ex.getMessage();
			}
			// Both branches make the same paywall call. It waits 2000 ms only when the visible
			// page is the start page, and runs at once otherwise.
			final int currentPage = viewPager.getCurrentItem();
			if (currentPosition == currentPage) {
				try {
					// Kept in a field so onDestroyView can drop the pending callback.
					scrollHandler = new Handler();
					scrollHandler.postDelayed(() -> {
						if (pagerAdapter != null && viewPager != null) {
							Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
							if (fragment instanceof PaywallFragment) {
								((PaywallFragment) fragment).scheduleHidePaywall();
							} else {
								((ArticleDetailsFragment) fragment).scheduleShowPaywall();
							}
						}
					}, 2000);
				} catch (Exception ex) {
					ex.getMessage();
				}

			} else {
				try {
					if (pagerAdapter != null && viewPager != null) {
						Fragment fragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
						if (fragment instanceof PaywallFragment) {
							((PaywallFragment) fragment).scheduleHidePaywall();
						} else {
							((ArticleDetailsFragment) fragment).scheduleShowPaywall();
						}
					}
				} catch (Exception ex) {
					ex.getMessage();
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		// Runs even when the steps above threw, so direction tracking still advances.
		lastPosition = position;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	private Handler scrollHandler = null;

	/**
	 * The task is cancelled and pending posts are removed before the adapter is detached, so
	 * showPagesRunnable cannot reattach an adapter to a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		try {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			if (handler != null && showPagesRunnable != null) {
				handler.removeCallbacks(showPagesRunnable);
			}
			if (handler != null) {
				handler.removeCallbacksAndMessages(null);
			}
			if (scrollHandler != null) {
				scrollHandler.removeCallbacksAndMessages(null);
			}
			if (viewPager != null) {
				viewPager.setAdapter(null);
			}
			super.onDestroyView();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so onEvent is delivered only while the fragment
		// is resumed.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When the flag is false, the adapter is refreshed after 100 ms and the pager is made
		// visible after 900 ms. When it is true, paging is disabled 600 ms after a switch to
		// landscape and enabled at once in portrait.
		boolean isPreviewLoaded = PreferenceStore.getBoolean2(Objects.requireNonNull(getActivity()), AppConstants.ARTICLE_KEY,
				false);
		if (!isPreviewLoaded) {
			try {
				final Fragment f = fragmentManager.findFragmentById(R.id.container);
				if (f != null && (f instanceof LicensesFragment || f instanceof WebPageFragment
						|| f instanceof SettingsFragment)) {
					System.out.print("");
				}

				new Handler().postDelayed(() -> {
					try {
						if (pagerAdapter != null) {
							pagerAdapter
									.notifyDataSetChanged();
						}
					} catch (Exception ex) {
						ex.getMessage();
					}

				}, 100);
				if (handler != null) {
					handler.removeCallbacks(null);
				}
				// Reuses the handler shared with showPagerDelayed, so onDestroyView also clears
				// this post.
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(() -> {
					try {
						if (viewPager != null) {
							viewPager.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						ex.getMessage();
					}
				}, 900);

			} catch (Exception e) {
				e.getMessage();
			}
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				new Handler().postDelayed(() -> viewPager.setPagingEnabled(false), 600);
			} else {
				viewPager.setPagingEnabled(true);
			}
		}
	}

	@Subscribe
	public void onEvent(String stickyEventTag) {
		try {
			// Example: "STREAM 4" gives " 4" after the replace, then "4" after trimming, so the
			// target count is 4.
			if (stickyEventTag != null && stickyEventTag.contains("STREAM")) {
				AppController.getMediaPlayerManager().bindViews(null, null, null, null,
						null, AppController.getMediaPlayerManager().getPlaybackView(), null, -1);
				boolean isCurrentTabClicked = false;
				// Looks only at cached pages 0 to 5. Each ArticleDetailsFragment found there
				// refreshes its highlight and is checked against the target count.
				for (int i = 0; i < 6; i++) {
					final Fragment f = pagerAdapter.getCachedFragment(i);
					if (f instanceof ArticleDetailsFragment) {
						((ArticleDetailsFragment) f).refreshAdapterHighlight();
						final int articleCount = ((ArticleDetailsFragment) f).getArticleCount();
						// A non-numeric remainder throws here, and the catch ends the whole event
						// handling.
						final int targetArticleCount = Integer
								.valueOf(stickyEventTag.replace("STREAM", "").trim());
						if (articleCount == targetArticleCount) {
							isCurrentTabClicked = true;
						}
					}
				}
				// If no cached page matched the count, bindViews is called a second time with the
				// same arguments.
				if (!isCurrentTabClicked) {
					AppController.getMediaPlayerManager().bindViews(null, null, null, null, null,
							AppController.getMediaPlayerManager().getPlaybackView(), null, -1);
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Added here because viewPager exists only after onCreateView has run.
		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * Acts only when the container fragment is a GalleryFragment; otherwise the query is dropped.
	 */
	public void forwardQuery(String query) {
		final Fragment f = fragmentManager.findFragmentById(R.id.container);
		if (f instanceof GalleryFragment) {
			((GalleryFragment) f).refreshItem(query);
		}
	}

	/**
	 * Like forwardQuery, it does nothing unless the container holds a GalleryFragment.
	 */
	public void setFragmentPosition(final int pos) {
		final Fragment f = fragmentManager.findFragmentById(R.id.container);
		if (f instanceof GalleryFragment) {
			((GalleryFragment) f).scrollToPosition(pos);
		}
	}

	/**
	 * State is set on fields directly and the attached Bundle is left empty. fragmentManager is
	 * the manager searched for R.id.container by forwardQuery, setFragmentPosition and
	 * onConfigurationChanged.
	 */
	public static GalleryPagerFragment newInstance(FragmentManager fragmentManager,
			FragmentManager detailFragmentManager, Context context,
			ArrayList<Object> items, String targetId, int pageIndex, boolean isLive,
			GalleryItem2 listener) {
		GalleryPagerFragment myFragment = new GalleryPagerFragment();
		Bundle args = new Bundle();
		myFragment.setArguments(args);
		myFragment.items = items;
		myFragment.targetId = targetId;
		myFragment.pageIndex = pageIndex;
		myFragment.fragmentManager = fragmentManager;
		myFragment.isLive = isLive;
		myFragment.playerListener = listener;
		return myFragment;
	}

	/**
	 * Same as the list overload, plus singleItem, which makes onCreateView take the single-item
	 * path when its compact code is non-empty.
	 */
	public static GalleryPagerFragment newInstance(ArticleDetail obj,
			FragmentManager fragmentManager, FragmentManager detailFragmentManager,
			Context context, ArrayList<Object> items, String targetId,
			int pageIndex, boolean isLive, GalleryItem2 listener) {
		GalleryPagerFragment myFragment = new GalleryPagerFragment();
		Bundle args = new Bundle();
		myFragment.setArguments(args);
		myFragment.items = items;
		myFragment.targetId = targetId;
		myFragment.pageIndex = pageIndex;
		myFragment.fragmentManager = fragmentManager;
		myFragment.isLive = isLive;
		myFragment.singleItem = obj;
		myFragment.playerListener = listener;
		return myFragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Each cached ArticleDetailsFragment or PaywallFragment receives the result twice,
			// through forwardActivityResult and through its own onActivityResult. A null from
			// get() fails both instanceof checks and is skipped.
			for (int i = 0; i < pagerAdapter.getFragmentCache().size(); i++) {
				Fragment fragment = pagerAdapter.getFragmentCache().valueAt(i).get();
				if (fragment instanceof ArticleDetailsFragment) {
					((ArticleDetailsFragment) fragment).forwardActivityResult(requestCode, resultCode, data);
					fragment.onActivityResult(requestCode, resultCode, data);
				} else if (fragment instanceof PaywallFragment) {
					((PaywallFragment) fragment).forwardActivityResult(requestCode, resultCode, data);
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
