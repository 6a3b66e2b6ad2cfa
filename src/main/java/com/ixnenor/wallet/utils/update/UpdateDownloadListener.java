/*
 * Callbacks for a download's start, progress, finish with an action flag, and failure; all but the
 * start receive the file path.
 */
package com.ixnenor.wallet.utils.update;

/**
 * @ClassName: UpdateDownloadListener
 * @Description:下载监听
 */
public interface UpdateDownloadListener {

    public void onStarted();

    public void onFinished(int actionFlag, String filePath);

    public void onProgressChanged(int progress, String filePath);

    public void onFailure(String filePath);
}
