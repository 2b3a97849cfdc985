package com.cytemex.repeater;

/**
 * The current privacy policy.
 */
public class PolicyActivity extends UserClauseActivity {
    {
        titleId = R.string.policy_title;
        textId = R.string.policy_text;
    }
}
