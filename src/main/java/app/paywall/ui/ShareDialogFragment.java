/*
 * Shows a dialog listing a few installed apps that can take a plain-text share, and sends the text
 * to the one tapped. newInstance stores subject and text in the arguments. onCreateView styles the
 * dialog window, logs the open, restores subject and text, and calls queryShareTargets. That call
 * builds the send intent and the filtered resolveInfos list, which ShareAdapter shows in a
 * three-column grid. A tap pins the intent to the chosen package, logs the channel, starts the
 * intent and closes the dialog.
 */
package app.paywall.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.utility.AnalyticsTracker;
import com.dispatch.coldispatch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ShareDialogFragment extends DialogFragment {
    /**
     * Set by newInstance and overwritten from the arguments in onCreateView, so the values survive
     * the fragment being recreated without newInstance.
     */
    private String subject, text;
    /**
     * Built once by queryShareTargets and reused by the tap handler, which adds a package and may
     * change extras before starting it.
     */
    private Intent shareIntent;
    /**
     * Filtered share targets, in the order the package manager returned them. ShareAdapter reads
     * it for both count and binding, so it must be filled before the adapter is set.
     */
    private List<ResolveInfo> resolveInfos;
    private AnalyticsTracker analytics;

    private void queryShareTargets() {
        try {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // Subject and text are joined with one space, so "Budget vote" and "Read more" become
            // "Budget vote Read more".
            shareIntent.putExtra(Intent.EXTRA_TEXT, subject + " " + text);
            shareIntent.setType("text/plain");

            // Lists every activity that accepts this text/plain ACTION_SEND. requireNonNull throws
            // when the fragment has no activity, and the catch below absorbs that.
            List<ResolveInfo> activities = Objects.requireNonNull(getActivity()).getPackageManager().queryIntentActivities(shareIntent, 0);
            resolveInfos = new ArrayList<ResolveInfo>();

            // Only Facebook, the default SMS app, Gmail and Twitter are offered
            for (ResolveInfo info : activities) {

                if (info.activityInfo.packageName.equalsIgnoreCase("com.facebook.katana")) {
                    resolveInfos.add(info);
                } else if (info.activityInfo.packageName.equalsIgnoreCase(getDefaultSmsPackage(getActivity()))) {
                    resolveInfos.add(info);
                } else if (info.activityInfo.packageName.equalsIgnoreCase("com.google.android.gm")) {
                    resolveInfos.add(info);
                } else if (info.loadLabel(getActivity().getPackageManager()).toString().equalsIgnoreCase("Tweet")) {
                    resolveInfos.add(info);
                }

            }
        } catch (Exception e){
            e.getMessage();
        }
    }

    public static ShareDialogFragment newInstance(String subject, String text) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.subject = subject;
        fragment.text = text;
        Bundle args = new Bundle();
        args.putString("subject", subject);
        args.putString("text", text);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the default SMS app's package, or null when none is found. From API 19 the
     * platform's Telephony setting answers. On older releases it takes the first activity that can
     * view the legacy mms-sms type, so the answer there depends on the package manager's ordering.
     */
    public static String getDefaultSmsPackage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Telephony.Sms.getDefaultSmsPackage(context);
        }
        else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_DEFAULT).setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> resolvedApps = context.getPackageManager().queryIntentActivities(smsIntent, 0);
            if (resolvedApps != null && !resolvedApps.isEmpty()) {
                return resolvedApps.get(0).activityInfo.packageName;
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.share_dialog_fragment, container, false);

        try {
            // The window is restyled before the view is returned: no title, a transparent
            // background, and an animation style chosen by device size.
            Dialog d = getDialog();
            Window window = d.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            // Without an activity the tablet check can't run, so the phone animation is used.
            if (getActivity() != null) {
                if (AppController.isTablet(getActivity())) {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTAb;
                } else {
                    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                }
            } else {
                getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }
            // lp was read from this same window, and setting it back pushes the chosen animation
            // style to the window.
            getDialog().getWindow().setAttributes(lp);
            analytics = new AnalyticsTracker(getActivity());
            analytics.trackEventWithLabel(getString(R.string.navigation), "Icon clicked", "Share");
            // Arguments take precedence so a recreated fragment, whose fields start null, still
            // shares the right subject and text. This must run before queryShareTargets builds the
            // intent.
            if (getArguments() != null) {
                subject = getArguments().getString("subject");
                text = getArguments().getString("text");
            }
            queryShareTargets();

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            // Three targets per row, so four matching apps fill one row and put one cell on the
            // next.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(new ShareAdapter());


        } catch (Exception e) {
            e.getMessage();
        }
        return view;
    }

    /**
     * Shows resolveInfos as icon-and-label cells and turns a tap into the share.
     */
    private class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {

        @Override
        public ShareAdapter.ShareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_resource_item, viewGroup, false);
            return new ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder shareViewHolder, int i) {
            // Binding is skipped while detached, because icon and label both need the activity's
            // package manager.
            if (getActivity() != null) {
                shareViewHolder.iconView.setImageDrawable(resolveInfos.get(i).loadIcon(getActivity().getPackageManager()));
                shareViewHolder.nameView.setText(resolveInfos.get(i).loadLabel(getActivity().getPackageManager()).toString());
            }
        }

        @Override
        public int getItemCount() {
            return resolveInfos.size();
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            RelativeLayout layout;

            private ShareViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.share_icon);
                nameView = itemView.findViewById(R.id.share_icon_name);
                layout = itemView.findViewById(R.id.main_layout);

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition gives the cell's current index in resolveInfos, which
                        // finds the tapped target's package.
                        String packageName = resolveInfos.get(getAdapterPosition()).activityInfo.packageName;

                        // The SMS check runs first and is guarded by getActivity(), because it
                        // asks the system for the default package.
                        if (getActivity() != null &&
                                packageName.equalsIgnoreCase(getDefaultSmsPackage(getActivity()))) {
                            shareIntent.setPackage(getDefaultSmsPackage(getActivity()));
                            trackShare("SMS");
                        } else if (packageName.equalsIgnoreCase("com.facebook.katana")) {
                            shareIntent.setPackage("com.facebook.katana");
                            trackShare("Facebook");
                        } else if (packageName.equalsIgnoreCase("com.google.android.gm")) {
                            shareIntent.setPackage("com.google.android.gm");
                            // Only this branch sets EXTRA_SUBJECT. It also overwrites the joined
                            // EXTRA_TEXT with the text alone, so the subject stays out of the
                            // body.
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            trackShare("email");
                        } else if (packageName.equalsIgnoreCase("com.twitter.android")) {
                            shareIntent.setPackage("com.twitter.android");
                            trackShare("Twitter");
                        }

                        // When no branch matched, the intent carries no package and the system
                        // resolves it among all text receivers. The dialog closes right after the
                        // launch.
                        getActivity().startActivity(shareIntent);
                        dismiss();
                    }
                });
            }
        }

        /**
         * Logs the chosen channel with the subject as label. Nothing is logged when the fragment
         * is detached or the subject is null.
         */
        private void trackShare(String type) {
            if (getContext() != null && subject != null) {
                analytics.trackEventWithLabel(
                        getContext().getString(R.string.application),
                        "Share via " + type,
                        subject);
            }
        }
    }
}
