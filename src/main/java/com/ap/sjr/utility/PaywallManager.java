/*
 * Meters free article reads. checkPaywall counts each distinct article guid once, storing the
 * count under itemCounter in the sharedPref preferences and recording the guid in
 * GuidDatabaseHelper. Once the count reaches the configured article limit, it shows the paywall
 * layout for any guid not already read. resetIfPeriodElapsed starts new metering periods: it
 * stores the first timestamp, and later, when isPeriodElapsed finds that the calendar period named
 * by meterConfig has changed, it clears the counter, the guid store and the stored token flags.
 * The static meterConfig is never assigned here; callers set it.
 */
package com.ap.sjr.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.gallery.ui.ArticleListFragment;
import app.gallery.ui.GalleryFragment;

import app.news.base.model.settings.PaywallSettings;

import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.views.activities.MainActivity;
import com.dispatch.coldispatch.R;

import java.util.Calendar;
import java.util.TimeZone;

public class PaywallManager {

    /**
     * checkPaywall tolerates null here, but isPeriodElapsed dereferences it, so it must be set
     * before resetIfPeriodElapsed runs with a stored timestamp.
     */
    public static PaywallSettings meterConfig;
    private Context context;
    private AnalyticsTracker paywallLauncher;
    /**
     * Private store named sharedPref that holds timeStamp and itemCounter, separate from the
     * GateHouse store used through PreferenceStore.
     */
    private SharedPreferences preferences;

    public PaywallManager(Context context) {
        this.context = context;
        paywallLauncher = new AnalyticsTracker(context);
        preferences = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
    }

    /**
     * True when now falls in a different metering period than the stored timeStamp. A null or
     * empty period name, and any unrecognized name, also count as elapsed.
     */
    private boolean isPeriodElapsed() {
        String meteredPeriod = meterConfig.getMeteredPeriod();
        long timeStamp = preferences.getLong("timeStamp", -1);
        long currentTimeStamp = System.currentTimeMillis();
        if (meteredPeriod != null && meteredPeriod.length() > 0) {
            if (meteredPeriod.equalsIgnoreCase("Day")) {
                // The same day-of-month can still be a later month, so the day gap decides. A
                // stamp of 5 March 10:00 with now at 5 March 18:00 gives 0 days and false; with
                // now at 5 April it gives about 31 days and true.
                if (getPeriodField(timeStamp, meteredPeriod) == getPeriodField(currentTimeStamp, meteredPeriod)) {
                    return daysBetween(timeStamp, currentTimeStamp) >= 1;
                } else {
                    return true;
                }

            } else if (meteredPeriod.equalsIgnoreCase("Month")) {
                // Months are compared only within one year; any change of year counts as elapsed.
                if (getPeriodField(timeStamp, "Year") == getPeriodField(currentTimeStamp, "Year")) {
                    return getPeriodField(timeStamp, meteredPeriod) != getPeriodField(currentTimeStamp, meteredPeriod);
                } else {
                    return true;
                }
            } else if (meteredPeriod.equalsIgnoreCase("Year")) {
                return getPeriodField(timeStamp, meteredPeriod) != getPeriodField(currentTimeStamp, meteredPeriod);
            } else if (meteredPeriod.equalsIgnoreCase("Week")) {
                if (getPeriodField(timeStamp, "Year") == getPeriodField(currentTimeStamp, "Year")) {
                    return (getPeriodField(currentTimeStamp, meteredPeriod) != getPeriodField(timeStamp, meteredPeriod));
                } else {
                    // Across a change of year, the week counts as new when today is Sunday, when
                    // the week number already exceeds 1, or when a Sunday has already occurred
                    // this month. Otherwise control reaches the final false.
                    if (getPeriodField(currentTimeStamp, "DayOFWeek") == 1 || getPeriodField(currentTimeStamp, meteredPeriod) > 1 || containsSunday(currentTimeStamp)) {
                        return true;
                    }

                }
            } else if (meteredPeriod.equalsIgnoreCase("Quarterly")) {
                //if year is not same
                if (getPeriodField(timeStamp, "Year") != getPeriodField(currentTimeStamp, "Year")) {
                    return true;
                }
                //same year Jan - March
                else if (getPeriodField(timeStamp, meteredPeriod) <= 2 && getPeriodField(currentTimeStamp, meteredPeriod) >= 3) {
                    // Months are zero-based, so a stored month of 1 (February) and a current month
                    // of 4 (May) return true here. Months 4 and 5 share a quarter and reach the
                    // final false; October to December needs no rule because no later quarter
                    // follows in the same year.
                    return true;
                }
                //same year April - June
                else if (getPeriodField(timeStamp, meteredPeriod) <= 5 && getPeriodField(currentTimeStamp, meteredPeriod) >= 6) {
                    return true;
                }
                //same year July - Sept
                else if (getPeriodField(timeStamp, meteredPeriod) <= 8 && getPeriodField(currentTimeStamp, meteredPeriod) >= 9) {
                    return true;
                }

            } else if (meteredPeriod.equalsIgnoreCase("halfyearly")) {
                if (getPeriodField(currentTimeStamp, "Year") != getPeriodField(timeStamp, "Year")) {
                    return true;
                }//same year Jan - June
                else if (getPeriodField(timeStamp, meteredPeriod) <= 5 && getPeriodField(currentTimeStamp, meteredPeriod) >= 6) {
                    return true;
                }
            } else {
                // unknown period: always treated as elapsed
                return true;
            }
            // Reached when a recognized period has not changed, including the week case across a
            // year change with no qualifying Sunday.
            return false;
        } else {
            return true;
        }
    }


    /**
     * Decides, for one article, whether to block it, count it or hide the paywall. Subscribers
     * exit early. If the limit is reached and the guid is unseen, the paywall is shown. Otherwise
     * a new guid is counted only when isSetupComplete is true. An already-read guid on a tablet
     * hides the paywall. Example with a limit of 5: count 4 plus a new guid stores count 5, the
     * next new guid is blocked, and a guid read earlier is never blocked.
     */
    public void checkPaywall(String guid, FragmentManager fragmentManager, RelativeLayout paywallLayout, RelativeLayout paywallLayoutParent, boolean isSetupComplete, String pre_url) {
        GuidDatabaseHelper dbHelper = new GuidDatabaseHelper(context);
        int count = preferences.getInt("itemCounter", 0);
        // A null config still enters so the subscriber checks run, then returns before any
        // metering; a config with the paywall disabled skips everything.
        if (meterConfig == null || meterConfig.isPaywallEnabled()) {
            try {
                // For the two in-app subscription types, the method returns when isAuthorized and
                // skip_piano are both set, or when the separate IsAuthorized key is set; any other
                // type returns on the TOKEN_KEY flag. Preference errors are swallowed and metering
                // continues.
                if (PreferenceStore.getString2(context, "SUBSCRIPTION", "").equalsIgnoreCase("SUBSCRIPTION_PAINO_INAPP") || PreferenceStore.getString2(context, "SUBSCRIPTION", "").equalsIgnoreCase("SUBSCRIPTION_PIANO_MG2")) {
                    if (PreferenceStore.getBoolean2(context, "isAuthorized", false)) {
                        if (PreferenceStore.getBoolean2(context, "skip_piano", false)) {
                            return;
                        }

                    }

                    if (PreferenceStore.getBoolean2(context, "IsAuthorized", false)) {
                        return;
                    }
                } else {
                    if (PreferenceStore.getBoolean2(context, AppConstants.TOKEN_KEY, false)) {
                        return;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
            if (meterConfig == null) {
                return;
            }
            // hasGuid keeps already-read articles open even after the limit is reached.
            if (count >= meterConfig.getArticleLimit() && !dbHelper.hasGuid(guid)) {
                // Phones show the paywall whatever fragment is visible; tablets show it only over
                // ArticleListFragment or GalleryFragment in R.id.container.
                if (!AppController.isTablet(context)) {
                    Log.e("LOG>ERR", "log.e");
                    if (paywallLayout != null) {
                        paywallLayout.setVisibility(View.VISIBLE);
                        // paywallLayoutParent is dereferenced whenever paywallLayout is non-null,
                        // so callers passing one must pass both.
                        paywallLayoutParent.setVisibility(View.VISIBLE);
                        // A listener that returns true consumes every touch, so content under the
                        // overlay cannot be touched.
                        paywallLayout.setOnTouchListener((arg0, arg1) -> true);
                    }

                    //if user reaches free articles limit anywhere 1 time we are notifying
                    try {
                        // The event value comes from the session when one exists, otherwise from
                        // the tab activity's appConfig. The event is sent only with a positive
                        // value and a non-null pre_url.
                        if (MainActivity.session != null) {
                            if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                if (MainActivity.session.getMg2Config().getEventValue() > 0) {
                                    paywallLauncher.trackEventWithValue(context.getString(R.string.paywall), "Limit Reached", pre_url, MainActivity.session.getMg2Config().getEventValue());
                                    // Clearing the global flag stops later calls from firing this
                                    // event again while the flag stays false.
                                    AppConstants.isSetupComplete = false;
                                }
                            }
                        } else {
                            if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue() > 0) {
                                    paywallLauncher.trackEventWithValue(context.getString(R.string.paywall), "Limit Reached", pre_url, com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue());
                                    AppConstants.isSetupComplete = false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Fragment fragment = fragmentManager.findFragmentById(R.id.container);
                    if (fragment instanceof ArticleListFragment) {
                        if (paywallLayout != null) {
                            ArticleListFragment.sFromDetail = true;
                            paywallLayout.setVisibility(View.VISIBLE);
                            paywallLayoutParent.setVisibility(View.VISIBLE);
                            paywallLayout.setOnTouchListener((arg0, arg1) -> {
                                return true;
                            });
                            try {
                                //if user reaches free articles limit anywhere 1 time we are notifying
                                if (MainActivity.session != null) {
                                    if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                        if (MainActivity.session.getMg2Config().getEventValue() > 0) {
                                            // Tablet events use the subscription label rather than
                                            // the paywall label used on phones.
                                            paywallLauncher.trackEventWithValue(context.getString(R.string.subscription), "Limit Reached", pre_url, MainActivity.session.getMg2Config().getEventValue());
                                            AppConstants.isSetupComplete = false;
                                        }
                                    }
                                } else {
                                    if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue() > 0) {
                                            paywallLauncher.trackEventWithValue(context.getString(R.string.subscription), "Limit Reached", pre_url, com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue());
                                            AppConstants.isSetupComplete = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (fragment instanceof GalleryFragment) {
                        if (paywallLayout != null) {
                            ArticleListFragment.sFromDetail = true;
                            paywallLayout.setVisibility(View.VISIBLE);
                            paywallLayoutParent.setVisibility(View.VISIBLE);
                            paywallLayout.setOnTouchListener((arg0, arg1) -> true);
                            //if user reaches free articles limit anywhere 1 time we are notifying
                            try {
                                if (MainActivity.session != null) {
                                    if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                        if (MainActivity.session.getMg2Config().getEventValue() > 0) {
                                            paywallLauncher.trackEventWithValue(context.getString(R.string.subscription), "Limit Reached", pre_url, MainActivity.session.getMg2Config().getEventValue());
                                            AppConstants.isSetupComplete = false;
                                        }
                                    }
                                } else {
                                    if (isSetupComplete && AppConstants.isSetupComplete && pre_url != null) {
                                        if (com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue() > 0) {
                                            paywallLauncher.trackEventWithValue(context.getString(R.string.subscription), "Limit Reached", pre_url, com.ap.sjr.views.tabactivity.MainActivity.appConfig.getMg2Config().getEventValue());
                                            AppConstants.isSetupComplete = false;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (!dbHelper.hasGuid(guid) && isSetupComplete) {
                // Reached only below the limit or for an already-read guid, so the count rises by
                // exactly one per distinct guid read after setup completes.
                count++;
                preferences.edit().putInt("itemCounter", count).apply();
                dbHelper.saveGuid(guid);
            } else {
                // Covers an already-read guid, or a new guid before setup completes: tablets hide
                // the paywall over the two list fragments, and phones leave the layout as it is.
                if (AppController.isTablet(context)) {
                    Fragment fragment = fragmentManager.findFragmentById(R.id.container);
                    if (fragment instanceof ArticleListFragment) {
                        if (paywallLayout != null) {
                            paywallLayout.setVisibility(View.GONE);
                            paywallLayoutParent.setVisibility(View.GONE);
                            paywallLayout.setOnTouchListener((arg0, arg1) -> true);
                        }
                    } else if (fragment instanceof GalleryFragment) {
                        if (paywallLayout != null) {
                            paywallLayout.setVisibility(View.GONE);
                            paywallLayoutParent.setVisibility(View.GONE);
                            paywallLayout.setOnTouchListener((arg0, arg1) -> true);

                        }
                    }
                }
            }
        }
    }

    /**
     * Checks days 1 through today's day-of-month in the current month and returns true at the
     * first Sunday (DAY_OF_WEEK 1). On 3 January of a year that starts on a Sunday, it returns
     * true at day 1.
     */
    private boolean containsSunday(long timeStamp) {
        Calendar calendar = getLocalCalendar(timeStamp);
        for (int i = 1; i <= getPeriodField(timeStamp, "Day"); i++) {
            calendar.set(getPeriodField(timeStamp, "Year"), getPeriodField(timeStamp, "Month"), i);

            if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing stamp (-1), or 0, only records the current time. Otherwise an elapsed period
     * resets the stamp, the counter, the stored token string, the TOKEN_KEY flag (ending
     * checkPaywall's early exit on it) and the guid store, then writes today's date from
     * DialogHelper under timeStamppush_paywall.
     */
    public void resetIfPeriodElapsed() {

        long timeStamp = preferences.getLong("timeStamp", -1);
        long currentTimeStamp = System.currentTimeMillis();

        SharedPreferences.Editor editor = preferences.edit();
        if (timeStamp > 0) {
            if (isPeriodElapsed()) {
                editor.putLong("timeStamp", currentTimeStamp);
                editor.putInt("itemCounter", 0);
                editor.apply();
                PreferenceStore.putString(context, AppConstants.TOKEN_STRING_KEY, "");
                PreferenceStore.putBoolean(context, AppConstants.TOKEN_KEY, false);
                GuidDatabaseHelper dbHelper = new GuidDatabaseHelper(context);
                dbHelper.clearGuids();
                PreferenceStore.putString(context, "timeStamppush_paywall", new DialogHelper(context).getTodayDate());
            }
        } else {
            editor.putLong("timeStamp", currentTimeStamp).apply();
        }
    }

    /**
     * Maps a period name to a field of the shifted time, with weeks starting on Sunday: day of
     * month, week of year, zero-based month for Month, Quarterly and halfyearly, year, or day of
     * week. Any other name gives -1.
     */
    private int getPeriodField(long timeStamp, String meteredPeriod) {
        Calendar cal = getLocalCalendar(timeStamp);
        cal.setFirstDayOfWeek(Calendar.SUNDAY);

        if (meteredPeriod.equalsIgnoreCase("Day")) {
            return cal.get(Calendar.DAY_OF_MONTH);
        } else if (meteredPeriod.equalsIgnoreCase("Week")) {
            return cal.get(Calendar.WEEK_OF_YEAR);
        } else if (meteredPeriod.equalsIgnoreCase("Month") || meteredPeriod.equalsIgnoreCase("Quarterly") || meteredPeriod.equalsIgnoreCase("halfyearly")) {
            return cal.get(Calendar.MONTH);
        } else if (meteredPeriod.equalsIgnoreCase("Year")) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeStamp);
            return calendar.get(Calendar.YEAR);
        } else if (meteredPeriod.equalsIgnoreCase("DayOFWeek")) {
            return cal.get(Calendar.DAY_OF_WEEK);
        }
        return -1;
    }

    /**
     * Whole days between the two shifted instants, in either order: the absolute gap is divided by
     * 86,400,000 ms and truncated, so 36 hours gives 1 and 23 hours gives 0.
     */
    private int daysBetween(long timeStampA, long timeStampB) {
        long millis = 24 * 60 * 60 * 1000;
        long msA = getLocalCalendar(timeStampA).getTimeInMillis();
        long msB = getLocalCalendar(timeStampB).getTimeInMillis();

        long diff = Math.abs(msA - msB);
        return (int) (diff / millis);
    }

    /**
     * Adds the default time zone's offset at that instant before returning, so both stamps in any
     * comparison are shifted the same way.
     */
    private Calendar getLocalCalendar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();

        // Set timestamp and force timezone
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
        return calendar;
    }

}
