package com.cytemex.repeater;

/**
 * The privacy policy in force before PolicyActivity's.
 */
public class PrivacyActivity extends UserClauseActivity {
    {
        titleId = R.string.privacy_title;
        textId = R.string.privacy_text;
    }
}
