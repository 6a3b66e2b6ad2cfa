/*
 * Asks the server whether a newer app version exists and, based on the reply, opens
 * UpdateDialogActivity in forced or optional mode. checkUpdate sends the installed version name. A
 * reply whose return code equals the fixed string has its data JSON parsed into CheckUpdateEntity,
 * and the entity's is_forced value chooses the path. Optional updates are skipped when the offered
 * version equals the one stored by saveIgnoreVersion in the private "xifu_update" preferences,
 * which the dialog writes when the user declines a version. Each callback hides the shared
 * progress indicator.
 */
package com.ixnenor.wallet.utils.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixnenor.wallet.bean.CheckUpdateEntity;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.CheckVersionUpdate;
import com.ixnenor.wallet.utils.Config;

import java.io.File;

/**
 * @ClassName: UpdateAgent
 * @Description:升级应用
 * 
 */
public class UpdateAgent {
    /**
     * One preferences file holds both the ignored version and the downloaded apk entries.
     */
    public static final String SHARED_PREFERENCES_NAME = "xifu_update";
    
    private static final String IGNORE_VERSION = "saveIgnoreVersion";

    /**
     * Keys from which getDownloadApkFile reads a downloaded version code and its apk path.
     */
    private static final String DOWNLOADED_VERSION_CODE = "downloaded_version_code";
    private static final String DOWNLOADED_APK_PATH = "downloaded_apk_path";

    /**
     * 从服务器检查升级
     * 
     * @param context
     */
    public static void checkUpdate(final Context context) {

        // The installed version name is the only request input the server uses to decide what to
        // offer.
        CheckVersionUpdate checkVersionUpdate = new CheckVersionUpdate(
                Config.getVerName(context.getApplicationContext()));
        NormalHttpModel<NormalResultEntity> httpModel = new NormalHttpModel<NormalResultEntity>();

        httpModel.invoke(checkVersionUpdate, new BaseJsonResponseHandler(
                new DisposeDataListener<NormalResultEntity>() {

                    @Override
                    public void onFinish() {
                        Config.hideProgress();
                    }

                    @Override
                    public void onSuccess(NormalResultEntity responseObj) {

                        // Any other return code shows no dialog at all.
                        if (responseObj.getRetcode().equals(
                                "000000")) {
                            CheckUpdateEntity updateResultEntity = JSON
                                    .parseObject(responseObj.getData(),
                                            CheckUpdateEntity.class);

                            // A missing or empty is_forced also shows nothing, even when a version
                            // is returned.
                            if (!TextUtils.isEmpty(updateResultEntity
                                    .getIs_forced())) {

                                // Only "1" forces the update; any other non-empty value takes the
                                // optional path, which respects the ignored version.
                                if (updateResultEntity.getIs_forced().equals(
                                        "1")) {
                                    showForceUpdate(context,
                                            updateResultEntity);
                                } else {
                                    if (!isIgnoreVersion(context,
                                            updateResultEntity.getVersion())) {
                                        showUpdateDialog(context, updateResultEntity);
                                    }

                                }

                            }
                        }
                        Config.hideProgress();
                    }

                    @Override
                    public void onFailure(NormalResultEntity failureObj) {
                        Config.hideProgress();
                    }

                }), "");
    }

    /**
     * 获取已经下载过的apk文件
     * 
     * @param context
     * @param versionCode
     * @return
     */
    private static File getDownloadApkFile(Context context, int versionCode) {
        // Returns a file only when the saved version code equals versionCode and the saved path
        // names an existing regular file. For example, a saved code of 12 with a call for 12
        // returns the file, while a call for 13 returns null. The defaults 0 and "" mean nothing
        // is stored, and any exception also gives null.
        try {
            SharedPreferences sp = context.getSharedPreferences(
                    SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

            int downloadedVersionCode = sp.getInt(DOWNLOADED_VERSION_CODE, 0);
            if (versionCode == downloadedVersionCode) {
                String downloadedFilePath = sp.getString(DOWNLOADED_APK_PATH,
                        "");
                File downloadedFile = new File(downloadedFilePath);
                if (downloadedFile.isFile()) {
                    return downloadedFile;
                }
            }
            return null; // 不存在该version的包
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断该版本是否需要忽略本次更新
     * 
     * @param context
     * @param version
     *            网络返回的版本
     * @return true 忽略更新 false不忽略
     */
    public static boolean isIgnoreVersion(Context context, String version) {
        // Exact string match against the single saved version; an empty saved value never matches,
        // so nothing is ignored until saveIgnoreVersion has run.
        String ignoreVersion = context.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME,
                        Context.MODE_PRIVATE)
                .getString(IGNORE_VERSION, "");
        if (!TextUtils.isEmpty(ignoreVersion) && version.equals(ignoreVersion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The package-archive MIME type makes the installer handle the Uri, and FLAG_ACTIVITY_NEW_TASK
     * is needed when the context is not an Activity.
     */
    private static void promptInstall(Context context, Uri apkFileUri) {
        Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(apkFileUri,
                "application/vnd.android.package-archive");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 保存该版本需要忽略更新
     * 
     * @param context
     * @param version
     */
    public static void saveIgnoreVersion(Context context, String version) {
        // Only one version is remembered; saving a new one overwrites the previous entry, and
        // commit writes synchronously.
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERENCES_NAME,
                        Context.MODE_PRIVATE).edit();
        editor.putString(IGNORE_VERSION, version);
        editor.commit();
    }

    public static void showForceUpdate(Context context,
            CheckUpdateEntity updateConfig) {
        // true puts the dialog in forced mode, where it hides the opt-out checkbox and ignores
        // back, menu, close, cancel and ignore.
        Intent i = UpdateDialogActivity.getIntent(context, updateConfig, true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * 显示更新的应用界面
     * 
     * @param ctx
     */
    public static void showUpdateDialog(Context ctx, CheckUpdateEntity config) {

        // false lets the user dismiss the dialog or mark the version as ignored.
        Intent i = UpdateDialogActivity.getIntent(ctx, config, false);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

}
