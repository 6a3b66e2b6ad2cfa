/*
 * Exposes two methods to page scripts running in the owning activity's WebView. One asks the
 * activity to refresh the user's profile. The other passes a string to the native SignCode routine
 * and returns what that routine produces.
 */
package com.ixnenor.wallet.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixnenor.wallet.utils.Config;
import com.example.ndktest.SignCode;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
class JavaScriptinterface {
    final WebBizActivity activity;
    private Context mContext;

    public JavaScriptinterface(WebBizActivity activity, Context context) {
        this.activity = activity;
        this.mContext = context;
    }

    /**
     * bindStumpSuccess 方法 绑定公共账号或者其他操作成功以后用来更新Profile Info的。
     */
    @JavascriptInterface
    public void bindStumpSuccess() {
        Config.putLog("****bindStumpSuccess*****");
        //直接调用为Activity的Profile接口
        activity.getProfile();
    }

    /**
     * h5 调用该方法，Android将数据解密之后返回给js
     * @return 解密后的字符串，失败时为空串
     */
    @JavascriptInterface
    public String tdtc_decode(String encryptContent) {
        Config.putLog("*********"+encryptContent);
        String result = "";
        // Null or empty input returns the empty string without constructing SignCode.
        if (TextUtils.isEmpty(encryptContent)) {
            return result;
        }
        try {
            SignCode signCode = new SignCode(encryptContent);
            result = signCode.executeSign();
            Config.putLog("解密后字符串："+result);
        }catch (Exception e) {
            e.printStackTrace();
            Config.putLog("解密出现异常");
        }
        return result;
    }
}
