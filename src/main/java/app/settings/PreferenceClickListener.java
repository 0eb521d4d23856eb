/*
 * Preference click handler shared by several settings entries, with the action code chosen at
 * construction. Code 0 opens this app's store listing through a VIEW intent, and any other code
 * shows the upgrade dialog.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import billing.BillingManager;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    public final int action;
    public final SettingsFragment fragment;

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        switch (action) {
            case 0: {
                Context c = fragment.requireContext();
                // The listing URL is built from the running package name, so package "a.b" gives
                // details?id=a.b.
                String downloadPath = "http://play.google.com/store/apps/details?id=" + c.getPackageName();
                c.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadPath)));
                return true;
            }
            default: {
                // Every action other than 0, including unknown codes, falls through to the upgrade
                // dialog.
                BillingManager.Companion.getInstance().showUpgradeDialog(fragment.requireActivity(), false);
                return true;
            }
        }
    }

    public PreferenceClickListener(SettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
