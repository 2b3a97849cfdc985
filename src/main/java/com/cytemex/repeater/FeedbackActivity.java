/*
 * Collects feedback text and, unless it is blank, passes it to an app the user picks through the
 * system chooser, with the app name in the subject, and then closes.
 */
package com.cytemex.repeater;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cytemex.repeater.utils.Utils;

/**
 * Hands the user's feedback to a mail or chat app of their choice.
 */
public class FeedbackActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText feedbackEt = findViewById(R.id.feedback_et);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed so that input of only spaces or line breaks counts as empty and gets the
                // toast instead of a send.
                String text = feedbackEt.getText().toString().trim();
                if (text.isEmpty()) {
                    Utils.popShortShow(FeedbackActivity.this, "请输入反馈内容");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + "意见反馈");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser offers the apps that take plain-text sends, and the activity
                // finishes right after launching it, so leaving that app does not come back here.
                startActivity(Intent.createChooser(intent, "发送反馈"));
                finish();
            }
        });
    }
}
