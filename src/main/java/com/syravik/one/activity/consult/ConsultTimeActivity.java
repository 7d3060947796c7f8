/*
 * Shows a grid of 28 time cells and a rate field, fills them from a server, and posts the user's
 * edits back. onCreate injects the views and calls getData. When the reply has status "1", init
 * splits its "am" and "pm" strings into one String field per cell, shows them, and only then
 * attaches click listeners. Tapping a cell opens a 24-hour time picker that writes "HH:mm" into
 * both the cell and its field. Tapping tv_timecomplete checks the rate with isNum, joins the
 * fields back into two pipe-separated strings, and posts them with the user id and token. A post
 * with status "1" also caches am, pm and price in shared preferences.
 */
package com.syravik.one.activity.consult;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.syravik.one.R;
import com.syravik.one.base.MyBaseActivity;
import com.syravik.one.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for 29 views: the 28 time cells and tv_timecomplete. It keeps
 * each cell's text in a matching String field, so the submit path never reads the TextViews back.
 */
public class ConsultTimeActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * Seven groups of four time cells. The seven groups are the name prefixes one, two, thr, thi,
     * wu, liu and sev. In each group, cells 1 and 2 map to slots of the am string and cells 3 and
     * 4 to slots of the pm string. These fields are null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.tv_one1)
    private TextView tv_one1;
    @ViewInject(R.id.tv_one2)
    private TextView tv_one2;
    @ViewInject(R.id.tv_one3)
    private TextView tv_one3;
    @ViewInject(R.id.tv_one4)
    private TextView tv_one4;
    @ViewInject(R.id.tv_two1)
    private TextView tv_two1;
    @ViewInject(R.id.tv_two2)
    private TextView tv_two2;
    @ViewInject(R.id.tv_two3)
    private TextView tv_two3;
    @ViewInject(R.id.tv_two4)
    private TextView tv_two4;
    @ViewInject(R.id.tv_thr1)
    private TextView tv_thr1;
    @ViewInject(R.id.tv_thr2)
    private TextView tv_thr2;
    @ViewInject(R.id.tv_thr3)
    private TextView tv_thr3;
    @ViewInject(R.id.tv_thr4)
    private TextView tv_thr4;
    @ViewInject(R.id.tv_thi1)
    private TextView tv_thi1;
    @ViewInject(R.id.tv_thi2)
    private TextView tv_thi2;
    @ViewInject(R.id.tv_thi3)
    private TextView tv_thi3;
    @ViewInject(R.id.tv_thi4)
    private TextView tv_thi4;
    @ViewInject(R.id.tv_wu1)
    private TextView tv_wu1;
    @ViewInject(R.id.tv_wu2)
    private TextView tv_wu2;
    @ViewInject(R.id.tv_wu3)
    private TextView tv_wu3;
    @ViewInject(R.id.tv_wu4)
    private TextView tv_wu4;
    @ViewInject(R.id.tv_liu1)
    private TextView tv_liu1;
    @ViewInject(R.id.tv_liu2)
    private TextView tv_liu2;
    @ViewInject(R.id.tv_liu3)
    private TextView tv_liu3;
    @ViewInject(R.id.tv_liu4)
    private TextView tv_liu4;
    @ViewInject(R.id.tv_sev1)
    private TextView tv_sev1;
    @ViewInject(R.id.tv_sev2)
    private TextView tv_sev2;
    @ViewInject(R.id.tv_sev3)
    private TextView tv_sev3;
    @ViewInject(R.id.tv_sev4)
    private TextView tv_sev4;
    /**
     * Submit trigger; its click validates the rate and posts the whole grid.
     */
    @ViewInject(R.id.tv_timecomplete)
    private TextView tv_timecomplete;
    /**
     * Rate input. init prefills it from the reply's "price", and the submit path reads it back
     * trimmed and checks it with isNum.
     */
    @ViewInject(R.id.et_feilv)
    private EditText et_feilv;
    /**
     * Text mirrors of the cells, named like the views without the tv_ prefix. They start null and
     * are filled by init and by every onTimeSet. On submit they are concatenated in a fixed order,
     * so a field that is still null goes out as the text "null". init skips that text when it
     * reads the strings back.
     */
    private String one1, one2, one3, one4;
    private String two1, two2, two3, two4;
    private String thr1, thr2, thr3, thr4;
    private String thi1, thi2, thi3, thi4;
    private String wu1, wu2, wu3, wu4;
    private String liu1, liu2, liu3, liu4;
    private String sev1, sev2, sev3, sev4;
    /**
     * Raw pipe-separated strings from the server reply. init may lengthen each by appending "|s"
     * padding before splitting it.
     */
    private String am;
    private String pm;
    /**
     * Rate text. init sets it from "price", submit overwrites it from et_feilv, and the submit
     * callback reads it again when it caches the price.
     */
    private String feilv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout is inflated with the
        // fullscreen, no-action-bar light theme.
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        setContentView(R.layout.consulting_time);
        // Injection must follow setContentView so the ids resolve against the inflated layout. It
        // must also precede getData, because init writes straight into these views.
        ViewUtils.inject(this);
        getData();
    }

    /**
     * Requests the user's current schedule and rate. On a 200 reply whose JSON "status" is "1", it
     * hands the raw text to init. Any other status code or status value is dropped silently.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        // Returns "" when no user id has been stored, and that empty id is still sent.
        String uid = SharedPreferencesUtils.getString(this, "userid", "");
        params.put("id", uid);
        params.put("uid", "");
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout in milliseconds, so the request waits up to 50 seconds.
        client.setTimeout(50000);
        // The client is created on the UI thread, so its handler callbacks run there and init can
        // touch views directly.
        client.get("http://api.consult.example/mobile/web/home", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        // Only exactly 200 counts; other success codes leave the screen untouched
                        // and without listeners.
                        if (i == 200) {
                            String string = new String(bytes);
                            Log.e("string", string);
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                // getString throws if "status" is absent. The catch below then
                                // logs the error, and init never runs.
                                String status = jsonObject.getString("status");
                                if ("1".equals(status)) {
                                    // The raw text is passed rather than the parsed object, so
                                    // init parses it a second time.
                                    init(string);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Shows a toast asking the user to check the network. Cell listeners stay
                        // unattached in this case.
                        toast("连接网络失败，请检查网络！");
                    }
                });
    }

    /**
     * Copies the server values into the fields and views, then enables editing. am fills cells 1
     * and 2 of each group and pm fills cells 3 and 4. Within each string, slot 2k and slot 2k+1
     * belong to group k, in the order one, two, thr, thi, wu, liu, sev.
     */
    private void init(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString returns "" for a missing key, and the checks below also treat the literal
            // text "null" as no value. If parsing throws here, the fields keep whatever they held
            // before.
            am = jsonObject.optString("am");
            pm = jsonObject.optString("pm");
            feilv = jsonObject.optString("price");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!"null".equals(feilv) && !feilv.equals("")) {
            et_feilv.setText(feilv);
            // Puts the cursor after the prefilled rate instead of at the start.
            et_feilv.setSelection(feilv.length());
        }

        if (am != null && !am.equals("")) {
            // The character class makes split treat the pipe literally; a bare "|" would be regex
            // alternation and split between every character. split also drops trailing empty
            // pieces, so "08:30|12:00||" yields only two parts.
            String[] ams = am.split("[|]");
            // Padding guarantees that indices 0 to 13 exist. For example, "08:30|12:00" splits
            // into 2 parts. The loop appends "|s" 13 times to reach 15 parts, so slots 2 to 13
            // hold the text "s", and those cells will show "s".
            while (ams.length < 15) {
                am = am + "|s";
                ams = am.split("[|]");
            }
            // The pieces come from split and so are never null, meaning each of these assignments
            // takes place. Empty middle pieces, as in "08:30||12:00", arrive as "".
            if (null != ams[0]) {
                one1 = ams[0];
            }
            if (null != ams[1]) {
                one2 = ams[1];
            }
            if (null != ams[2]) {
                two1 = ams[2];
            }
            if (null != ams[3]) {
                two2 = ams[3];
            }
            if (null != ams[4]) {
                thr1 = ams[4];
            }
            if (null != ams[5]) {
                thr2 = ams[5];
            }
            if (null != ams[6]) {
                thi1 = ams[6];
            }
            if (null != ams[7]) {
                thi2 = ams[7];
            }
            if (null != ams[8]) {
                wu1 = ams[8];
            }
            if (null != ams[9]) {
                wu2 = ams[9];
            }
            if (null != ams[10]) {
                liu1 = ams[10];
            }
            if (null != ams[11]) {
                liu2 = ams[11];
            }
            if (null != ams[12]) {
                sev1 = ams[12];
            }
            if (null != ams[13]) {
                sev2 = ams[13];
            }
            // A cell is only overwritten when its slot holds real text. For "" or "null", the view
            // keeps whatever the layout gave it, while the field still holds that "" or "null".
            if (!"null".equals(one1) && !one1.equals("")) {
                tv_one1.setText(one1);
            }
            if (!"null".equals(one2) && !one2.equals("")) {
                tv_one2.setText(one2);
            }
            if (!"null".equals(two1) && !two1.equals("")) {
                tv_two1.setText(two1);
            }
            if (!"null".equals(two2) && !two2.equals("")) {
                tv_two2.setText(two2);
            }
            if (!"null".equals(thr1) && !thr1.equals("")) {
                tv_thr1.setText(thr1);
            }
            if (!"null".equals(thr2) && !thr2.equals("")) {
                tv_thr2.setText(thr2);
            }
            if (!"null".equals(thi1) && !thi1.equals("")) {
                tv_thi1.setText(thi1);
            }
            if (!"null".equals(thi2) && !thi2.equals("")) {
                tv_thi2.setText(thi2);
            }
            if (!"null".equals(wu1) && !wu1.equals("")) {
                tv_wu1.setText(wu1);
            }
            if (!"null".equals(wu2) && !wu2.equals("")) {
                tv_wu2.setText(wu2);
            }
            if (!"null".equals(liu1) && !liu1.equals("")) {
                tv_liu1.setText(liu1);
            }
            if (!"null".equals(liu2) && !liu2.equals("")) {
                tv_liu2.setText(liu2);
            }
            if (!"null".equals(sev1) && !sev1.equals("")) {
                tv_sev1.setText(sev1);
            }
            if (!"null".equals(sev2) && !sev2.equals("")) {
                tv_sev2.setText(sev2);
            }
        }
        // Same scheme as am, but the 14 slots feed cells 3 and 4 of each group, in the same group
        // order.
        if (pm != null && !pm.equals("")) {
            String[] pms = pm.split("[|]");
            while (pms.length < 15) {
                pm = pm + "|s";
                pms = pm.split("[|]");
            }
            if (null != pms[0]) {
                one3 = pms[0];
            }
            if (null != pms[1]) {
                one4 = pms[1];
            }
            if (null != pms[2]) {
                two3 = pms[2];
            }
            if (null != pms[3]) {
                two4 = pms[3];
            }
            if (null != pms[4]) {
                thr3 = pms[4];
            }
            if (null != pms[5]) {
                thr4 = pms[5];
            }
            if (null != pms[6]) {
                thi3 = pms[6];
            }
            if (null != pms[7]) {
                thi4 = pms[7];
            }
            if (null != pms[8]) {
                wu3 = pms[8];
            }
            if (null != pms[9]) {
                wu4 = pms[9];
            }
            if (null != pms[10]) {
                liu3 = pms[10];
            }
            if (null != pms[11]) {
                liu4 = pms[11];
            }
            if (null != pms[12]) {
                sev3 = pms[12];
            }
            if (null != pms[13]) {
                sev4 = pms[13];
            }
            if (!"null".equals(one3) && !one3.equals("")) {
                tv_one3.setText(one3);
            }
            if (!"null".equals(one4) && !one4.equals("")) {
                tv_one4.setText(one4);
            }
            if (!"null".equals(two3) && !two3.equals("")) {
                tv_two3.setText(two3);
            }
            if (!"null".equals(two4) && !two4.equals("")) {
                tv_two4.setText(two4);
            }
            if (!"null".equals(thr3) && !thr3.equals("")) {
                tv_thr3.setText(thr3);
            }
            if (!"null".equals(thr4) && !thr4.equals("")) {
                tv_thr4.setText(thr4);
            }
            if (!"null".equals(thi3) && !thi3.equals("")) {
                tv_thi3.setText(thi3);
            }
            if (!"null".equals(thi4) && !thi4.equals("")) {
                tv_thi4.setText(thi4);
            }
            if (!"null".equals(wu3) && !wu3.equals("")) {
                tv_wu3.setText(wu3);
            }
            if (!"null".equals(wu4) && !wu4.equals("")) {
                tv_wu4.setText(wu4);
            }
            if (!"null".equals(liu3) && !liu3.equals("")) {
                tv_liu3.setText(liu3);
            }
            if (!"null".equals(liu4) && !liu4.equals("")) {
                tv_liu4.setText(liu4);
            }
            if (!"null".equals(sev3) && !sev3.equals("")) {
                tv_sev3.setText(sev3);
            }
            if (!"null".equals(sev4) && !sev4.equals("")) {
                tv_sev4.setText(sev4);
            }
        } else if (am.equals("") && pm.equals("")) {
            toast("暂无详细咨询时间！");
        }

        // Listeners are attached only at the end of a load with status "1". Until then, tapping a
        // cell or the submit view does nothing.
        tv_one1.setOnClickListener(this);
        tv_one2.setOnClickListener(this);
        tv_one3.setOnClickListener(this);
        tv_one4.setOnClickListener(this);
        tv_two1.setOnClickListener(this);
        tv_two2.setOnClickListener(this);
        tv_two3.setOnClickListener(this);
        tv_two4.setOnClickListener(this);
        tv_thr1.setOnClickListener(this);
        tv_thr2.setOnClickListener(this);
        tv_thr3.setOnClickListener(this);
        tv_thr4.setOnClickListener(this);
        tv_thi1.setOnClickListener(this);
        tv_thi2.setOnClickListener(this);
        tv_thi3.setOnClickListener(this);
        tv_thi4.setOnClickListener(this);
        tv_wu1.setOnClickListener(this);
        tv_wu2.setOnClickListener(this);
        tv_wu3.setOnClickListener(this);
        tv_wu4.setOnClickListener(this);
        tv_liu1.setOnClickListener(this);
        tv_liu2.setOnClickListener(this);
        tv_liu3.setOnClickListener(this);
        tv_liu4.setOnClickListener(this);
        tv_sev1.setOnClickListener(this);
        tv_sev2.setOnClickListener(this);
        tv_sev3.setOnClickListener(this);
        tv_sev4.setOnClickListener(this);
        tv_timecomplete.setOnClickListener(this);

    }

    /**
     * Dispatches on view id. Each cell opens its own picker, and the submit view runs validation
     * and the post.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_one1:
                // Every picker opens at 08:30 in 24-hour mode; it does not start from the cell's
                // current value. Cancelling the dialog leaves both the view and the field
                // unchanged.
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Zero-pads both parts to two digits. For example, hour 9 and minute 5
                        // give "09:05", and hour 14 and minute 30 give "14:30".
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_one1.setText(strHourOfDay + ":" + s);
                        // The field must change along with the view, because submit joins the
                        // fields and never reads the TextViews.
                        one1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // Writes am slot 1.
            case R.id.tv_one2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_one2.setText(strHourOfDay + ":" + s);
                        one2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // Writes pm slot 0, the first cell that goes into the pm string.
            case R.id.tv_one3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_one3.setText(strHourOfDay + ":" + s);
                        one3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // Writes pm slot 1.
            case R.id.tv_one4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_one4.setText(strHourOfDay + ":" + s);
                        one4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();

                break;
            // The second group starts at am slot 2 for cell 1 and am slot 3 for cell 2.
            case R.id.tv_two1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_two1.setText(strHourOfDay + ":" + s);
                        two1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();

                break;
            case R.id.tv_two2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_two2.setText(strHourOfDay + ":" + s);
                        two2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();

                break;
            // Writes pm slot 2; cell 4 of this group writes pm slot 3.
            case R.id.tv_two3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_two3.setText(strHourOfDay + ":" + s);
                        two3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();

                break;
            case R.id.tv_two4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_two4.setText(strHourOfDay + ":" + s);
                        two4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // The third group uses slots 4 and 5 of each string.
            case R.id.tv_thr1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thr1.setText(strHourOfDay + ":" + s);
                        thr1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thr2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thr2.setText(strHourOfDay + ":" + s);
                        thr2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thr3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thr3.setText(strHourOfDay + ":" + s);
                        thr3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thr4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thr4.setText(strHourOfDay + ":" + s);
                        thr4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // The fourth group uses slots 6 and 7 of each string.
            case R.id.tv_thi1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thi1.setText(strHourOfDay + ":" + s);
                        thi1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thi2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thi2.setText(strHourOfDay + ":" + s);
                        thi2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thi3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thi3.setText(strHourOfDay + ":" + s);
                        thi3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_thi4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_thi4.setText(strHourOfDay + ":" + s);
                        thi4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // The fifth group uses slots 8 and 9 of each string.
            case R.id.tv_wu1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_wu1.setText(strHourOfDay + ":" + s);
                        wu1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_wu2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_wu2.setText(strHourOfDay + ":" + s);
                        wu2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_wu3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_wu3.setText(strHourOfDay + ":" + s);
                        wu3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_wu4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_wu4.setText(strHourOfDay + ":" + s);
                        wu4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // The sixth group uses slots 10 and 11 of each string.
            case R.id.tv_liu1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_liu1.setText(strHourOfDay + ":" + s);
                        liu1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_liu2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_liu2.setText(strHourOfDay + ":" + s);
                        liu2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_liu3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_liu3.setText(strHourOfDay + ":" + s);
                        liu3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_liu4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_liu4.setText(strHourOfDay + ":" + s);
                        liu4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // The seventh group uses slots 12 and 13, the last of the 14 slots in each string.
            case R.id.tv_sev1:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_sev1.setText(strHourOfDay + ":" + s);
                        sev1 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_sev2:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_sev2.setText(strHourOfDay + ":" + s);
                        sev2 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_sev3:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_sev3.setText(strHourOfDay + ":" + s);
                        sev3 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            case R.id.tv_sev4:
                new TimePickerDialog(ConsultTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        String strHourOfDay = (hour < 10) ? ("0" + hour) : (hour + "");
                        String s = (minute < 10) ? ("0" + minute) : (minute + "");
                        tv_sev4.setText(strHourOfDay + ":" + s);
                        sev4 = strHourOfDay + ":" + s;
                    }
                }, 8, 30, true).show();
                break;
            // Sends the whole grid and the rate. Nothing is sent unless the trimmed rate is
            // non-empty and passes isNum.
            case R.id.tv_timecomplete:
                // The field is overwritten before validation, so even a rejected value replaces
                // the loaded rate in memory.
                feilv = et_feilv.getText().toString().trim();
                if (!TextUtils.isEmpty(feilv) && isNum(feilv)) {
                    // These locals shadow the am and pm fields. Each joins 14 values with 13
                    // pipes, in the same order init reads them. For example, with only one1 and
                    // one2 set, the result starts "08:30|12:00|null|null" and goes on with null.
                    String am = one1 + "|" + one2 + "|" + two1 + "|" + two2 + "|" + thr1 + "|" + thr2 + "|" + thi1 + "|" + thi2 + "|" + wu1 + "|" + wu2 + "|" + liu1 + "|" + liu2 + "|" + sev1 + "|" + sev2;
                    String pm = one3 + "|" + one4 + "|" + two3 + "|" + two4 + "|" + thr3 + "|" + thr4 + "|" + thi3 + "|" + thi4 + "|" + wu3 + "|" + wu4 + "|" + liu3 + "|" + liu4 + "|" + sev3 + "|" + sev4;
                    // Both values fall back to "" when nothing has been stored under the key.
                    String uid = SharedPreferencesUtils.getString(getApplicationContext(), "userid", "");
                    String token=SharedPreferencesUtils.getString(getApplicationContext(),"token","");
                    RequestParams params = new RequestParams();
                    params.put("uid", uid);
                    params.put("am", am);
                    params.put("pm", pm);
                    params.put("price",feilv);
                    params.put("token",token);
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Posts uid, am, pm, price and token. The reply is handled like the load
                    // reply: only 200 is examined.
                    client.post("https://api.consult.example/mobile/worktime", params,
                            new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                    if (i == 200) {
                                        String string = new String(bytes);
                                        Log.e("string", string);
                                        try {
                                            JSONObject jsonObject = new JSONObject(string);
                                            // msg is read before status, so a reply without "msg"
                                            // throws into the catch. In that case nothing is
                                            // cached or shown, even with status "1".
                                            String msg = jsonObject.getString("msg");
                                            String status=jsonObject.getString("status");
                                            if("1".equals(status)){
                                                // The callback captures the local am and pm built
                                                // above, not the fields. The feilv field, however,
                                                // is read when the reply arrives.
                                                SharedPreferencesUtils.saveString(ConsultTimeActivity.this,"am",am);
                                                SharedPreferencesUtils.saveString(ConsultTimeActivity.this,"pm",pm);
                                                SharedPreferencesUtils.saveString(ConsultTimeActivity.this,"price",feilv);
                                                // The server's message is shown only on status "1".
                                                // Any other status leaves no feedback.
                                                toast(msg);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                    // Network failure toast. Nothing is cached, and the in-memory
                                    // fields keep the edited values.
                                    toast("连接网络失败，请检查网络！");
                                }
                            });

                } else {
                    // Shown when the rate is empty or fails isNum, and asks the user to set the
                    // consult rate correctly.
                    toast("请正确设置您的咨询费率");
                }

                break;
        }
    }

    /**
     * Accepts an optional sign followed by either digits with an optional fraction, or an optional
     * "." plus digits. "12", "+3.50" and ".5" match, while "5." and "1e3" do not. Because the
     * whole part after the sign is optional, an empty string or a bare sign such as "-" also
     * matches. The caller rejects empty input separately with TextUtils.isEmpty.
     */
    public static boolean isNum(String value) {
        return value.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }
}
