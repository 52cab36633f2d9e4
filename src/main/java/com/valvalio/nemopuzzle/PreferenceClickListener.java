/*
 * Preference click handler: on a checkbox click it has the activity sync the foreground colour
 * setting, then refreshes that setting's summary from its stored string value.
 */
package com.valvalio.nemopuzzle;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

    final NemoPuzzlePreferenceActivity activity;

    PreferenceClickListener(NemoPuzzlePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (preference instanceof CheckBoxPreference) {
            activity.syncFgColorEnabled();
            try {
                String value = activity.fgColorPref.getValue();

                // A null or non-numeric value makes parseInt throw; the catch logs the trace and
                // the summary is left as it was.
                activity.updateFgColorSummary(Integer.parseInt(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
