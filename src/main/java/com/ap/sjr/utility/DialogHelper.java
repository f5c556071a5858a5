/*
 * Builds app dialogs (a push-setting prompt, a progress overlay and two connectivity retry
 * popups), formats date strings into long, short, zoned and relative forms, turns HTML into plain
 * or styled text, rescales embed markup to the screen, and loads Google native ads into an
 * activity or a given frame. The constructor copies typefaces from the AppController singleton,
 * the dialogs use them, and the dialogs live in static fields so any instance can see, replace or
 * skip a dialog that is already showing. Date helpers all go through parseDate, which tries a
 * fixed list of patterns in order, and the styled-text builders all go through cleanHtml. Ad
 * height, the ad failure flag and the scroll-depth milestone flags are per instance, so one
 * instance must be reused for that state to carry across calls. Many methods catch every exception
 * and fall back to an empty string, the unchanged input, 0 or false instead of throwing.
 */
package com.ap.sjr.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callback.FlagCallback;
import app.gallery.ui.ArticleListFragment;
import app.paywall.ui.FeedFragment;
import app.paywall.ui.GalleryFragment;
import app.paywall.ui.WebPageFragment2;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.views.activities.MainActivity;
import com.ap.sjr.views.activities.SplashScreen;
import com.dispatch.coldispatch.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialogHelper {

    /**
     * Set once in the constructor; the dialog builders below apply bodyTypeface or titleTypeface
     * to their message and button text.
     */
    public Typeface titleTypeface, boldTypeface, lightTypeface, mediumTypeface, italicTypeface, bodyTypeface;
    private Context context;
    /**
     * Static, so a dialog opened through one helper instance is visible to every other instance as
     * the "already showing" check before a new one is built.
     */
    public static Dialog internetPopupDialog, progressDialog, spareDialog, pushPopupDialog, noInternetDialog;
    /**
     * Assigned in showInternetPopup by casting that popup's context; it stays at its earlier value
     * (null at first) when the context does not implement FlagCallback, and the button handlers
     * then take their fragment or splash-screen branches.
     */
    private FlagCallback callback;

    /**
     * Read in loadNativeAd before that method reassigns it, so the image height set before binding
     * comes from the previous call's screen width, or 0 on the first call.
     */
    private int adHeight = 0;
    /**
     * Reset to false at the start of each loadNativeAd, set true by its failure listener, and read
     * in bindNativeAdViews to hide or show the rl_NativeAd container.
     */
    private boolean adFailed = false;
    /**
     * trackScrollDepth only ever sets these to true, so each percentage event fires at most once
     * per helper instance.
     */
    private boolean reached25Percent, reached50Percent, reached75Percent, reached100Percent;


    /**
     * Keeps the context for later dialogs, resource lookups and system services; each typeface is
     * read from the AppController singleton once, so later font changes there are not seen by this
     * instance.
     */
    public DialogHelper(Context context) {

        this.context = context;
        titleTypeface = AppController.getInstance().avenirLightFont;
        boldTypeface = AppController.getInstance().avenirMediumFont;
        lightTypeface = AppController.getInstance().avenirBlackFont;
        mediumTypeface = AppController.getInstance().avenirBookFont;
        italicTypeface = AppController.getInstance().avenirRomanFont;
        bodyTypeface = AppController.getInstance().arialRegularFont;


    }


    /**
     * Phones hand the ad to the phone MainActivity and tablets to the tab MainActivity; if the
     * context is neither type, the cast fails and the ad is dropped without notice.
     */
    private void showAdInActivity(NativeCustomTemplateAd unifiedNativeAd){
        try {
            if (!AppController.isTablet(context)) {
                ((MainActivity) context).onNativeAdLoaded(unifiedNativeAd);
            } else {
                ((com.ap.sjr.views.tabactivity.MainActivity) context).onAdLoaded(unifiedNativeAd);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }

    /**
     * Returns the first successful parse in list order, or null when no pattern accepts the
     * string; a null input also yields null because each parse attempt throws and is caught.
     */
    private Date parseDate(String date) {
        Date parsed = null;
        List<SimpleDateFormat> formats = new ArrayList<>();

        try {
            // The two RFC-style patterns come first so strings with a weekday and a zone are read
            // with their zone before the looser numeric patterns are tried.
            formats.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.getDefault()));
            formats.add(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSSzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSzzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSzzzz", Locale.getDefault()));
            formats.add(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.Szzzzz", Locale.getDefault()));
            // DateFormat.parse(String) need not consume the whole input, so this zoneless pattern
            // also accepts strings with trailing fraction or zone text that the patterns above
            // rejected, and then reads them in the default zone.
            formats.add(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault()));
            formats.add(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.getDefault()));
        }catch (Exception e){
            e.getMessage();
        }
        for (SimpleDateFormat format : formats) {
            try {
                // A ParseException, or a NullPointerException on null input, drops to the catch
                // and the loop moves to the next pattern; break stops at the first match so later
                // patterns cannot override it.
                parsed = new Date(format.parse(date).getTime());
                break;
            } catch (Exception e) {
            }
        }

        return parsed;
    }

    /**
     * Renders as full weekday name, comma, abbreviated month, day and four-digit year; when
     * parseDate returns null, format throws, the catch swallows it and the original string comes
     * back unchanged.
     */
    private String formatLongDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM d yyyy", Locale.getDefault());


        try {
            date = dateFormat.format(parseDate(date));
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Same flow as formatLongDate with a shorter month, day and year pattern; unparseable input is
     * returned as given.
     */
    private String formatShortDate(String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());


        try {
            date = dateFormat.format(parseDate(date));
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Joins the long date, a 12-hour time with uppercase AM/PM and its leading zero trimmed, and
     * the short name of the device time zone, separated by " | " and a space; any failure,
     * including a null from parseDate reaching Calendar.setTime, returns "".
     */
    private String formatDateWithZone(String dateString){
        if (dateString == null) return "";
        try {
            SimpleDateFormat localTimeFormatter = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            Date date = parseDate(dateString);
            calendar.setTime(parseDate(dateString));
            // Calendar.getInstance uses the default zone, so the zone shown is the device's, not
            // one named in the input; the parsed instant is converted to local time first, and the
            // daylight flag is taken for that instant.
            TimeZone tz = calendar.getTimeZone();

            return formatLongDate(dateString) +" | "+ removeExtraZero(localTimeFormatter.format(calendar.getTime()).toUpperCase(Locale.ENGLISH))+" "+ tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT, Locale.getDefault());
        }catch (Exception e){
            e.getMessage();
        }

        return "";
    }


    /**
     * Takes the output of an "hh:mm a" format: "09:05 AM" becomes "9:05 AM" and "00:30 AM" becomes
     * "12:30 AM"; times such as "11:15 PM" pass through unchanged.
     */
    private String removeExtraZero(String convertedTime){
        if (convertedTime.startsWith("00")){
            convertedTime = "12"+convertedTime.substring(2,convertedTime.length());
        }
        else if (convertedTime.startsWith("0")){
            convertedTime = convertedTime.substring(1,convertedTime.length());
        }
        return convertedTime;
    }

    /**
     * Only "&amp;" and the DEL character are touched. Null or empty input is returned as is.
     */
    private String stripEntities(String inputString){
        try {
            if (inputString != null && !inputString.equalsIgnoreCase("")){
                inputString = inputString.replace("&amp;", "&").replace("\u007F", "");
            }
        }catch (Exception e){
            e.getMessage();
        }

        return inputString;

    }

     /**
      * Accepts one or more ASCII digits only, so "", "-5" and "1.5" are all false; a null argument
      * throws, which is why formatRelativeTime screens out null before calling it.
      */
     private boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * String.valueOf flattens the parsed Spanned to plain text, dropping every style;
     * FROM_HTML_MODE_LEGACY on API 24 and up keeps the older parse behaviour. On any exception the
     * raw HTML is returned unchanged.
     */
    private String htmlToText(String html) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return String.valueOf(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
            } else {
                return String.valueOf(Html.fromHtml(html));
            }
        }catch (Exception e){
            e.getMessage();

        }
        return html;
    }

		
	    /**
	     * Returns the width in pixels of the app's display area, or 0 when the window service or
	     * display is unavailable, since a new Point starts at (0, 0).
	     */
	    public int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;

        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        Point size = new Point();
        if (display != null) {
            display.getSize(size);
        }
        return size.x;
    }

	/**
	 * Width comes from mContext, while the tablet flag and orientation come from the stored
	 * context. For example, a 1200 px tablet gives 480 upright and 432 sideways; a 1080 px phone
	 * gives (1080 / 2) - 3 = 537 upright, and a 1920 px phone gives 1920 * 0.36 = 691 sideways.
	 */
	public int getItemWidth(Context mContext){
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (wm != null) {
            display = wm.getDefaultDisplay();
        }
        Point size = new Point();
        if (display != null) {
            display.getSize(size);
        }
        
        float height = size.x * 0.4F;

        if (context.getResources().getBoolean(R.bool.tab)){
            if (getOrientationCode(context).equalsIgnoreCase("0")) {
                return (int)height;
            }
            else{
                height = size.x * 0.36F;
                return (int)height;
            }
        }else{
			if (getOrientationCode(context).equalsIgnoreCase("0")) {
                return (size.x /2) - 3;
            }
            else{
                height = size.x * 0.36F;
                return (int) height;
            }
		}
        
    }


    /**
     * Sets width to half the screen width in every matching width attribute in the string; for
     * Facebook or YouTube markup, height is also set to a 16:9 value. With a 1080 px screen, width
     * becomes 540 and height (540 * 9) / 16 = 303. A null input throws inside the try and null is
     * returned.
     */
    public String resizeEmbeddedContent(String inputString){

        try {
            int resizedWidth = (getScreenWidth(context) / 2);
            if (inputString.contains("facebook.com") || inputString.contains("youtube.com")) {
                int resizedHeight = (resizedWidth * 9 ) / 16;

                // Quoted values are replaced with unquoted ones, so height="315" becomes
                // height=303; the next unquoted pattern then matches that result and writes the
                // same number again.
                if (matchesPattern("height=\"\\d*\"", inputString)) {
                    inputString = inputString.replaceAll("height=\"\\d*\"", "height=" + resizedHeight);
                }

                if (matchesPattern("height=[0-9]{1,9}", inputString)) {
                    inputString = inputString.replaceAll("height=[0-9]{1,9}", "height=" + resizedHeight);
                }

                if (matchesPattern("width=\"\\d*\"", inputString)) {
                    inputString = inputString.replaceAll("width=\"\\d*\"", "width=" + resizedWidth);
                }

                if (matchesPattern("width=[0-9]{1,9}", inputString)) {
                    inputString = inputString.replaceAll("width=[0-9]{1,9}", "width=" + resizedWidth);
                }
            } else {
                if (matchesPattern("width=\"\\d*\"", inputString)) {
                    inputString = inputString.replaceAll("width=\"\\d*\"", "width=" + resizedWidth);
                }

                if (matchesPattern("width=[0-9]{1,9}", inputString)) {
                    inputString = inputString.replaceAll("width=[0-9]{1,9}", "width=" + resizedWidth);
                }
            }

        }catch (Exception e){
            e.getMessage();
        }

        return inputString;
    }


    /**
     * Numeric input counts as epoch seconds; other strings go through parseDate. From 1 to 11
     * whole hours old, the result reads "N hour(s) ago" with minutes dropped, and exactly 12:00:00
     * reads "12 hours ago". Anything past 12 hours returns "". Between 1 and 59 minutes old, it
     * reads "N minute(s) ago". Ages of 1 to 59 seconds, and zero or future times, read "Now". For
     * example, 90 minutes old gives "1 hour ago".
     */
    public String formatRelativeTime(String dateString) {
        if (dateString == null) return "";

        try {
            Calendar currentCal = Calendar.getInstance();
            Calendar cal = Calendar.getInstance();
            long createdAt;

            try {
                if (isNumeric(dateString)) {
                    // numeric input is a timestamp in seconds
                    createdAt = Long.parseLong(dateString) * 1000;

                } else {
                    // An unparseable string makes parseDate return null, setTime throws, and the
                    // inner catch returns "".
                    cal.setTime(parseDate(dateString));
                    createdAt = cal.getTimeInMillis();
                }

            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }

            String relativeDate = "";

            long runningTimeInMillis = currentCal.getTimeInMillis() - createdAt;
            // hours, minutes and seconds are each the total age in that unit, truncated toward
            // zero; a negative age (a future time) makes them zero or negative, so it falls
            // through to the "Now" branch.
            long hours = (runningTimeInMillis / 1000) / 3600;
            long minutes = (runningTimeInMillis / 1000) / 60;
            long seconds = runningTimeInMillis / 1000;
            // These remainders are the minutes and seconds past the whole hour, used only to tell
            // exactly 12 hours apart from anything more.
            long minutesRemainder = (runningTimeInMillis / 1000) % 3600 / 60;
            long secondsRemainder = (runningTimeInMillis / 1000) % 3600 % 60;

            if (hours > 0) {
                if (hours > 12) {
                    relativeDate = "";
                } else if (hours == 12) {
                    if (minutesRemainder > 0 || secondsRemainder > 0) {
                        relativeDate = "";

                    } else {
                        relativeDate = formatElapsed(hours, " hour");
                    }
                } else {
                    relativeDate = formatElapsed(hours, " hour");
                }

            } else if (minutes > 0) {
                relativeDate = formatElapsed(minutes, " minute");


            } else if (minutes <= 0) {
                if ((seconds > 0 && seconds < 60) || runningTimeInMillis <= 0) {
                    relativeDate = "Now";


                } else {
                    relativeDate = "";

                }

            }

            return relativeDate;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }


    public String cleanHtml(String inputString){
        try {

            // Tags are stripped and entities decoded first; if parsing fails, htmlToText hands
            // back the raw string, and the replacements below still run on it.
            inputString = htmlToText(inputString);
            // The "&amp;" replacement runs after the HTML parse, so a doubly escaped "&amp;amp;"
            // ends up as "&". The DEL character is dropped as well.
            if (inputString != null && !inputString.equalsIgnoreCase("")){
                inputString = inputString.replace("&amp;", "&").replace("\u007F", "");
            }

        }catch (Exception e){
            e.getMessage();

        }

        return inputString;
    }

		
	  /**
	   * Unlike htmlToText, this keeps the parsed formatting spans; fromHtmlWithImages uses it as
	   * its fallback when parsing with the image getter fails.
	   */
	  public Spanned toSpanned(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

  
	 /**
	  * After trimming, the word must be a single run of letters, digits, dots, hyphens or
	  * underscores, and its first 15 characters must hold at least one letter, hyphen or
	  * underscore. "user_1" passes, "12345" fails, "a b" fails, and a 16-digit string followed by
	  * "a" fails because the letter sits past the 15-character window.
	  */
	 public boolean isAlphanumericToken(String word) {
        if (word == null) {
            return false;
        }

        word = word.trim();

        if ("".equals(word)) {
            return false;
        }

        if (word.indexOf(" ") > -1) {
            return false;
        }

        String pattern = "[a-zA-Z0-9\\.\\-\\_]+";
        boolean matchesAlphaNumberic = Pattern.compile(pattern).matcher(word).matches();

        if (!matchesAlphaNumberic) {
            return false;
        }

        int MAX_USERNAME_LOOKBEHIND_CHARACTERS = 15;
        if (word.length() > MAX_USERNAME_LOOKBEHIND_CHARACTERS) {
            word = word.substring(0, MAX_USERNAME_LOOKBEHIND_CHARACTERS);
        }

        // Because (.)* matches any character, this only requires one letter, hyphen or underscore
        // somewhere in the window; digits and dots alone do not match.
        String characterPattern = "((.)*[a-zA-Z\\-\\_]+(.)*)+";
        return Pattern.compile(characterPattern).matcher(word).matches();
    }

    /**
     * Cuts the text between the first src=" and the first "/embed", drops the quote prefix and the
     * last path segment, then appends the playlist path: src="H/p/q/embed gives
     * H/p/playlists/podcast.json. A missing marker, "/embed" before src=", or a URL with no slash
     * makes substring throw, and "" is returned.
     */
    public String getPodcastJsonUrl(String inputString) {
        try {
            int startIndex = inputString.indexOf("src=\"");
            int endIndex = inputString.indexOf("/embed");
            String url = inputString.substring(startIndex, endIndex);
            url = url.replace("/embed", "");
            url = url.replace("src=\"", "");


            String trimmedUrl = url.substring(0, url.lastIndexOf("/"));
            url = trimmedUrl + "/playlists/podcast.json";
            return url;
        } catch (Exception err) {
            err.getMessage();
        }
        return "";
    }

    /**
     * Same cut as getPodcastJsonUrl but keeps every path segment and appends ".json":
     * src="H/p/q/embed gives H/p/q.json; "" is returned when either marker is missing or out of
     * order.
     */
    public String getEmbedJsonUrl(String inputString) {
        try {
            int startIndex = inputString.indexOf("src=\"");
            int endIndex = inputString.indexOf("/embed");
            String url = inputString.substring(startIndex, endIndex);
            url = url.replace("/embed", "");
            url = url.replace("src=\"", "");


            url = url + ".json";
            return url;
        } catch (Exception err) {
            err.getMessage();
        }
        return "";
    }

	   // 16:9 height for the full screen width
	   public int getScreenHeight(Context mContext) {
        // Unlike getScreenWidth there are no null checks here, so a missing window service throws.
        // A 1080 px wide screen gives (1080 * 9) / 16 = 607.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);


        return (size.x * 9 ) / 16;
    }

    /**
     * Dismisses any push popup still showing before building a new one, so at most one exists
     * through the static field. Touching outside does not close it, but setCancelable is left at
     * its default, so the back key still can.
     */
    public void showPushPopup(String message, String buttonLabel){

        if (pushPopupDialog != null && pushPopupDialog.isShowing()) {
            pushPopupDialog.dismiss();
        }
        pushPopupDialog = new Dialog(context);
        pushPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (pushPopupDialog.getWindow() != null) {
            pushPopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        pushPopupDialog.setCanceledOnTouchOutside(false);

        pushPopupDialog.setContentView(R.layout.push_popup);
        TextView textViewMessage = (TextView) pushPopupDialog.findViewById(R.id.textViewMessage);

        Button btnRetry = (Button) pushPopupDialog.findViewById(R.id.btnRetry);
        Button btnCancel = (Button) pushPopupDialog.findViewById(R.id.btnCancel);
        // The caller's label goes on the retry button, whose handler flips the Airship
        // user-notification setting; cancel only closes the dialog.
        btnRetry.setText(buttonLabel);
        textViewMessage.setTypeface(bodyTypeface);
        textViewMessage.setText(message);
        textViewMessage.setPadding(25, 0, 25, 0);
        btnCancel.setTypeface(bodyTypeface);
        btnRetry.setTypeface(bodyTypeface);
        btnRetry.setOnClickListener(v -> {
            pushPopupDialog.dismiss();
            // toggles the push setting
            if (com.urbanairship.UAirship.shared().getPushManager().getUserNotificationsEnabled()) {
                com.urbanairship.UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
            }
            else{
                com.urbanairship.UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

            }
        });

        btnCancel.setOnClickListener(v -> pushPopupDialog.dismiss());

        pushPopupDialog.show();

    }

    /**
     * Returns the dialog without showing it, so the caller must call show() and later dismiss it;
     * setCancelable(false) keeps the back key from closing it.
     */
    public Dialog showProgressDialog() {

        try{
            if (progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }

        }catch(Exception e){
            e.getMessage();
        }
        // The theme removes the title, and the window then gets a 50% dim behind it and a
        // transparent background so only the progress_bar layout is visible.
        progressDialog = new Dialog(context, R.style.D1NoTitleDim);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = progressDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        }
        if (progressDialog.getWindow() != null) {
           progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        progressDialog.setContentView(R.layout.progress_bar);



       
        progressDialog.setCancelable(false);

        return progressDialog;
    }

    /**
     * Integer 16:9 height for a given width: 720 gives 405, and 1080 gives 607 because the
     * division truncates.
     */
    public int get16by9Height(Context mContext, int screenwidth){
        return (screenwidth * 9) / 16;
    }
    /**
     * Converts with the current display density and truncates: 10 dp at density 2.625 is 26.25,
     * which returns 26.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * True only when an active network exists and reports both available and connected; a missing
     * service, no active network or any exception yields false.
     */
    public boolean isNetworkAvailable() {
        boolean isAvailable = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    isAvailable = networkInfo.isAvailable() && networkInfo.isConnected();

                    if (!isAvailable) {
                        System.out.println("Internet Connection Not Present");
                    }
                }
            }
        }catch (Exception e){
            e.getMessage();
        }

        return isAvailable;
    }
   /**
    * The setTime call acts as a guard: an unparseable date makes parseDate return null, setTime
    * throws, and "" comes back, whereas formatShortDate alone would return the raw input.
    */
   public String formatDateSafe(String date){
        if (date == null) return "";
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(parseDate(date));
            return formatShortDate(date);
        } catch (Exception e) {
            e.getMessage();
            return "";
        }

    }
  
  	  /**
  	   * One gives the singular, any other count gets an "s": (1, " hour") gives "1 hour ago" and
  	   * (3, " minute") gives "3 minutes ago".
  	   */
  	  private String formatElapsed(long elapsed, String string) {
        try {

            if (elapsed == 1) {
                return Math.abs(elapsed) + string + " ago";
            } else {
                return Math.abs(elapsed) + string + "s ago";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return elapsed + string + "s ago";
        }
    }

	  /**
	   * Null gives ""; otherwise the result is the long date, time and zone string from
	   * formatDateWithZone, or "" if that cannot parse the input.
	   */
	  public String formatDateTime(String date){
      return  formatDateWithZone(date);
    }

	   /**
	    * Cleans the HTML to plain text, then covers the whole string with a TypefaceStyleSpan
	    * carrying the typeface and an AbsoluteSizeSpan in dp. A null from cleanHtml throws at the
	    * builder and "" is returned.
	    */
	   public CharSequence buildStyledText(Typeface typeface, int textSize, String text){
        String cleanedHtml = cleanHtml(text);
        try {

            SpannableStringBuilder span = new SpannableStringBuilder(cleanedHtml);
            TypefaceStyleSpan boldStyle = new TypefaceStyleSpan("", typeface);
            // EXCLUSIVE_INCLUSIVE lets text appended at the end inherit the typeface, but not text
            // inserted at the start.
            span.setSpan(boldStyle, 0, cleanedHtml.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(textSize, true);
            span.setSpan(absSpan, 0, cleanedHtml.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return TextUtils.concat(span);

        }catch (Exception e){
        }

        return "";
    }

	    /**
	     * Uses find(), so a match anywhere in the string counts; the pattern is compiled anew on
	     * every call.
	     */
	    private boolean matchesPattern(String regexPattern, String inputString) {
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(inputString);

        return matcher.find();
    }
    // styles the text before the last "(" and the rest separately
    public CharSequence buildTwoPartText(Typeface partOneTypeface, Typeface partTwoTypeface, int partOneTextSize, int partTwoTextSize, String text) {
        // For "Price (3)", splitting on "(" gives a last piece "3)" of length 2, so the cut is at
        // 9 - 2 - 1 = 6: part one is "Price " and part two is "(3)", joined with an extra space.
        // With no "(" the cut index is -1, substring throws, and "" is returned.
        String cleanedHtml;
        try {
            cleanedHtml = cleanHtml(text);

            String partOneRegEx = "\\(";
            String[] splitString = cleanedHtml.split(partOneRegEx);

            int totalTextLength = cleanedHtml.length();
            // String.split drops trailing empty pieces, so text ending in "(" such as "abc(" cuts
            // at 0: part one is empty and all of "abc(" gets the second style.
            String countOfElement = splitString[splitString.length - 1];
            int countOfCharlength = countOfElement.length();

            SpannableStringBuilder span = new SpannableStringBuilder(cleanedHtml.substring(0, totalTextLength - countOfCharlength - 1));
            TypefaceStyleSpan boldStyle = new TypefaceStyleSpan("", partOneTypeface);
            span.setSpan(boldStyle, 0, cleanedHtml.substring(0, totalTextLength - countOfCharlength - 1).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absSpan = new AbsoluteSizeSpan(partOneTextSize, true);
            span.setSpan(absSpan, 0, cleanedHtml.substring(0, totalTextLength - countOfCharlength - 1).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableStringBuilder spanSecond = new SpannableStringBuilder(cleanedHtml.substring(totalTextLength - countOfCharlength - 1, totalTextLength));
            TypefaceStyleSpan boldStyleSecond = new TypefaceStyleSpan("", partTwoTypeface);
            spanSecond.setSpan(boldStyleSecond, 0, cleanedHtml.substring(totalTextLength - countOfCharlength - 1, totalTextLength).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absSpanSecond = new AbsoluteSizeSpan(partTwoTextSize, true);
            spanSecond.setSpan(absSpanSecond, 0, cleanedHtml.substring(totalTextLength - countOfCharlength - 1, totalTextLength).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            return TextUtils.concat(span, " ", spanSecond);
        } catch (Exception e) {
            e.getMessage();
        }
        
        return "";
    }

    /**
     * Today in the default zone as day/month/year, the same pattern daysBetween parses.
     */
    public String getTodayDate() {
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        return df.format(new Date());
    }

    /**
     * Parses both day/month/year strings and returns date2 minus date1 in whole days, truncated
     * toward zero. Note that d1 holds date2, so the result is positive when date2 is later. If
     * either string fails to parse, the result is 0.
     */
    public int daysBetween(String date1, String date2) {
        int elapsed = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = sdf.parse(date2);
                d2 = sdf.parse(date1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (d1 == null || d2 == null) {
                return 0;
            }

            long diff = d1.getTime() - d2.getTime();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms per day; any partial day is dropped by the
            // integer division.
            elapsed = (int) (diff / (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            e.getMessage();
        }
        return elapsed;
    }

    /**
     * Keys are compared case-insensitively in this order, and a null or unknown key returns null,
     * so callers must check for null before using the result. The in-article size is a fixed 360
     * by 100 dp.
     */
    public AdSize getAdSize(String key) {
        if (AppConstants.SMART_BANNER_TYPE.equalsIgnoreCase(key)) {
            return AdSize.SMART_BANNER;
        } else if (AppConstants.MEDIUM_RECTANGLE_TYPE.equalsIgnoreCase(key)) {
            return AdSize.MEDIUM_RECTANGLE;
        } else if (AppConstants.BANNER_TYPE.equalsIgnoreCase(key)) {
            return AdSize.BANNER;
        } else if (AppConstants.LARGE_BANNER_TYPE.equalsIgnoreCase(key)) {
            return AdSize.LARGE_BANNER;
        } else if (AppConstants.IN_ARTICLE_TYPE.equalsIgnoreCase(key)) {
            return new AdSize(360, 100);
        } else if (AppConstants.FLUID_TYPE.equalsIgnoreCase(key)) {
            return AdSize.FLUID;
        } else {
            return null;
        }
    }

    /**
     * The label gets a trailing ":" when non-empty and is joined to the value with a space, so
     * ("Breaking", "Fire") reads "Breaking: Fire". An empty label returns only the styled value. A
     * null label or value after cleaning throws and "" is returned.
     */
    public CharSequence buildLabeledText(Typeface labelTypeface, Typeface valueTypeface, int labelTextSize, int valueTextSize, String label, String labelColor, String valueColor, String value) {
        String cleanedLabel;
        String cleanedValue;
        try {
            cleanedLabel = cleanHtml(label);
            cleanedValue = cleanHtml(value);
            if (!cleanedLabel.isEmpty())
                cleanedLabel += ":";
            SpannableStringBuilder spanForLabel = new SpannableStringBuilder(cleanedLabel);
            TypefaceStyleSpan labelStyle = new TypefaceStyleSpan("", labelTypeface);
            spanForLabel.setSpan(labelStyle, 0, cleanedLabel.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSpanForLabel = new AbsoluteSizeSpan(labelTextSize, true);
            spanForLabel.setSpan(absoluteSpanForLabel, 0, cleanedLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            SpannableStringBuilder spanForValue = new SpannableStringBuilder(cleanedValue);
            TypefaceStyleSpan valueStyle = new TypefaceStyleSpan("", valueTypeface);
            spanForValue.setSpan(valueStyle, 0, cleanedValue.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan absoluteSpanForValue = new AbsoluteSizeSpan(valueTextSize, true);
            spanForValue.setSpan(absoluteSpanForValue, 0, cleanedValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            try {
                // Color.parseColor accepts forms such as "#RRGGBB"; a malformed or null string
                // throws, and the label falls back to the breaking-news colour resource.
                spanForLabel.setSpan(new ForegroundColorSpan(Color.parseColor(labelColor)), 0, cleanedLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                spanForLabel.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.breaking_news_color)), 0, cleanedLabel.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            try {
                spanForValue.setSpan(new ForegroundColorSpan(Color.parseColor(valueColor)), 0, cleanedValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            } catch (Exception e) {
                // The value's fallback colour is the white resource, used when valueColor cannot
                // be parsed.
                spanForValue.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorWhite)), 0, cleanedValue.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            if (spanForLabel.length() <= 0) {
                return spanForValue;
            } else {
                return TextUtils.concat(spanForLabel, " ", spanForValue);
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return "";
    }

    // "0" for the natural and upside-down rotation, "1" for the sideways ones
    public String getOrientationCode(Context mContext) {
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // Display rotation codes 0 to 3 map to "0" for the natural and upside-down rotations
            // and "1" otherwise; any exception, such as a missing window service, gives "0".
            int value = wm.getDefaultDisplay().getOrientation();
            switch (value) {
                case 1:
                    return "1";
                case 0:
                    return "0";
                case 2:
                    return "0";
                case 3:
                    return "1";
                default:
                    return "1";
            }
        } catch (Exception e) {
            return "0";
        }
    }

 /**
  * Requests a custom template ad, using noOfAssets as the template id and extras as the AdMob
  * network extras. A loaded ad goes to the current activity through showAdInActivity. Loads and
  * taps are tracked with a fixed size label, "320x380" on phones and "520x540" on tablets. Any
  * exception while building or sending the request is swallowed.
  */
 public void loadAdWithListener(Context mContext, String adUnitId, String noOfAssets, Bundle extras, AnalyticsTracker tracker){
        try {
            AdLoader.Builder adLoader = new AdLoader.Builder(mContext, adUnitId);
            adLoader.forCustomTemplateAd(noOfAssets, nativeAd -> {
                try {


                    showAdInActivity(nativeAd);

                    // Custom template ads count an impression only when the app records it, so
                    // this runs right after the ad is handed to the activity.
                    nativeAd.recordImpression();

                } catch (Exception e) {
                    e.getMessage();
                }
            }, null);
            adLoader.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    if (!AppController.isTablet(mContext)) {
                        tracker.trackEventWithLabel(mContext.getString(R.string.ad), mContext.getString(R.string.ad_loads), "320x380");
                    } else {
                        tracker.trackEventWithLabel(mContext.getString(R.string.ad), mContext.getString(R.string.ad_loads), "520x540");
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        if (!AppController.isTablet(mContext)) {
                            tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), "320x380");
                        } else {
                            tracker.trackEventWithLabel(mContext.getString(R.string.ad), mContext.getString(R.string.ad_tapped), "520x540");
                        }
                    }catch (Exception e){
                        e.getMessage();

                    }

                }
            });
            AdLoader adloader = adLoader.build();
            PublisherAdRequest.Builder adRequest=new PublisherAdRequest.Builder();
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adloader.loadAd(adRequest.build());

        }catch (Exception e){
            e.getMessage();
        }
    }




    /**
     * mContext must be an Activity, or the cast fails and the whole load is abandoned. The
     * template is inflated unattached. A successful load binds the ad and replaces every child of
     * adTemplateView with it. A failure hides adTemplateView and, if given, mainView. Load and tap
     * events are labelled "(screenWidth * 16 / 9)x(screenWidth)".
     */
    public void loadNativeAd(FrameLayout adTemplateView, Context mContext, int screenWidth, String adunitCode, Bundle extras, View mainView, View queryTabs, AnalyticsTracker tracker) {

        try {
            adTemplateView.setVisibility(View.VISIBLE);
            NativeContentAdView adView = (NativeContentAdView) ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.custom_native_template, adTemplateView, false);

            try {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, adHeight);
                ImageView relativeLayoutContainer = (ImageView) adView.findViewById(R.id.contentad_image);
                relativeLayoutContainer.setLayoutParams(layoutParams);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The ad image is made as tall as the screen width passed in; the content-ad callback
            // reads this field when it runs, not at the time the request is sent.
            adHeight = screenWidth;
            AdLoader.Builder builder = new AdLoader.Builder(mContext, adunitCode);
            adFailed = false;
            builder.forContentAd(unifiedNativeAd -> {
                bindNativeAdViews(unifiedNativeAd, adView, adHeight);
                adTemplateView.removeAllViews();
                adTemplateView.addView(adView);

            });
            // For screenWidth 1080 this is (1080 * 16) / 9 = 1920, giving the label "1920x1080".
            int adWidth = (screenWidth * 16) / 9;

            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {

                    // Hiding both views on failure keeps an empty ad slot from taking space;
                    // onAdLoaded shows them again on a later success.
                    adTemplateView.setVisibility(View.GONE);
                        if (mainView != null) {
                            mainView.setVisibility(View.GONE);
                        }

                    adFailed = true;

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {

                        if (mainView != null) {
                            mainView.setVisibility(View.VISIBLE);
                        }
                        adTemplateView.setVisibility(View.VISIBLE);
                        tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_loads), adWidth + "x" + screenWidth);

                    }catch (Exception e){
                        e.getMessage();
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    try {
                        tracker.trackEventWithLabel(context.getString(R.string.ad), context.getString(R.string.ad_tapped), adWidth + "x" + screenWidth);
                    }catch (Exception e){
                        e.getMessage();
                    }

                }
            });
            AdLoader adloader = builder.build();
            PublisherAdRequest.Builder adRequest=new PublisherAdRequest.Builder();
            adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adloader.loadAd(adRequest.build());

        }catch (Exception e){
            e.getMessage();
        }

    }

    /**
     * Each subview is registered with the NativeContentAdView before setNativeAd, which the SDK
     * needs so that clicks and impressions on those views are tracked. adWidth is used as the
     * image height. Only the first image, if there is one, is shown.
     */
    private void bindNativeAdViews(NativeContentAd nativeAd, NativeContentAdView adView, int adWidth) {
        adView.setHeadlineView(adView.findViewById(R.id.adHeadline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentAdviser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, adWidth);
            ImageView relativeLayoutContainer = (ImageView) adView.findViewById(R.id.contentad_image);
            relativeLayoutContainer.setLayoutParams(layoutParams);


        }catch (Exception e){
            e.printStackTrace();
        }
        List<NativeAd.Image> images = nativeAd.getImages();


        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // When the failure flag is set, the rl_NativeAd container is hidden; it is visible
        // otherwise.
        if (adFailed) {
            adView.findViewById(R.id.rl_NativeAd).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.rl_NativeAd).setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Removes only '\n' characters from the end; "\r" and spaces stay. Text made only of newlines
     * shrinks to empty, the loop's next charAt then throws, and the catch returns that empty
     * sequence.
     */
    public CharSequence trimTrailingNewlines(CharSequence s) {
        try {
            if (s.length() > 0) {
                while (s.charAt(s.length() - 1) == '\n') {
                    s = s.subSequence(0, s.length() - 1);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return s;
    }


    /**
     * Replaces any internet popup already showing and sets the message and both button labels.
     * Retry asks the container fragment to reload, or restarts the splash flow. Cancel shows the
     * error in that fragment, or finishes the splash. Phones and tablets use different fragment
     * classes, and the FlagCallback path is taken only when removeDataOnSuccess is true and the
     * context implements it.
     */
    public void showInternetPopup(Context mContext, String errorMessage, String retryText, String cancelText, FragmentManager fragmentManager, boolean isAlertVisible, boolean removeDataOnSuccess){
        try {
            callback = (FlagCallback) mContext;
        }catch (Exception e){
            e.getMessage();
        }

        try {
            if (internetPopupDialog != null && internetPopupDialog.isShowing()) {
                internetPopupDialog.dismiss();
            }

            try {
                internetPopupDialog = new Dialog(mContext);
                internetPopupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (internetPopupDialog.getWindow() != null) {
                    internetPopupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                }
                internetPopupDialog.setContentView(R.layout.internetpopup_dialog);
                // Not cancelable, so the dialog stays until one of its two buttons is pressed.
                internetPopupDialog.setCancelable(false);
                internetPopupDialog.show();
            } catch (Exception e) {
                e.getMessage();
            }


            Button btnCancel = (Button) internetPopupDialog.findViewById(R.id.btnCancel);
            Button btnRetry = (Button) internetPopupDialog.findViewById(R.id.btnRetry);
            TextView textViewMessage = (TextView) internetPopupDialog.findViewById(R.id.textViewMessage);
            TextView textHeader = (TextView) internetPopupDialog.findViewById(R.id.textHeader);
            TextView horizontalLinePopup = (TextView) internetPopupDialog.findViewById(R.id.horizontalLinePopup);
            TextView verticalLinePopup = (TextView) internetPopupDialog.findViewById(R.id.verticalLinePopup);


            horizontalLinePopup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.popUpBorderHomePageColor));
            verticalLinePopup.setBackgroundColor(ContextCompat.getColor(mContext, R.color.popUpBorderHomePageColor));
            textViewMessage.setTypeface(bodyTypeface);
            textViewMessage.setPadding(25, 0, 25, 0);
            btnCancel.setTypeface(bodyTypeface);
            btnRetry.setTypeface(bodyTypeface);

            textViewMessage.setText(errorMessage);
            btnRetry.setText(retryText);
            btnCancel.setText(cancelText);
            // A retry label of "VERSION", in any case, switches to the header layout: the header
            // shows, the vertical divider hides, and the message gets a 50 px bottom margin.
            if (retryText.equalsIgnoreCase("VERSION")) {
                textHeader.setVisibility(View.VISIBLE);
                verticalLinePopup.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 2, 0, 50);
                textViewMessage.setLayoutParams(params);
            }

            // With isAlertVisible false only cancel remains, so the popup can only take the cancel
            // path.
            if (!isAlertVisible) {
                btnRetry.setVisibility(View.GONE);
            }
            internetPopupDialog.setCancelable(false);


            btnCancel.setOnClickListener(v -> {

                try {
                    internetPopupDialog.dismiss();
                    Log.d("AlertDialog", "Negative");

                    if (!AppController.isTablet(mContext)) {
                        // On phones a null fragmentManager means the popup came from the splash
                        // screen, so mContext is cast to SplashScreen; with a manager, the
                        // callback (when allowed) is told false before any fragment is checked.
                        if (fragmentManager == null) {

                            ((SplashScreen) mContext).finishSplash();
                        } else {
                            if (callback != null && removeDataOnSuccess) {
                                callback.onFlag(false);
                            } else {
                                Fragment fragment = fragmentManager.findFragmentById(R.id.container);

                                if(fragment instanceof FeedFragment){
                                    ((FeedFragment) fragment).showMessage(errorMessage);
                                }else if(fragment instanceof GalleryFragment){
                                    ((GalleryFragment) fragment).showError(errorMessage);
                                }else if(fragment instanceof WebPageFragment2){
                                    ((WebPageFragment2) fragment).showError(errorMessage);
                                }

                            }


                        }
                    } else {
                        // On tablets there is no FlagCallback branch; only the fragment manager
                        // decides between the container fragment and the splash screen.
                        if (fragmentManager != null) {
                            Fragment fragment = fragmentManager.findFragmentById(R.id.container);

                            if(fragment instanceof ArticleListFragment){
                                ((ArticleListFragment) fragment).showMessage(errorMessage);
                            }else if(fragment instanceof app.gallery.ui.GalleryFragment){
                                ((app.gallery.ui.GalleryFragment) fragment).showError(errorMessage);
                            }else if(fragment instanceof WebPageFragment2){
                                ((WebPageFragment2) fragment).showError(errorMessage);
                            }

                        } else {
                            ((SplashScreen) mContext).finishSplash();
                        }

                    }

                } catch (Exception e) {
                    e.getMessage();
                }

            });


            btnRetry.setOnClickListener(v -> {

                try {
                    internetPopupDialog.dismiss();

                    Log.d("AlertDialog", "Positive");
                    // On phones the callback is consulted only when fragmentManager is null, the
                    // opposite of the cancel handler, and is told true; otherwise the splash
                    // screen retries startup.
                    if (!AppController.isTablet(mContext)) {
                        if (fragmentManager != null){
                            Fragment fragment = fragmentManager.findFragmentById(R.id.container);

                            if(fragment instanceof FeedFragment){
                                ((FeedFragment) fragment).loadNextPage();
                            }else if(fragment instanceof GalleryFragment){
                                ((GalleryFragment) fragment).loadFirstPage();
                            }else if(fragment instanceof WebPageFragment2){
                                ((WebPageFragment2) fragment).reloadPage();
                            }


                        } else {
                            if (callback != null && removeDataOnSuccess) {
                                callback.onFlag(true);
                            } else {
                                ((SplashScreen) mContext).retryStartup();

                            }

                        }
                    } else {
                        if (fragmentManager != null){
                            Fragment fragment = fragmentManager.findFragmentById(R.id.container);

                            if(fragment instanceof ArticleListFragment){
                                ((ArticleListFragment) fragment).loadInitialContent();
                            }else if(fragment instanceof app.gallery.ui.GalleryFragment){
                                ((app.gallery.ui.GalleryFragment) fragment).loadInitialContent();
                            }
                            if(fragment instanceof WebPageFragment2){
                                ((WebPageFragment2) fragment).reloadPage();
                            }

                        } else {
                            ((SplashScreen) mContext).retryStartup();
                        }


                    }

                } catch (Exception e) {
                    e.getMessage();
                }


            });
        }catch (Exception e){
            e.getMessage();
        }


    }
    /**
     * Renders the window's decor view through the drawing cache, then crops off the status bar
     * using the top of the visible frame. A 1080 by 1920 display with a 63 px status bar yields a
     * 1080 by 1857 bitmap. The cache is destroyed only after the crop.
     */
    public static Bitmap captureScreenshot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();


        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Milestones are the last index times 1/4, 1/2, 3/4 and 1, each rounded down: with 9 items
     * they fall at indexes 2, 4, 6 and 8. Because the checks are else-if, thresholds that coincide
     * go to the earliest one. With 2 items, 25% fires at 0 and 100% at 1, but 50% and 75% never
     * fire.
     */
    public void trackScrollDepth(int index, int totalCount, AnalyticsTracker tracker){

        if (index == (totalCount - 1)/ 4){

            if (!reached25Percent){
                tracker.trackEvent(context.getString(R.string.content), "25%");
            }

            reached25Percent = true;
        }
        else if (index == (totalCount - 1)/ 2){
            if (!reached50Percent){
                tracker.trackEvent(context.getString(R.string.content), "50%");
            }
            reached50Percent = true;
        }
        else if (index ==  3 * (totalCount - 1) / 4){
            if (!reached75Percent){
                tracker.trackEvent(context.getString(R.string.content), "75%");
            }
            reached75Percent = true;
        }
        else if (index == (totalCount - 1)){
            if (!reached100Percent){
                tracker.trackEvent(context.getString(R.string.content), "100%");
            }
            reached100Percent = true;
        }
    }

    public Spanned fromHtmlWithImages(String content, TextView textView, int imageWidth) {


        try {
            // Entities are unescaped before parsing, so "&amp;lt;" becomes "&lt;" here and then
            // renders as "<". On any failure the content is parsed again without the image getter.
            content = stripEntities(content);
            // The image getter is given the stored context, the target TextView and the requested
            // image width for the img tags found during parsing.
            HtmlImageGetter imageGetter = new HtmlImageGetter(context, textView, imageWidth);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
            } else {
                return Html.fromHtml(content, imageGetter, null);
            }
        }catch (Exception e){
            // The fallback reparses the already-unescaped content without images; it is not
            // wrapped in its own try.
            return toSpanned(content);
        }


    }

    /**
     * Makes one pass in the listed order and removes at most one of each mark: "word)." loses "."
     * and then ")" to give "word", but "word.)" only loses ")" because "." is checked first. Null
     * or empty text is returned as is.
     */
    public String stripTrailingPunctuation(String text) {
        try {
            String[] punctuation = {".", ")", "}", "]", ","};
            for (String c : punctuation) {
                if (text != null && !text.isEmpty() && text.endsWith(c)) {
                    text = text.substring(0, text.length() - 1);
                }
            }


        } catch (Exception e) {
            e.getMessage();
        }
        return text;
    }

    /**
     * Returns at once if the static no-internet dialog is already showing, so repeated calls do
     * not stack. With retry false, the retry button hides and cancel reads "OK". The message and
     * both buttons use titleTypeface.
     */
    public void showNoInternetDialog(Activity activity, String message, boolean retry, EpisodeLoader listener){
        if (noInternetDialog != null && noInternetDialog.isShowing()){
            return;
        }
        noInternetDialog = new Dialog(activity);
        noInternetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (noInternetDialog.getWindow() != null) {
            noInternetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        noInternetDialog.setContentView(R.layout.internetpopup_dialog);
        noInternetDialog.setCancelable(false);
        noInternetDialog.show();

        Button btnCancel = (Button) noInternetDialog.findViewById(R.id.btnCancel);
        Button btnRetry = (Button) noInternetDialog.findViewById(R.id.btnRetry);
        TextView textViewMessage = (TextView) noInternetDialog.findViewById(R.id.textViewMessage);
        TextView horizontalLinePopup = (TextView) noInternetDialog.findViewById(R.id.horizontalLinePopup);
        TextView verticalLinePopup = (TextView) noInternetDialog.findViewById(R.id.verticalLinePopup);


        horizontalLinePopup.setBackgroundColor(ContextCompat.getColor(activity, R.color.popUpBorderHomePageColor));
        verticalLinePopup.setBackgroundColor(ContextCompat.getColor(activity, R.color.popUpBorderHomePageColor));
        textViewMessage.setTypeface(titleTypeface);
        btnRetry.setTypeface(titleTypeface);
        btnCancel.setTypeface(titleTypeface);
        textViewMessage.setText(message);
        btnRetry.setText(activity.getString(R.string.retry));
        if (!retry) {
            btnCancel.setText(activity.getString(R.string.ok));
            btnRetry.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(v -> {
            // Cancel drops every pending request in AppController and clears the pending-request
            // marker before closing.
            AppController.getInstance().clearPendingRequests();
            AppController.getInstance().setPendingRequest("");
            noInternetDialog.dismiss();
        });

        btnRetry.setOnClickListener(v -> {
            // A listener takes priority and is asked to reload. Without one, the last request from
            // the request manager is retried only when a connection is present.
            if(listener!=null){
                listener.reload();
                noInternetDialog.dismiss();
            }else {
                if (isNetworkAvailable() ) {
                    AppController.getInstance().retryRequest(AppController.getInstance().getRequestManager().getLastRequest());
                    noInternetDialog.dismiss();
                } else {
                    // Dismissing first is required: otherwise the isShowing guard at the top of
                    // showNoInternetDialog would return, and no dialog would remain on screen.
                    noInternetDialog.dismiss();
                    showNoInternetDialog(activity, message, true,null);

                }
            }
        });
    }
    /**
     * Copies plain text under the app name as the clip label, using the android.text clipboard
     * below Honeycomb and ClipData otherwise; returns false if the service lookup or copy throws,
     * and true otherwise.
     */
    public boolean copyToClipboard(Context mContext, String text) {
         try {
             int sdk = Build.VERSION.SDK_INT;
             if (sdk < Build.VERSION_CODES.HONEYCOMB) {
                 android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext
                         .getSystemService(Context.CLIPBOARD_SERVICE);
                 clipboard.setText(text);
             } else {
                 android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mContext
                         .getSystemService(Context.CLIPBOARD_SERVICE);
                 android.content.ClipData clip = android.content.ClipData
                         .newPlainText(
                                 mContext.getResources().getString(R.string.app_name),
                                 text);
                 clipboard.setPrimaryClip(clip);
             }
         }catch (Exception e){
             return false;
         }

         return true;
     }

}
