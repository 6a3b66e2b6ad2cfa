/*
 * Base screen for the helppay pages. Overriding setContentView makes the layout root fit system
 * windows and styles the shared title bar. It then hands control to the subclass's initViews and
 * initTitleBar, in that order. Resume and pause are reported to the Umeng analytics agent.
 */
package com.ixnenor.wallet.ui.helppay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.ui.XifuBaseActivity;
import com.ixnenor.wallet.utils.ApplicationException;
import com.ixnenor.wallet.views.TitleBar;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity base
 *
 */
public abstract class YBaseActivity extends XifuBaseActivity{

    public Context mContext;
    private TitleBar mTitleBar;

    /**
     * 初始化界面
     */
    protected abstract void initViews();

    /**
     * 初始化标题栏
     */
    protected abstract void initTitleBar();

    /**
     * 设置页面内容
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The content frame's first child is the root of the layout just set, so this depends on
        // the super call above.
        ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View parentView = contentFrameLayout.getChildAt(0);
        parentView.setFitsSystemWindows(true);
        mContext = this;

        // Styling the title bar first lets a subclass's initTitleBar override these defaults. A
        // layout without title_bar fails here before any subclass code runs.
        getTitleBar();  // 标题栏优先加载
        initViews();
        initTitleBar();
    }

    /**
     * 获取标题栏
     *
     * @return 标题栏
     */
    public TitleBar getTitleBar() {
        // The title bar is looked up again on every call, so each call also resets its background,
        // back icon and click listener.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        if (mTitleBar == null) {
            throw new ApplicationException("TitleBar 's  id  must be title_bar");
        } else {
            mTitleBar.setImmersive(false);
            mTitleBar.setBackgroundResource(R.drawable.helppay_titlebar_bg);
            mTitleBar.setLeftImageResource(R.drawable.helppay_title_back);
            mTitleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mTitleBar.setDividerVisibility(false);
        }
        return mTitleBar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
