/*
 * Drives automatic page advance of the home activity's ViewPager through delayed messages, holding
 * the activity only weakly so queued messages do not keep it alive. Every handled message first
 * clears pending update messages; an update advances one page and reschedules itself after
 * MSG_DELAY, break-silent restarts the cycle after 200 ms, and keep-silent falls to default, so
 * autoplay stays paused until break-silent arrives.
 */
package com.ixnenor.wallet.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 使用弱引用HandleA,当ViewPager不用时,避免内存泄漏
 *
 */
public class ImageHandler extends Handler {

    private int currentItem = 0; // 当前图片的索引号

    private WeakReference<HomeActivity> weakReference;

    public static final long MSG_DELAY = 5000;

    // 定义几个变量，分别表示Handler消息队列中的消息类型，是整型数值1-4
    public static final int MSG_UPDATE_IMAGE = 1;
    public static final int MSG_KEEP_SILENT = 2;
    public static final int MSG_BREAK_SILENT = 3;
    public static final int MSG_PAGE_CHANGED = 4;

    public ImageHandler(WeakReference<HomeActivity> wk) {

        weakReference = wk;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        HomeActivity activity = weakReference.get();

        // Once the activity is collected the message is dropped and nothing is rescheduled, ending
        // the loop.
        if (activity == null) {

            return;
        }

        // 检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
        if (activity.handler.hasMessages(MSG_UPDATE_IMAGE)) {
            activity.handler.removeMessages(MSG_UPDATE_IMAGE);
        }

        switch (msg.what) {

            case MSG_UPDATE_IMAGE:
                currentItem++;
                activity.mViewPager.setCurrentItem(currentItem);

                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                break;

            case MSG_BREAK_SILENT:
                activity.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, 200);
                break;

            case MSG_PAGE_CHANGED:
                // arg1 carries the page the user moved to, so the next update continues from it.
                currentItem = msg.arg1;
                break;

            default:
                break;
        }
    }
}
