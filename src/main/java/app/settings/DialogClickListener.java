/*
 * Preference click handler that opens the billing manager's upgrade dialog on the fragment's
 * activity.
 */
package app.settings;

import androidx.preference.Preference;

import billing.BillingManager;

public final class DialogClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        // requireActivity throws if the fragment is not attached, and returning true marks the
        // click as handled.
        BillingManager.Companion.getInstance().showUpgradeDialog(fragment.requireActivity(), false);
        return true;
    }

    public DialogClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
}
