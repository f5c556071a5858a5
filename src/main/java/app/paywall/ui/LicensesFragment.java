/*
 * Shows a static licenses screen with two rows, each opening a fixed license URL in a web
 * activity, and a Done button that pops the back stack of the FragmentManager given to
 * newInstance. The root layout's touch listener consumes every touch, so touches on empty areas
 * are not passed to views behind this screen.
 */
package app.paywall.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ap.sjr.controller.app.AppController;
import com.ap.sjr.controller.app.AppConstants;
import com.ap.sjr.views.activities.LicensesActivity;
import com.ap.sjr.views.activities.UAWebView;
import com.dispatch.coldispatch.R;

public class LicensesFragment extends Fragment {
    /**
     * Injected by newInstance and used only by Done. It is null when the fragment is created any
     * other way.
     */
    private FragmentManager item;
    public static LicensesFragment newInstance(FragmentManager item) {
        LicensesFragment galleryItem2Fragment = new LicensesFragment();
        galleryItem2Fragment.item = item;
        return galleryItem2Fragment;
    }

    /**
     * Shared by both rows and rebuilt on each tap.
     */
    Intent intent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.open_license, container, false);
        TextView done =  view.findViewById(R.id.done);
        RelativeLayout licenseOne = view.findViewById(R.id.license_one);
        RelativeLayout licenseTwo = view.findViewById(R.id.license_two);

        licenseTwo.setOnClickListener(view1 -> {
            if (getActivity()!=null){
                // Phones open UAWebView and tablets open LicensesActivity. Both receive the URL
                // under "myURLResult" and the custom type "WB".
                if (!AppController.isTablet(getActivity())) {
                    intent = new Intent(getActivity(), UAWebView.class);
                } else {
                    intent = new Intent(getActivity(), LicensesActivity.class);
                }
                intent.putExtra("myURLResult" , "https://raw.githubusercontent.com/bumptech/glide/master/LICENSE");
                // FLAG_ACTIVITY_NEW_TASK starts the viewer as a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(AppConstants.CUSTOM_TYPE, "WB");
                if(getActivity()!=null) {
                    getActivity().startActivity(intent);
                }
                // Applies the slide animation to the activity start just requested.
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

        });licenseOne.setOnClickListener(view1 -> {
            if (getActivity()!=null){
                if (!AppController.isTablet(getActivity())) {
                    intent = new Intent(getActivity(), UAWebView.class);
                } else {
                    intent = new Intent(getActivity(), LicensesActivity.class);
                }
                intent.putExtra("myURLResult" , "https://raw.githubusercontent.com/mancj/SlideUp-Android/master/LICENSE");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(AppConstants.CUSTOM_TYPE, "WB");
                if(getActivity()!=null) {
                    getActivity().startActivity(intent);
                }
                getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }

        });
        done.setOnClickListener(v -> {
            try {
              // Done does nothing when no item was passed, and any exception from item.popBackStack() is
              // swallowed.
              if(item!=null) {
                  item.popBackStack();
              }
            } catch (Exception e) {
                e.getMessage();
            }
        });
        // Attached to the root layout so the whole screen absorbs touches.
        view.findViewById(R.id.parentLayout).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true marks each touch event as consumed.
                return true;
            }
        });
        return view;
    }

}
