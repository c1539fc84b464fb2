/*
 * Shows one fragment at a time in a single container. Every fragment is added hidden, each in its
 * own transaction, when the switcher is built. select then shows the fragment at the given index
 * and hides the others.
 */
package ui.tab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {

    public FragmentManager fragmentManager;
    public int containerId;
    public ArrayList<Fragment> fragments;

    public FragmentSwitcher(FragmentManager manager, int containerId, ArrayList<Fragment> fragments) {
        this.fragmentManager = manager;
        this.containerId = containerId;
        this.fragments = fragments;
        // initFragments is final, so a subclass cannot change this call from the constructor.
        initFragments();
    }

    public final void initFragments() {
        for (Fragment f : fragments) {
            fragmentManager.beginTransaction().add(containerId, f).hide(f).commit();
        }

        // Index 0 is shown first; with an empty list, nothing happens.
        select(0);
    }

    public void select(int position) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragment = fragments.get(i);
            // A position out of range hides every fragment, since no index matches it.
            if (i == position) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
            transaction.commit();
        }
    }
}
