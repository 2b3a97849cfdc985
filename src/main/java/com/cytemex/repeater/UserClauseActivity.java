package com.cytemex.repeater;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the user agreement. PolicyActivity and PrivacyActivity show the privacy policies the same
 * way with their own title and text.
 */
public class UserClauseActivity extends Activity {
    int titleId = R.string.user_clause_title;
    int textId = R.string.user_clause_text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ((TextView) findViewById(R.id.title)).setText(titleId);
        ((TextView) findViewById(R.id.content)).setText(textId);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
