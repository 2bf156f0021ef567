package com.liu.mframe.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liu.mframe.Constants;
import com.liu.mframe.R;
import com.liu.mframe.glidehelper.GlideCircleTransform;
import com.liu.mframe.glidehelper.GlideRoundTransform;
import com.liu.mframe.helps.FastBlurHelper;
import com.liu.mframe.helps.FileHelper;
import com.liu.mframe.helps.MD5Utils;

import java.io.File;

/**
 * 加载图片类
 *
 * <ul>
 * <strong>功能：</strong>
 * <li>加载网络或sd卡的图片</li>
 * </ul>
 * <ul>
 * <strong>用法：</strong>
 * <li>loadImage(final Context context, final ImageView view, String source)：加载网络或SD卡图片</li>
 * <li>loadImage(final Context context, final ImageView view, String source, int defultImageRes)：加载网络或SD卡图片(可自定义默认没有图片时显示的资源图片)</li>
 * <li>setDefultImage(int defultImge,int errorImge)：自定义默认及加载失败时显示的资源图片</li>
 * </ul>
 *
 *
 */
public class ImageViewLoader {

    /**
     * Shared placeholder for every call that passes no resource id, including all the round
     * variants.
     */
    private static int defultImageResId = R.drawable.nodata_defult;

    private static int errorImageResId = R.drawable.nodata_defult;

    private static int emptyImageResId = R.drawable.nodata_defult;

    /**
     * Changes the defaults for every later load in the process, since both fields are static.
     */
    public static void setDefultImage(int defultImgResId, int errorImgResId) {
        defultImageResId = defultImgResId;
        errorImageResId = errorImgResId;
    }

    public static void loadImage(Context context,
                                 ImageView imageView, String source) {
        loadImage(context, imageView, source, defultImageResId);

    }

    public static void loadImage(Context context,
                                 ImageView imageView, String source, int defultResId) {

        if (source.startsWith("http://") || source.startsWith("https://")) {
            loadImageFromUrl(context, imageView, source, defultResId);

        } else if (source.startsWith("file:")) {

            // The string goes to Glide's string loader as is, which reads it as a URI instead of a
            // plain path.
            loadImageFromAssets(context, imageView, source, defultResId);

        } else {
            // Any other string, relative paths included, is wrapped in a File.
            loadImageFromFile(context, imageView, source, defultResId);

        }

    }

    private static void loadImageFromUrl(Context context,
                                         ImageView imageView, String url, int defultResId) {
        // dontAnimate makes the image replace the placeholder without Glide's fade-in.
        Glide.with(context).load(url).placeholder(defultResId).dontAnimate().into(imageView);
    }

    private static void loadImageFromFile(Context context,
                                          ImageView imageView, String path, int defultResId) {
        Glide.with(context).load(new File(path)).placeholder(defultResId).dontAnimate().into(imageView);
    }

    private static void loadImageFromAssets(Context context,
                                            ImageView imageView, String path, int defultResId) {
        Glide.with(context).load(path).placeholder(defultResId).dontAnimate().into(imageView);
    }

    public static void loadImageCircle(Context context,
                                       ImageView imageView, String source, int defultResId) {
        // There is no "file:" branch here, so "file:/x.png" becomes new File("file:/x.png").
        if (source.startsWith("http://") || source.startsWith("https://")) {
            loadImageFromUrlCircle(context, imageView, source, defultResId);

        } else {
            loadImageFromFileCircle(context, imageView, source, defultResId);

        }

    }

    private static void loadImageFromUrlCircle(Context context,
                                               ImageView imageView, String url, int defultResId) {
        Glide.with(context).load(url).placeholder(defultResId).dontAnimate().transform(new GlideCircleTransform(context)).into(imageView);
    }

    private static void loadImageFromFileCircle(Context context,
                                                ImageView imageView, String path, int defultResId) {
        Glide.with(context).load(new File(path)).placeholder(defultResId).transform(new GlideCircleTransform(context)).dontAnimate().into(imageView);
    }


    /**
     * r is handed to GlideRoundTransform; the placeholder is always the static default, not a
     * per-call id.
     */
    public static void loadImageRound(Context context,
                                      ImageView imageView, String source, int r) {
        if (source.startsWith("http://") || source.startsWith("https://")) {
            loadImageFromUrlRound(context, imageView, source, r);

        } else if (source.startsWith("file:")) {

            loadImageFromAssetsRound(context, imageView, source, r);

        } else {
            loadImageFromFileRound(context, imageView, source, r);

        }

    }

    private static void loadImageFromUrlRound(Context context,
                                              ImageView imageView, String url, int r) {
        Glide.with(context).load(url).placeholder(defultImageResId).dontAnimate().transform(new GlideRoundTransform(context, r)).into(imageView);
    }

    private static void loadImageFromFileRound(Context context,
                                               ImageView imageView, String path, int r) {
        Glide.with(context).load(new File(path)).placeholder(defultImageResId).transform(new GlideRoundTransform(context, r)).dontAnimate().into(imageView);
    }

    private static void loadImageFromAssetsRound(Context context,
                                                 ImageView imageView, String path, int r) {
        Glide.with(context).load(path).placeholder(defultImageResId).transform(new GlideRoundTransform(context, r)).dontAnimate().into(imageView);
    }

    public static void loadImageCircleImage(Context context,
                                            final ImageView imageView, String url, int defultResId) {


        // The drawable is set on the view directly when it is ready; no shape transform is applied
        // on this path.
        Glide.with(context).load(url).placeholder(defultResId).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                imageView.setImageDrawable(resource);
            }
        });


    }


    public static void downImg(Context context, String url, SimpleTarget<File> imageViewTarget) {

        // downloadOnly gives the target the cached source file, not a decoded image.
        Glide.with(context).load(url).downloadOnly(imageViewTarget);

    }

    public void pauseLoad() {
    }


    public void resumeLoad() {
    }

    public static void loadImageSimpleTarget(Context context,
                                             final ImageView imageView, String url, int defultResId, SimpleTarget<GlideDrawable> image) {
        // Only the caller's target receives the drawable; the placeholder id is applied through
        // that target.
        Glide.with(context).load(url).placeholder(defultResId).into(image);
    }

    public static void loadblurImage(final Context context,
                                     final ImageView imageView, final String url, final int radius) {
        // The cache name is the MD5 of the URL alone, so a bitmap blurred earlier is reused
        // whatever radius is passed now.
        if (FileHelper.checkFileExists(Constants.BLURIMAGEPATH, MD5Utils.creatMD5(url))) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(Constants.BLURIMAGEPATH + MD5Utils.creatMD5(url)));
        } else {
            Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {


                    // The downloaded original is decoded, blurred with the given radius, shown,
                    // and then saved, so the next call for this URL takes the cached branch above.
                    Bitmap bitmap = BitmapFactory.decodeFile(resource.getPath());
                    Bitmap blurbiBitmap = FastBlurHelper.fastblur(bitmap, radius);


                    imageView.setImageBitmap(blurbiBitmap);
                    FileHelper.saveBitmap(Constants.BLURIMAGEPATH, MD5Utils.creatMD5(url), blurbiBitmap);
                }
            });
        }


    }

}
