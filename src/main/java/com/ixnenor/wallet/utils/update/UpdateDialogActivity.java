/*
 * Shows an update prompt for a CheckUpdateEntity passed in the intent, downloads the apk through
 * UpdateService and launches the system installer once the file exists and matches the expected
 * MD5. The apk path is built from the entity's file name inside the app's external files "xifu"
 * folder. judgeApk verifies that file at creation, on the confirm click and when progress
 * notification 1 reports 100. Progress arrives through NotificationCenter only while the activity
 * is resumed, because it subscribes in onResume and unsubscribes in onPause. In forced mode the
 * back and menu keys, close, cancel and ignore cannot dismiss it.
 */
package com.ixnenor.wallet.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.CheckUpdateEntity;
import com.ixnenor.wallet.utils.MD5;
import com.ixnenor.wallet.utils.NotificationCenter;

import java.io.File;

/**
 * 提示下载窗口
 * 
 * 
 */
public class UpdateDialogActivity extends Activity implements
        View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Intent extra keys shared by getIntent and onCreate.
     */
    private static final String IS_FORCE_UPDATE = "force_update";
    private static final String CONFIG = "config";
    private CheckUpdateEntity config;
    private String mApkPath;
    /**
     * True only after judgeApk has confirmed that the file exists and its MD5 matches the config.
     */
    private boolean mApkExist = false;
    private ProgressBar mProgressBar;
    private boolean isForceUpdate;

    ImageView updateWifiIndicator;
    Button updateClose;
    TextView updateContent;
    CheckBox updateCheck;
    Button updateOk;
    Button updateCancel;
    Button updateIgnore;

    /**
     * onCreate reads the config back with getParcelableExtra, so the entity travels as a
     * Parcelable.
     */
    public static Intent getIntent(Context context, CheckUpdateEntity config,
            boolean isForce) {
        Intent intent = new Intent(context, UpdateDialogActivity.class);
        intent.putExtra(IS_FORCE_UPDATE, isForce);
        intent.putExtra(CONFIG, config);
        return intent;
    }

    /**
     * 判断apk是否缓存过,缓存过做md5校验
     * 
     * @param apkPath
     * @return
     */
    private boolean judgeApk(String apkPath) {
        // A missing file, an MD5 mismatch or any exception, such as a null expected MD5, all
        // return false.
        boolean flag = false;
        try {
            File file = new File(apkPath);
            if (file.exists()
                    && config.getMd5().equals(MD5.calculateMD5(file))) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * The download runs in UpdateService, which receives the source URL and target path as the
     * "apkUrl" and "filePath" extras.
     */
    private void startDownload(String url, String filePath) {
        Intent intent = new Intent(UpdateDialogActivity.this,
                UpdateService.class);

        intent.putExtra("apkUrl", url);
        intent.putExtra("filePath", filePath);
        startService(intent);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 1: download progress notification
        if (id == 1) {

            // Parsing the string form of the first argument accepts either an Integer or a numeric
            // String; for example, 42 moves the bar to 42.
            int progress = Integer.parseInt(args[0].toString());

            mProgressBar.setProgress(progress);

            // The file is verified only at 100; if the MD5 fails, the bar stays visible and the
            // button keeps its download label.
            if (progress == 100) {
                mApkExist = judgeApk(mApkPath);
                if (mApkExist) {
                    mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                    updateOk.setText(getResources().getString(R.string.g_install));
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Back does nothing in forced mode.
        if (!isForceUpdate) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_update_sure:
            // Starts a new download when no verified file exists, the service is still downloading
            // or the file no longer verifies; otherwise it opens the installer on the local file.
            if (!mApkExist || UpdateService.isDownloading
                    || !judgeApk(mApkPath)) {// 没有下载过或轮询期间是无法安装的
                startDownload(config.getApk_url(), mApkPath);
            } else {
                File file = new File(mApkPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(
                        Uri.parse("file://" + file.getAbsolutePath()),
                        "application/vnd.android.package-archive");
                startActivity(intent);
            }
            break;

        case R.id.btn_update_ignore_this_version:
            // Ignoring is disabled in forced mode, so the click has no effect there.
            if (!isForceUpdate) {
                UpdateAgent.saveIgnoreVersion(this, config.getVersion());
                finish();
            }
            break;

        case R.id.btn_update_close:
        case R.id.btn_update_cancel:

            // In forced mode, close and cancel only show a toast and leave the dialog open.
            if (isForceUpdate) {
                Toast.makeText(this, "不更新将无法使用app新功能哦。", Toast.LENGTH_LONG)
                        .show();
            } else {
                finish();
            }

            // A checked box also stores this version as ignored, so later optional checks for it
            // show nothing.
            if (updateCheck.isChecked()) {
                UpdateAgent.saveIgnoreVersion(this, config.getVersion());
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_update_confirm);

        // The config extra must be present, because its file name forms mApkPath and its fields
        // fill the views.
        config = (CheckUpdateEntity) getIntent().getParcelableExtra(CONFIG);
        // 存在应用的外部私有目录下
        mApkPath = getApplicationContext().getExternalFilesDir(
                "xifu")
                + File.separator + config.getFile_name() + ".apk";

        // Checked before the views are found; the result is applied to the bar and button at the
        // end of onCreate.
        mApkExist = judgeApk(mApkPath);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        isForceUpdate = getIntent()
                .getBooleanExtra(IS_FORCE_UPDATE, false);
        
        updateWifiIndicator = (ImageView) findViewById(R.id.wifi_indicator);
        updateClose = (Button) findViewById(R.id.btn_update_close);
        updateClose.setOnClickListener(this);
        updateContent = (TextView) findViewById(R.id.tv_update_info);
        updateCheck = (CheckBox) findViewById(R.id.cb_update);
        updateOk = (Button) findViewById(R.id.btn_update_sure);
        updateOk.setOnClickListener(this);
        updateCancel = (Button) findViewById(R.id.btn_update_cancel);
        updateCancel.setOnClickListener(this);
        updateIgnore = (Button) findViewById(R.id.btn_update_ignore_this_version);
        updateIgnore.setOnClickListener(this);

        updateContent.setText(config.getUpdate_log());

        // The ignore checkbox is hidden in forced mode.
        if (isForceUpdate) {
            updateCheck.setVisibility(View.GONE);
        }

        if (mApkExist) {
            mProgressBar.setVisibility(ProgressBar.INVISIBLE);
            updateOk.setText(getResources().getString(R.string.g_install));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In forced mode, back and menu are reported as consumed; otherwise false is returned
        // without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return isForceUpdate;
        } else if (keyCode == KeyEvent.KEYCODE_MENU)
            return isForceUpdate;
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes the observer for notification id 1, pairing with the subscription in onResume.
        NotificationCenter.getInstance().removeObserver(this,
                1);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Progress id 1 is received only while the activity is in the foreground.
        NotificationCenter.getInstance().addObserver(this,
                1);
    }

}
