/*
 * Static helpers that add, replace and remove fragments by tag through the activity's
 * FragmentManager. Each one looks up the tag first, so calling it again does not stack a second
 * fragment. showLoading and hideLoading place and remove a LoadingFragment.
 */
package br.com.fenbedex.participante.Fragments;

import android.app.Activity;
import android.app.Fragment;

import br.com.fenbedex.participante.LoadingFragment;

/**
 * Helper methods for manipulating fragments.
 */
public class FragmentUtils {
    public static final String LOADING_TAG = "loading";

    /**
     * Shows the loading view.
     */
    public static void showLoading(String tag, int resContainerID, Activity activity) {
        // A fragment of another type under this tag makes the cast throw ClassCastException.
        LoadingFragment loading = (LoadingFragment) activity.getFragmentManager().findFragmentByTag(tag);

        // If a loader already exists under the tag, nothing changes.
        if (loading == null) {
            loading = LoadingFragment.newInstance();
            activity.getFragmentManager().beginTransaction().replace(resContainerID, loading, tag).commit();
        }
    }

    /**
     * Hides the loading view.
     */
    public static void hideLoading(Activity activity) {
        // Looks up the fixed LOADING_TAG, so it removes only a loader that showLoading placed
        // under that tag.
        LoadingFragment loading = (LoadingFragment) activity.getFragmentManager().findFragmentByTag(LOADING_TAG);

        if (loading != null) {
            activity.getFragmentManager().beginTransaction().remove(loading).commit();
        }
    }

    /**
     * Puts the given fragment into the container under the tag, unless a fragment
     * with that tag is already present.
     */
    public static void switchFragment(String tag, int resContainerID, Activity activity, Fragment fragment){
        Fragment currentFragment = activity.getFragmentManager().findFragmentByTag(tag);

        // If a fragment already holds the tag, the given fragment is ignored, even if it is a
        // different one.
        if(currentFragment == null){
            currentFragment = fragment;

            activity.getFragmentManager().beginTransaction().commitAllowingStateLoss();

            activity.getFragmentManager().beginTransaction().replace(resContainerID, currentFragment, tag).commit();
        }
    }

    public static void removingFragment(Activity activity, String tag){
        Fragment currentFragment =  activity.getFragmentManager().findFragmentByTag(tag);
        // Does nothing when no fragment has the tag.
        if(currentFragment != null)
            activity.getFragmentManager().beginTransaction().remove(currentFragment).commit();
    }
}
