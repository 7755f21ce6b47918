package com.fenrotec.manager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows the SDK's screens as fragments over an activity's content.
 */
public class QGFragmentManager {
    private static QGFragmentManager instance;
    private final FragmentActivity activity;

    private QGFragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public static synchronized QGFragmentManager getInstance(FragmentActivity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new QGFragmentManager(activity);
        }
        return instance;
    }

    /** Shows fragment over the activity; back closes it. */
    public void add(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
