/*
 * Lets a user pick a school and enter a student number, checks that pair with the server, and on
 * success opens RegistConfirmStudentId with the returned card-holder name. onCreate requests the
 * school list over HTTP, and initSchoolList stores it in school_list and preselects the first
 * school by setting selectSchoolID. A drop-down PopupWindow built in schoolPopShowOrHide lets the
 * user change the school, while the text watcher enables Next only when the trimmed number is
 * non-empty and selectSchoolID is not -1. Pressing Next posts both values in check_stuempno, which
 * also forwards verifycode and mobile taken from the launching intent.
 */
package com.ixnenor.wallet.ui.regist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.adapter.SchoolAdapter;
import com.ixnenor.wallet.bean.School;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.ExitApplication;
import com.ixnenor.wallet.views.EditTextWithDel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistStudentIDBind extends XifuBaseActivity
{
    /**********************************************
     * 学号
     **********************************************/
    EditTextWithDel etStudentID;
    /**********************************************
     * 选择学校
     **********************************************/
    TextView tv_school;
    RelativeLayout rl_school;
    List<School> school_list = new ArrayList<School>();
    /**
     * Tracks whether schoolPop is on screen; each show and dismiss here and the popup's dismiss
     * listener update it, so toggles, touches and onDestroy know whether to dismiss.
     */
    boolean schoolPopWindowIsShow = false;
    /**
     * A value of -1 means no school is chosen yet, and it keeps tw1 from enabling btn_next.
     */
    int selectSchoolID = -1;
    PopupWindow schoolPop;
    private ListView cards_listView;
    private SchoolAdapter schooladapter;
    Button btn_next;
    String verifycode = "", mobile = "";
    /**
     * Recomputes btn_next's enabled state on each edit of the student number; whitespace-only
     * input counts as empty because of trim().
     */
    TextWatcher tw1 = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            str_et_stuID = etStudentID.getText().toString().trim();
            if (!TextUtils.isEmpty(str_et_stuID) && selectSchoolID != -1)
            {
                btn_next.setEnabled(true);
            }
            else
            {
                btn_next.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    };
    /**
     * Trimmed copy of the student number, refreshed only by tw1.
     */
    String str_et_stuID = "";
    /**********************************************
     * 选择学校点击事件
     **********************************************/
    android.view.View.OnClickListener schoolClickEvent = new android.view.View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Closes the list and records the choice; the clicked view's tag is cast to Integer
            // and used as an index into school_list, so each item's tag has to be its list
            // position.
            schoolPop.dismiss();
            schoolPopWindowIsShow = false;
            int pos = (Integer) v.getTag();
            School temp = school_list.get(pos);
            tv_school.setText(temp.getName());
            // getId() is the school's id from the server rather than the list position, and it is
            // what check_stuempno sends as school_id.
            selectSchoolID = temp.getId();
        }
    };

    private void check_stuempno()
    {
        // Sends the student number as typed and the chosen school id with the session cookie; the
        // progress dialog shown by onClickEvent is hidden in onFinish and again in each failure
        // path.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(this.getApplicationContext());
        params.put("stuempno", etStudentID.getText().toString());
        params.put("school_id", selectSchoolID);

        client.addHeader("Cookie", Config.getSessionId(RegistStudentIDBind.this));
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v4/check_stuempno", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable throwable)
            {
                // Both failure overloads hide the progress dialog and show a message built from
                // the throwable; this one covers bodies that did not parse as a JSON object.
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    org.json.JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // Acts only on HTTP 200 with a retcode field: "0000" means the number matched a
                // card and carries data.custname, "2002" sends the user to log in again, and any
                // other code shows the server's retmsg. A missing field throws a JSONException
                // that is caught and only printed, so nothing visible happens.
                if (statusCode == 200)
                {
                    Config.putLog("XXXXXY服务器连接成功Y设置学号YYYYYYY");
                    Config.putLog(response.toString());
                    try
                    {
                        if (response.has("retcode"))
                        {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            if (retcode.equals("0000"))
                            {
                                String custname = response.getJSONObject("data").getString("custname");
                                Config.putLog("一卡通所有者姓名" + custname);

                                // Carries everything RegistConfirmStudentId reads from its intent,
                                // including the unmasked name, which that screen masks itself.
                                Intent intent = new Intent(RegistStudentIDBind.this, RegistConfirmStudentId.class);
                                intent.putExtra("school_id", selectSchoolID);
                                intent.putExtra("stuempno", etStudentID.getText().toString());
                                intent.putExtra("verifycode", verifycode);
                                intent.putExtra("mobile", mobile);
                                intent.putExtra("custname", custname);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                startActivity(intent);
                            }

                            else if (retcode.equals("2002"))
                            {
                                Config.reLogin(RegistStudentIDBind.this);
                            }
                            else
                            {
                                // If retmsg is absent, getString throws and the catch below
                                // swallows it, so no toast appears.
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**********************************************
     * 获取学校列表
     **********************************************/
    private void getSchoolList()
    {
        // Uses the same cookie and 60-second timeout as check_stuempno; no fields are added beyond
        // those Config.addOSInfo supplies.
        AsyncHttpClient client = new AsyncHttpClient(Config.getSchemeRegistry());
        RequestParams params = Config.addOSInfo(this.getApplicationContext());

        client.addHeader("Cookie", Config.getSessionId(this));
        client.setTimeout(60000);
        client.post("https://api.wallet.example/app/v4/school_list", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseStr, Throwable throwable)
            {
                throwable.printStackTrace();
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    org.json.JSONObject errorResponse)
            {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Config.hideProgress();
                Config.showThrowableMsg(throwable, getApplicationContext());
            }

            @Override
            public void onFinish()
            {
                super.onFinish();
                Config.hideProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                if (statusCode == 200)
                {
                    Config.putLog(response.toString());
                    try
                    {
                        if (response.has("retcode"))
                        {
                            String retcode = response.getString("retcode");
                            Config.putLog("返回碼：" + retcode);
                            // On "0000" the list is parsed and its first school preselected;
                            // "2002" and other codes are handled as in check_stuempno.
                            if (retcode.equals("0000"))
                            {
                                initSchoolList(response);
                            }

                            else if (retcode.equals("2002"))
                            {
                                Config.reLogin(RegistStudentIDBind.this);
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), response.getString("retmsg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**********************************************
     * 解析服务器返回的学校列表，并默认选中第一所学校
     **********************************************/
    final void initSchoolList(JSONObject response)
    {
        // Replaces school_list with the parsed data.schools array, and keeps the previous list if
        // data or schools is absent or malformed. For example, schools [{id 7, name "A"}, {id 9,
        // name "B"}] shows "A" and sets selectSchoolID to 7. With an empty list selectSchoolID
        // stays -1, so btn_next cannot be enabled.
        JSONObject jsonobj = null;
        if (response != null)
        {
            if (response.has("data"))
            {
                Gson gson = new Gson();
                try
                {
                    jsonobj = response.getJSONObject("data");
                    if (jsonobj.has("schools"))
                    {
                        // The anonymous TypeToken subclass keeps the generic element type so Gson
                        // builds School objects rather than maps.
                        java.lang.reflect.Type listType = new TypeToken<ArrayList<School>>()
                        {
                        }.getType();
                        school_list = gson.fromJson(jsonobj.getJSONArray("schools").toString(), listType);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (school_list.size() > 0)
        {
            tv_school.setText(school_list.get(0).getName());
            selectSchoolID = school_list.get(0).getId();
        }
    }

    private void initViews()
    {
        // et_user is the student number field; tw1 is attached here so that every edit updates
        // btn_next.
        etStudentID = (EditTextWithDel) findViewById(R.id.et_user);
        tv_school = (TextView) findViewById(R.id.tv_school);
        rl_school = (RelativeLayout) findViewById(R.id.rl_school);
        btn_next = (Button) findViewById(R.id.btn_next);
        etStudentID.addTextChangedListener(tw1);
        rl_school.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                schoolPopShowOrHide();
            }
        });
    }

    /**********************************************
     * 显示或隐藏学校列表
     **********************************************/
    final void schoolPopShowOrHide()
    {
        // The first call builds the adapter around the current school_list, a ListView and a popup
        // as wide as rl_school, then shows it below rl_school; later calls only toggle visibility
        // by schoolPopWindowIsShow. The width is read once, so the popup keeps the width rl_school
        // had at the first open.
        if (schoolPop == null)
        {
            if (schooladapter == null)
            {
                schooladapter = new SchoolAdapter(this);
                schooladapter.setList(school_list);
                schooladapter.setTextClickEvent(schoolClickEvent);
                cards_listView = new ListView(this);
                schoolPop = new PopupWindow(cards_listView, rl_school.getWidth(), LayoutParams.WRAP_CONTENT);
                cards_listView.setAdapter(schooladapter);
                schoolPop.showAsDropDown(rl_school);
                schoolPopWindowIsShow = true;
                // Set after the first show; outside touches can dismiss the popup, and the dismiss
                // listener keeps schoolPopWindowIsShow in step.
                schoolPop.setOutsideTouchable(true);
                schoolPop.setOnDismissListener(new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {
                        schoolPopWindowIsShow = false;
                    }
                });
            }
        }
        else
        {
            if (schoolPopWindowIsShow)
            {
                // Tapping rl_school while the list is open closes it; the next tap reopens the
                // same popup with the same adapter.
                schoolPop.dismiss();
                schoolPopWindowIsShow = false;
            }
            else if (!schoolPopWindowIsShow)
            {
                schoolPop.showAsDropDown(rl_school);
                schoolPopWindowIsShow = true;
            }
        }
    }

    public void onClickEvent(View v)
    {
        switch (v.getId())
        {
        // back finishes this screen; ids other than back and btn_next are ignored.
        case R.id.back:
            finish();
            break;
        case R.id.btn_next:
            Config.putLog("点击设置学号页面下一步");
            // Checks connectivity first, then that the field is non-empty; the progress dialog
            // shown here is hidden by check_stuempno's onFinish.
            if (!Config.hasInternet(this))
            {
                Config.showNetWorkWarring(this);
            }
            else
            {
                if (etStudentID.getText().toString().length() > 0)
                {
                    Config.showProgress(this, R.string.loading);
                    check_stuempno();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), R.string.input_some_can_not_empty, Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature has to run before setContentView, or Android throws; here it also
        // runs before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_id_bind);
        Config.setMIUITitle(this);
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        // verifycode and mobile are not used on this screen and are only passed along to
        // RegistConfirmStudentId.
        if (intent.hasExtra("verifycode"))
        {
            verifycode = intent.getStringExtra("verifycode");
        }
        if (intent.hasExtra("mobile"))
        {
            mobile = intent.getStringExtra("mobile");
        }
        initViews();
        // Without a connection the school list is never requested, so no school is preselected and
        // btn_next stays disabled.
        if (!Config.hasInternet(this))
        {
            Config.showNetWorkWarring(this);
        }
        else
        {
            Config.showProgress(this, R.string.loading);
            getSchoolList();
        }
        Config.showSoftInput(etStudentID);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismisses a still-visible popup so its window does not outlive the activity.
        if (schoolPopWindowIsShow)
        {
            schoolPop.dismiss();
            schoolPopWindowIsShow = false;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
            {
                // A touch down that reaches the activity closes the school list as well as the
                // keyboard, but only while some view has focus.
                if (schoolPopWindowIsShow)
                {
                    schoolPop.dismiss();
                    schoolPopWindowIsShow = false;
                }
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // Always defers to the default handling, so whether the event counts as consumed is left
        // unchanged.
        return super.onTouchEvent(event);
    }
}
