/*
 * Same lazily created singleton as AuthCodeController, but it only sends the auth code request
 * through the shared global HTTP engine; config stores a context that no method here reads.
 */
package com.ixnenor.wallet.utils.authutils;

import android.content.Context;

import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.ui.schoolpay.invoke.AuthCode;

public class HomeAuthCodeController {
    private static Context sContext;
    private static HomeAuthCodeController mAuthCodeController;

    /**
     * Only the first non-null context is kept.
     */
    public static void config(Context context) {
        if (sContext == null) {
            sContext = context;
        }
    }
    
    /**
     * Double-checked locking builds the single instance on first use.
     */
    public static HomeAuthCodeController getInstance() {
 
        if (mAuthCodeController == null) {
            synchronized (HomeAuthCodeController.class) {
                if (mAuthCodeController == null) {
                    mAuthCodeController = new HomeAuthCodeController();
                }
            }
        }

        return mAuthCodeController;
    }

    /**
     * get auth code from http
     * 
     * 
     */
    public void getAuthCodeFromHttp(AuthCode authCode,String accessToken, BaseJsonResponseHandler responseHandler) {
        // Sets the access token header on the shared engine, then posts authCode asynchronously;
        // the outcome reaches only responseHandler.
        AsycHttpFactory.getInstance().getGlobalHttpEngine().setHeader(accessToken)
                .invokeAsync(authCode, AsycHttpEnum.POST, responseHandler);
    }

}
