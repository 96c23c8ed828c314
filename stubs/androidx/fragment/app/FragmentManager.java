// Stand-in for AndroidX fragment's FragmentManager (served only as an AAR). Added fragments follow
// the activity's lifecycle; each one's view goes into its container as soon as the container exists.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    static final int CREATED = 1, STARTED = 2, RESUMED = 3;

    final FragmentActivity host;
    final List<Fragment> fragments = new ArrayList<>();
    int state;

    FragmentManager(FragmentActivity host) {
        this.host = host;
    }

    /** The added fragment with this tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag != null && tag.equals(fragment.tag)) return fragment;
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * This runs as soon as commit() is called, whereas the library's commit() only schedules the
     * transaction on the main thread.
     */
    void add(Fragment fragment, int containerId, String tag) {
        fragment.host = host;
        fragment.tag = tag;
        fragment.containerId = containerId;
        fragments.add(fragment);
        fragment.onAttach(host);
        // A restored fragment also gets null here, unlike the library, which passes it the state
        // it saved.
        fragment.onCreate(null);
        createView(fragment);
        if (state >= STARTED) fragment.onStart();
        if (state >= RESUMED) fragment.onResume();
    }

    private void createView(Fragment fragment) {
        if (fragment.view != null) return;
        View container = host.findViewById(fragment.containerId);
        // A missing or non-ViewGroup container is skipped and tried again on the next move up,
        // while the library throws IllegalArgumentException for a container id with no view.
        if (!(container instanceof ViewGroup)) return;
        fragment.view = fragment.onCreateView(host.getLayoutInflater(), (ViewGroup) container, null);
        if (fragment.view != null) ((ViewGroup) container).addView(fragment.view);
    }

    void moveTo(int newState) {
        List<Fragment> all = new ArrayList<>(fragments);
        if (newState > state) {
            for (Fragment fragment : all) {
                createView(fragment);
                if (state < STARTED && newState >= STARTED) fragment.onStart();
                if (newState >= RESUMED) fragment.onResume();
            }
        } else {
            for (Fragment fragment : all) {
                if (state >= RESUMED && newState < RESUMED) fragment.onPause();
                if (state >= STARTED && newState < STARTED) fragment.onStop();
                if (newState < CREATED) {
                    if (fragment.view != null) fragment.onDestroyView();
                    fragment.onDestroy();
                    fragment.onDetach();
                }
            }
            if (newState < CREATED) fragments.clear();
        }
        state = newState;
    }

    void save(Bundle outState) {
        ArrayList<Bundle> saved = new ArrayList<>();
        for (Fragment fragment : fragments) {
            Bundle entry = new Bundle();
            entry.putString("class", fragment.getClass().getName());
            entry.putString("tag", fragment.tag);
            entry.putInt("container", fragment.containerId);
            entry.putBundle("arguments", fragment.getArguments());
            saved.add(entry);
        }
        outState.putParcelableArrayList(SAVED, saved);
    }

    void restore(Bundle savedState) {
        ArrayList<Bundle> saved = savedState == null ? null : savedState.getParcelableArrayList(SAVED);
        if (saved == null) return;
        for (Bundle entry : saved) {
            try {
                Fragment fragment = (Fragment) Class.forName(entry.getString("class"))
                        .getDeclaredConstructor().newInstance();
                fragment.setArguments(entry.getBundle("arguments"));
                add(fragment, entry.getInt("container"), entry.getString("tag"));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to restore fragment " + entry.getString("class"), e);
            }
        }
    }

    private static final String SAVED = "android:support:fragments";
}
