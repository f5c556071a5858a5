/*
 * Fragment with no state and no views of its own, created through newInstance.
 */
package app.paywall.ui;

import androidx.fragment.app.Fragment;

public class BlankFragment extends Fragment {

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }
}
