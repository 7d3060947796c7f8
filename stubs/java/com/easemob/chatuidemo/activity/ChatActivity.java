// Stand-in for the EaseMob demo chat screen: a plain screen showing who the chat is with (extras userId, truename).
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        String truename = getIntent().getStringExtra("truename");
        TextView text = new TextView(this);
        text.setText((truename == null ? "" : truename) + "\n" + (userId == null ? "" : userId));
        setContentView(text);
    }
}
