/*
 * Keeps one process-wide controller for the auth code. A static context, set once through config,
 * is used to read and write the cached code in preferences. The network request goes through the
 * shared global HTTP engine, with the access token set as a header. config has to run before
 * updateAuthCodeCaChe, which throws without a context, and getAuthCodeFromCache uses the same
 * context.
 */
package com.ixnenor.wallet.utils.authutils;

import android.content.Context;

import com.ixnenor.wallet.http.AsycHttpEnum;
import com.ixnenor.wallet.http.AsycHttpFactory;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.ui.schoolpay.invoke.AuthCode;
import com.ixnenor.wallet.utils.PrefUtils;
import com.ixnenor.wallet.utils.SPConstant;

public class AuthCodeController {
    
    private static Context sContext;
    private static AuthCodeController mAuthCodeController;
    
    /**
     * Only the first non-null context is stored, so later calls with another context are ignored.
     */
    public static void config(Context context){
        if (sContext == null) {
            sContext = context;
        }
    }
    
    /**
     * Double-checked locking creates the instance once; after that the outer check returns it
     * without taking the lock.
     */
    public static AuthCodeController getInstance(){
       
        
        if (mAuthCodeController == null) {
            synchronized (AuthCodeController.class) {
                if (mAuthCodeController == null) {
                    mAuthCodeController = new AuthCodeController();
                }
            }
        }
        
        return mAuthCodeController;
    }
    
    /**
     * get auth code from preference
     * @return the cached auth code, or an empty string
     */
    public String getAuthCodeFromCache(){
        // Falls back to an empty string when nothing has been stored under the auth code key.
        return (String) PrefUtils.get(sContext, SPConstant.AUTH_CODE, "");
    }
    
    /**
     * get auth code from http
     *  
     */
    public void getAuthCodeFromHttp(AuthCode authCode,
            String accessToken, BaseJsonResponseHandler responseHandler){
        // The token is set as a header on the shared global engine before the asynchronous POST,
        // so the result arrives only through responseHandler.
        AsycHttpFactory.getInstance().getGlobalHttpEngine().setHeader(accessToken)
        .invokeAsync(authCode, AsycHttpEnum.POST, responseHandler);
    }
    
    /**
     * update auth code cache
     * 
     * @param authCode
     */
    public void updateAuthCodeCaChe(String authCode){
        
        // Fails fast with an explicit message when config has not supplied a context.
        if (sContext == null) {
            throw new NullPointerException(
                    "sContext cant be nil! config context firstly");
        }
        
        PrefUtils.put(sContext, SPConstant.AUTH_CODE, authCode);
    }

}
