/*
 * Lets the user mark weekly availability for video sessions on a 7-by-3 grid of toggle images,
 * with one row per weekday from Monday to Sunday and one column each for morning, afternoon and
 * evening. onCreate asks the timelist endpoint for the user's saved slots. Status "1" replaces the
 * default slot times and labels and builds the grid pre-checked from the returned data, while any
 * other status or a network failure builds a grid with no cell checked. The commit button reads
 * the grid into three "|"-separated strings, one per column, and posts them with the user id to
 * the videotime endpoint, then toasts the server's msg. mImageViews holds the state that building
 * and committing share.
 */
package com.syravik.one.activity.users;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.bean.SetTimeBean;
import com.syravik.one.utils.GsonUitls;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.syravik.one.view.SelectImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSetTimeActivity extends MyBaseActivity {

    /**
     * Container that receives the seven grid rows.
     */
    LinearLayout selectContent;
    private TextView tv_commit;
    private TextView tv_am;
    private TextView tv_pm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_settime);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_am = (TextView) findViewById(R.id.tv_am);
        tv_pm = (TextView) findViewById(R.id.tv_pm);
        tv_nit = (TextView) findViewById(R.id.tv_nit);
        selectContent = (LinearLayout) findViewById(R.id.ll_time_selete);
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });

        getTime();
    }
    /**
     * Request values that commit rebuilds and commitTime posts.
     */
    private String am = "";
    private String pm = "";
    private String nit = "";
    /**
     * Slot time ranges used in the column labels and inside each committed entry. These defaults
     * remain unless timelist answers with status 1.
     */
    String ma = "8:00-12:00";
    String mp = "14:00-18:00";
    String nitg = "19:00-21:00";
    // Builds one "|"-separated entry per weekday for each time slot
    private void commit(){
        // Cleared first, so a second tap does not append to the previous result.
        am = "";
        pm = "";
        nit = "";
        // The grid is built only after getTime's response arrives, and both builders fill [6][2]
        // last. A null here therefore means no cell exists yet, and nothing is sent.
        if(mImageViews[6][2] == null){// 时间表还未生成
            return;
        }
        // Row 0 is Monday, and columns are morning, afternoon and evening. Monday to Saturday each
        // add a field ending in "|", left empty when unchecked, so each field's position matches
        // its weekday.
        if(mImageViews[0][0].isChecked()){
            am = am + "周一," + ma + "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[0][1].isChecked()){
            pm = pm + "周一," + mp + "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[0][2].isChecked()){
            nit = nit + "周一," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        if(mImageViews[1][0].isChecked()){
            am = am + "周二," + ma+ "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[1][1].isChecked()){
            pm = pm + "周二," + mp + "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[1][2].isChecked()){
            nit = nit + "周二," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        if(mImageViews[2][0].isChecked()){
            am = am + "周三," + ma+ "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[2][1].isChecked()){
            pm = pm + "周三," + mp+ "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[2][2].isChecked()){
            nit = nit + "周三," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        if(mImageViews[3][0].isChecked()){
            am = am + "周四," + ma+ "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[3][1].isChecked()){
            pm = pm + "周四," + mp+ "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[3][2].isChecked()){
            nit = nit + "周四," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        if(mImageViews[4][0].isChecked()){
            am = am + "周五," + ma+ "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[4][1].isChecked()){
            pm = pm + "周五," + mp+ "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[4][2].isChecked()){
            nit = nit + "周五," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        if(mImageViews[5][0].isChecked()){
            am = am + "周六," + ma+ "|";
        }else{
            am = am + "|";
        }
        if(mImageViews[5][1].isChecked()){
            pm = pm + "周六," + mp+ "|";
        }else{
            pm = pm + "|";
        }
        if(mImageViews[5][2].isChecked()){
            nit = nit + "周六," + nitg+ "|";
        }else{
            nit = nit + "|";
        }
        // Sunday adds text only when checked, with no trailing "|". Example: with only Monday
        // morning checked and the default ma, am becomes "周一,8:00-12:00|" followed by five more
        // "|" for Tuesday to Saturday. That gives six separators and seven fields, and the last
        // field is empty.
        if(mImageViews[6][0].isChecked()){
            am = am + "周日," + ma;
        }
        if(mImageViews[6][1].isChecked()){
            pm = pm + "周日," + mp;
        }
        if(mImageViews[6][2].isChecked()){
            nit = nit + "周日," + nitg;
        }
        Log.e("am",am+"am");
        Log.e("pm",pm+"pm");
        Log.e("nit",nit+"nit");
        // Sends right away, using the three strings just built.
        commitTime();
    }
    private void commitTime() {
        String uid = SharedPreferencesUtils.getString(this, "userid", "");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("am",am);
        params.put("pm",pm);
        params.put("nit",nit);
        client.setTimeout(50000);
        client.post("http://api.example/subject/video/videotime", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String string = new String(bytes);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        String msg = jsonObject.getString("msg");
                        // On status 1 the strings are cleared; msg is toasted whatever the status.
                        if ("1".equals(status)) {
                            am = "";
                            pm = "";
                            nit = "";

                        }
                        toast(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    /**
     * Evening column label, looked up in onCreate along with the other labels.
     */
    private TextView tv_nit;

    private void getTime() {
        String uid = SharedPreferencesUtils.getString(this, "userid", "");
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        client.setTimeout(50000);
        client.post("http://api.example/subject/video/timelist", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (i == 200) {
                    String string = new String(bytes);
                    Log.e("string", string);
                    try {
                        JSONObject jsonObject = new JSONObject(string);
                        String status = jsonObject.getString("status");
                        if ("1".equals(status)) {
                            // Server ranges replace the defaults before the grid is built, so
                            // later commits embed them.
                            ma = jsonObject.getString("ma");
                            mp = jsonObject.getString("mp");
                            nitg = jsonObject.getString("nitg");
                            tv_am.setText("上午\n\n"+ma);
                            tv_pm.setText("下午\n\n"+mp);
                            tv_nit.setText("晚上\n\n"+nitg);
                            // Builds the pre-checked grid from the response's data array.
                            processData(string);
                        } else {
                            // No saved schedule: builds the same grid without checking any cell.
                            createSelectCome();
                        }
                    } catch (JSONException e) {
                        // A parse error builds no grid, so commit sends nothing.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request still builds an editable grid and keeps the default times.
                createSelectCome();
                toast("连接网络失败，请检查网络！");
            }
        });
    }

    /**
     * Shared layout params. Each toggle is 100 by 100 pixels and centered in its cell. Each row
     * takes an equal share of the container's height, and each cell an equal share of its row's
     * width. Two black views draw a 1-pixel right border and a 2-pixel bottom border.
     */
    RelativeLayout.LayoutParams rlcb = new RelativeLayout.LayoutParams(100, 100);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    RelativeLayout.LayoutParams lineRight = new RelativeLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
    RelativeLayout.LayoutParams lineBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

    private void createSelectCome() {
        // Seven rows, one per weekday, each with three cells.
        for (int i = 0; i < 7; i++) {
            LinearLayout ll = new LinearLayout(this);

            for (int j = 0; j < 3; j++) {
                RelativeLayout rl = new RelativeLayout(this);
                SelectImageView cb = new SelectImageView(this);
                // The same params objects serve every cell, so repeating addRule only sets the
                // same rule again.
                rlcb.addRule(RelativeLayout.CENTER_IN_PARENT);
                View line1 = new View(this);
                line1.setBackgroundColor(Color.parseColor("#000000"));
                View line2 = new View(this);
                line2.setBackgroundColor(Color.parseColor("#000000"));
                lineRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lineBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                rl.addView(line1, lineRight);
                rl.addView(cb, rlcb);
                rl.addView(line2, lineBottom);
                ll.addView(rl, rlp);
                // Stored by [weekday][slot] so commit can read each checked state.
                mImageViews[i][j] = cb;
            }
            selectContent.addView(ll, lp);
        }
    }

    private SetTimeBean setTimeBean;
    /**
     * Parsed schedule entries in response order; grid row i reads entry i.
     */
    private List<SetTimeBean.SetTimeData> mMenus = new ArrayList<>();
    /**
     * Filled by createSelect or createSelectCome; every cell stays null until one of them runs.
     */
    private SelectImageView[][] mImageViews = new SelectImageView[7][3];

    private void processData(String string) {
        setTimeBean = GsonUitls.json2Bean(string, SetTimeBean.class);

        // Entries are appended to mMenus, not replacing earlier ones.
        for (SetTimeBean.SetTimeData item : setTimeBean.data) {
            mMenus.add(item);
        }

        createSelect();
    }

    private void createSelect() {
        for (int i = 0; i < 7; i++) {
            LinearLayout ll = new LinearLayout(this);

            for (int j = 0; j < 3; j++) {
                RelativeLayout rl = new RelativeLayout(this);
                SelectImageView cb = new SelectImageView(this);
                rlcb.addRule(RelativeLayout.CENTER_IN_PARENT);
                View line1 = new View(this);
                line1.setBackgroundColor(Color.parseColor("#000000"));
                View line2 = new View(this);
                line2.setBackgroundColor(Color.parseColor("#000000"));
                lineRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lineBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // When any entries exist, rows 0 to 6 each read their own entry, so the data array
                // needs at least seven items or get throws.
                if (mMenus.size()!=0) {
                    SetTimeBean.SetTimeData data = mMenus.get(i);
                    // A cell starts checked when that day's field for its column is non-empty:
                    // column 0 checks am, column 1 pm and column 2 nit.
                    if (!TextUtils.isEmpty(data.am) && j ==0) {
                        cb.setChecked(true);
                    }
                    if ( !TextUtils.isEmpty(data.pm) && j ==1) {
                        cb.setChecked(true);
                    }
                    if (!TextUtils.isEmpty(data.nit) && j ==2) {
                        cb.setChecked(true);
                    }
                }
                rl.addView(line1, lineRight);
                rl.addView(cb, rlcb);
                rl.addView(line2, lineBottom);
                ll.addView(rl, rlp);
                mImageViews[i][j] = cb;
            }
            selectContent.addView(ll, lp);
        }

    }

}
