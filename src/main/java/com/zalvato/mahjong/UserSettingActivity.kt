package com.zalvato.mahjong

import android.os.Bundle
import android.preference.PreferenceActivity

/**
 * The settings screen. It edits the default preferences file (Settings.defaultPrefFileName), which
 * Settings.getSettings reads; the menu re-reads it when it resumes.
 */
@Suppress("DEPRECATION")
class UserSettingActivity : PreferenceActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.user_settings)
    }
}
