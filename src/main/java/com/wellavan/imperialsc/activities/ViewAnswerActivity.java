/*
 * Full-screen, title-less screen that shows a heading and a message passed in the "HEAD" and
 * "MESSAGE" extras.
 */
package com.wellavan.imperialsc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellavan.imperialsc.R;

public class ViewAnswerActivity extends AppCompatActivity
{
    private TextView headView, messageView;

    private String message, head;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature and flags are set before super.onCreate and setContentView, since a
        // window feature cannot be requested once content has been added.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_answer);

        Intent intent = getIntent();

        if (intent != null)
        {
            message = intent.getStringExtra("MESSAGE");
            head = intent.getStringExtra("HEAD");
        }

        headView = findViewById(R.id.head);
        messageView = findViewById(R.id.msg);

        // A missing extra leaves the field null, and the view then shows no text.
        headView.setText(head);
        messageView.setText(message);
    }
}
