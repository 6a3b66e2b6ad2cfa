/*
 * Loads a floating advertisement: the constructor stores the context and views, then requests ad
 * data at once, and a reply with retcode "000000" is parsed as JSON. If the ad id differs from the
 * one saved for the user's mobile number, the background image is fetched with Glide. When the
 * bitmap arrives it is shown, the layout slides in, and the id is saved so the same ad is not
 * loaded again. The jump URL goes to the caller's callback separately from the image path. The
 * advId field is shared between parsing and the asynchronous image callback.
 */
package com.ixnenor.wallet.newxifu.advertisement;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixnenor.wallet.R;
import com.ixnenor.wallet.bean.NormalResultEntity;
import com.ixnenor.wallet.bean.ProFileEntity;
import com.ixnenor.wallet.http.BaseJsonResponseHandler;
import com.ixnenor.wallet.http.DisposeDataListener;
import com.ixnenor.wallet.http.NormalHttpModel;
import com.ixnenor.wallet.invokeitem.FloatingAdItem;
import com.ixnenor.wallet.utils.Config;
import com.ixnenor.wallet.utils.SharePrefenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatingAd {

    /**
     * Set by parser and read later in the Glide callback, so the id saved is whatever advId was
     * parsed last.
     */
    String advId;
    private String mBackgroundUrl;
    private String mGotoUrl;
    ImageView h_float_ad_iv;
    private RelativeLayout h_float_ad_rl;
    Context context;

    /**
     * The network request starts inside the constructor; the given callback only ever receives the
     * jump URL.
     */
    public FloatingAd(Context context,ImageView v,RelativeLayout v1, ReternGotoUrl url){
        this.context=context;
        h_float_ad_iv=v;
        h_float_ad_rl=v1;
        getAdmessage(url);
    }

    /**
     * Each key is optional and an empty value leaves the field unchanged; a JSONException stops
     * parsing, so keys after a bad one are skipped.
     */
    final void parser(String data, ReternGotoUrl url){
        try {
            JSONObject obj =  new JSONObject(data);
            if(obj.has("backgroundUrl")){
                String backgroundUrl = obj.getString("backgroundUrl");
                if(!TextUtils.isEmpty(backgroundUrl)){
                    mBackgroundUrl = backgroundUrl;
                }
            }if(obj.has("advId")){
                // backgroundUrl is read before this key, so the download below uses the URL from
                // the same payload; with no background URL nothing is loaded and no id is saved.
                String id = obj.getString("advId");
                if(!TextUtils.isEmpty(id)){
                    advId = obj.getString("advId");
                    String mobile = ProFileEntity.getInstance(context).getMobile();
                    // only load the ad again when its id differs from the one last shown to this user
                    if(!advId.equals(SharePrefenceManager.getMainAdId(context, mobile))){
                        try {
                            if(!TextUtils.isEmpty(mBackgroundUrl)) {
                                downloadFile(mBackgroundUrl);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }if(obj.has("jumpToUrl")){
                String gotoUrl = obj.getString("jumpToUrl");
                if(!TextUtils.isEmpty(gotoUrl)){
                    mGotoUrl = obj.getString("jumpToUrl");
                    // Called whether or not the image is downloaded.
                    url.response(mGotoUrl);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility is set before the animation starts so the slide-in can be seen.
     */
    final void startAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.float_translate_y_in);
        h_float_ad_rl.setVisibility(View.VISIBLE);
        h_float_ad_rl.startAnimation(animation);
    }

    /**
     * Loads asynchronously; the ad stays hidden until a bitmap arrives.
     */
    public void downloadFile(String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget() {

                          @Override
                          public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                              Bitmap bm = (Bitmap) resource;
                              h_float_ad_iv.setImageBitmap(bm);
                              startAnimation();
                              // The id is stored only after a successful display, so a failed load
                              // leaves the old id and the next parse tries again.
                              String mobile = ProFileEntity.getInstance(context).getMobile();
                              SharePrefenceManager.setMainAdId(context,mobile,advId);
                          }
                      }
                );
    }

    /**
     * Any other retcode is ignored, and onFailure does nothing, so a failed request shows no ad
     * and never calls the callback.
     */
    public void getAdmessage(final ReternGotoUrl url){
        FloatingAdItem item = new FloatingAdItem();
        new NormalHttpModel<NormalResultEntity>().invoke(item, new BaseJsonResponseHandler(new DisposeDataListener<NormalResultEntity>() {
            @Override
            public void onSuccess(NormalResultEntity response) {
                if(response.getRetcode().equals("000000")){
                    parser(response.getData(),url);
                }
            }

            @Override
            public void onFailure(NormalResultEntity response) {

            }

            @Override
            public void onFinish() {
                // Runs on both success and failure.
                Config.hideProgress();
            }
        }), Config.getSessionId(context));
    }

    public interface ReternGotoUrl {

        void response(String url);
    }
}
