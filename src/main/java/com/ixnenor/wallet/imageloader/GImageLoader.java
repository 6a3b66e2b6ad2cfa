/*
 * Loads images into views through Glide, behind one lazily created shared instance. It handles
 * drawable resources, asset JPEGs, URLs and local files, and can also decode a URL or path into a
 * Bitmap for a target the caller supplies. Each display method builds a new Glide request bound to
 * the given Context and returns at once, while the load finishes later. The instance keeps no
 * state between calls, so the methods can be called in any order.
 */
package com.ixnenor.wallet.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class GImageLoader {

    private GImageLoader() {
    }

    /**
     * Stays null until the first getInstance call creates the shared loader.
     */
    private static GImageLoader sInstance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check, made under
     * the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static GImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (GImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new GImageLoader();
                }
            }
        }
        return sInstance;
    }

    /**
     * 清空图片内存缓存
     */
    public void clearCache(final Context context) {
        // Posted to the main thread each call, so this returns before the memory cache is actually
        // cleared.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Glide.get returns the process-wide Glide object, so this clears cached images
                // for every screen, not only for this context.
                Glide.get(context).clearMemory();
            }
        });
    }

    public void displayAssestFile(Context context, int drawableId, ImageView imageView) {
        // A resource id of 0 is treated as no image, so the view is left as it is.
        if (drawableId != 0) {
            Glide.with(context)
                    .load(drawableId)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public void displayAssetImage(Context context, String fileName, int defaultPic, ImageView view) {
        Uri uri = Uri.parse("file:///android_asset/" + fileName + ".jpg");
        // Memory and disk caching are both turned off, so each call decodes the asset again. If
        // the load fails, defaultPic is shown.
        Glide.with(context)
                .load(uri)
                .fitCenter()
                .error(defaultPic)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .fitCenter()
                .into(view);


    }

    public void displayImage(Context context, String url, int defaultPic, int width, int height, ImageView imageView) {
        // A null url starts no request and leaves the view showing whatever it already had.
        if (url != null) {
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .placeholder(defaultPic)
                    .error(defaultPic)
                    .into(imageView);
        }
    }

    /**
     * Unlike the overload above, this one passes url to Glide even when it is null, and it can
     * show a different drawable on error than while loading.
     */
    public void displayImage(Context context, String url, int defaultPic, int defaultPic2, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .placeholder(defaultPic)
                .error(defaultPic2)
                .into(imageView);
    }

    public void displayImage(Context context, String url, int defaultPic, ImageView imageView) {
        // Passes width and height as 0 to the null-checking overload.
        displayImage(context, url, defaultPic, 0, 0, imageView);
    }


    /**
     * listener lets the caller see whether the load succeeded or failed. centerCrop fills the view
     * and crops whatever overflows.
     */
    public void displayImage(Context context, String url, int defaultPic, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        Glide.with(context)
                .load(url)
                .dontAnimate()
                .centerCrop()
                .placeholder(defaultPic)
                .error(defaultPic)
                .listener(listener)
                .into(imageView);
    }

    public void displayImage(Context context, String url, ImageView view) {
        // Resolves to the overload with two drawable ids, passing 0 for both, so no null check
        // applies here.
        displayImage(context, url, 0, 0, view);
    }

    public void displayLocalFile(Context context, String path, ImageView imageView) {
        // A path that does not exist starts no request and leaves the view unchanged.
        File file = new File(path);
        if (file.exists()) {
            Glide.with(context)
                    .load(file)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public void displayLocalFile(Context context, String path, ImageView imageView, int width, int height) {
        File file = new File(path);
        if (file.exists()) {
            Glide.with(context)
                    .load(file)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public void getBitmap(Context context, String path, int defaultImg, SimpleTarget<Bitmap> target) {

        // Because of asBitmap, target receives decoded pixels rather than a drawable. A null path
        // means target is never called.
        if (path != null) {
            Glide.with(context)
                    .load(path)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .into(target);
        }
    }


}
