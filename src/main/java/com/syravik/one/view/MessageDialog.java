/*
 * Message dialog that, on construction, builds and shows a separate AlertDialog, replaces its
 * window content with the view_dialog layout and keeps the layout's title, message and two button
 * TextViews. The setters change text, colours, click listeners or visibility on that already
 * visible dialog, and dismiss closes the inner dialog rather than this one.
 */
package com.syravik.one.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syravik.one.R;

public class MessageDialog extends AlertDialog {
    TextView left_button;
    TextView right_button;
    TextView message_tv;
    TextView dialog_title;
    AlertDialog ad;

    public MessageDialog(Context context) {
        super(context);
        init(context);
    }

    public void init(Context mContext) {
        ad = new AlertDialog.Builder(mContext).create();
        // Neither the back key nor an outside touch closes it, so it stays up until dismiss is
        // called.
        ad.setCanceledOnTouchOutside(false);
        ad.setCancelable(false);
        // The custom layout is set on the window after show(), and the four lookups below depend
        // on that layout being in place.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.view_dialog);
        left_button = (TextView) window.findViewById(R.id.left_button);
        right_button = (TextView) window.findViewById(R.id.right_button);
        message_tv = (TextView) window.findViewById(R.id.message_tv);
        dialog_title = (TextView) window.findViewById(R.id.dialog_title);
    }

    public void setMessage(String message) {
        message_tv.setText(message);
    }

    public void setTitle(String title) {
        dialog_title.setText(title);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        left_button.setText(text);
        left_button.setOnClickListener(listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        right_button.setText(text);
        right_button.setOnClickListener(listener);
    }

    public void setRightButtonTextColor(int color) {
        right_button.setTextColor(color);
    }

    public void setLeftButtonTextColor(int color) {
        left_button.setTextColor(color);
    }
    public void setHideLeftButton(){
        left_button.setText("");
        left_button.setVisibility(View.GONE);
    }
    public void setHideTitle(){
        dialog_title.setVisibility(View.GONE);
    }
    
    @Override
    public void dismiss(){
    	ad.dismiss();
    }

}
