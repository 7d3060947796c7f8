/*
 * Image toggle: each click swaps the background between btn_time_n for unchecked and btn_time_s
 * for checked, then flips isCheckcked, which starts false. setChecked sets the state and its
 * matching background directly.
 */
package com.syravik.one.view;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.syravik.one.R;

public class SelectImageView extends ImageView implements OnClickListener{
    private boolean isCheckcked;

    public SelectImageView(Context context) {
        super(context);
        this.setBackground(getResources().getDrawable(R.drawable.btn_time_n));
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(isCheckcked){
            this.setBackground(getResources().getDrawable(R.drawable.btn_time_n));
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.btn_time_s));
        }
        isCheckcked=!isCheckcked;
    }
    public Boolean isChecked(){
        return isCheckcked;
    }
    /**
     * The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
     * unboxed into the field.
     */
    public void setChecked(Boolean checked){
        isCheckcked=checked;
        if(isCheckcked){
            this.setBackground(getResources().getDrawable(R.drawable.btn_time_s));
        }else{
            this.setBackground(getResources().getDrawable(R.drawable.btn_time_n));
        }
    }
}
