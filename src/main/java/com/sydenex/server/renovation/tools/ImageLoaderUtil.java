/*
 * Wraps the Universal Image Loader singleton so that callers can display a URI into an ImageView
 * with placeholder drawables, either with rounded corners or square with a fade displayer, and can
 * evict one URI from the caches. Every display method builds fresh DisplayImageOptions from
 * drawable names, and the radius argument picks the style. The static imageLoader is assigned only
 * inside getInstance, and because the constructor is private, instance methods can only be reached
 * after that call has set it.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sydenex.server.renovation.constant.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;

public class ImageLoaderUtil {
	private static ImageLoaderUtil loaderUtil;
	private static ImageLoader imageLoader;

	private ImageLoaderUtil() {
	}

	/**
	 * The wrapper is created lazily on the first call, and the library loader is fetched once at
	 * the same time.
	 */
	public static ImageLoaderUtil getInstance() {
		if (loaderUtil == null) {
			loaderUtil = new ImageLoaderUtil();
			imageLoader = ImageLoader.getInstance();
		}
		return loaderUtil;
	}

	/**
	 * Resolves each drawable name to a resource ID under Constants.packageName. getIdentifier
	 * returns 0 when no drawable matches. Any radius above zero selects rounded display with
	 * RGB_565 bitmaps and EXACTLY_STRETCHED scaling; zero or below selects EXACTLY scaling with a
	 * fade-in of 0 ms.
	 */
	private DisplayImageOptions setAllDisplayImageOptions(Context con, String failImg, String loadingImg, String emptyImg,
			int radios) {
		
		int failImgID = con.getResources().getIdentifier(failImg, "drawable", Constants.packageName);
		int loadingImgID = con.getResources().getIdentifier(loadingImg, "drawable", Constants.packageName);
		int emptyImgID = con.getResources().getIdentifier(emptyImg, "drawable", Constants.packageName);
		
		DisplayImageOptions displayImageOptions;
		// For example, the 720 passed by initImageRound takes this branch, while the 0 passed by
		// initImage falls to the else branch.
		if (radios > 0) {
			displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.showImageOnFail(failImgID).showImageForEmptyUri(emptyImgID).showImageOnLoading(loadingImgID)
					.cacheOnDisc(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(radios)).build();
		}else {
			displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)// 缓存至内存
	                .cacheOnDisc(true)// 缓存至sd卡
					.showImageForEmptyUri(emptyImgID).showImageOnFail(failImgID)
					.showImageOnLoading(loadingImgID).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.considerExifParams(true).displayer(new FadeInBitmapDisplayer(0))
					.build();
		}
		return displayImageOptions;
	}

	/**
	 * 设置默认图片和图片是圆形
	 * 
	 * @param con
	 * @param uri
	 * @param img
	 */
	public void initImageRound(Context con, String uri, ImageView img) {
		// Uses the launcher icon for the failed, loading and empty-URI states, and a corner radius
		// of 720 for the rounded style.
		imageLoader.displayImage(uri, img, setAllDisplayImageOptions(con, "ic_launcher", "ic_launcher", "ic_launcher", 720));
	}

	/**
	 * 设置默认图片和图片是圆形
	 * 
	 * @param con
	 * @param uri
	 * @param img
	 */
	public void initHeadRound(Context con, String uri, ImageView img) {
		// Same rounded options as initImageRound, but main_title_head is the placeholder for all
		// three states.
		imageLoader.displayImage(uri, img,
				setAllDisplayImageOptions(con, "main_title_head", "main_title_head", "main_title_head", 720));
	}

	/**
	 * 设置默认图片和图片是方形
	 */
	public void initImage(Context con, String uri, ImageView img) {
		imageLoader.displayImage(uri, img, setAllDisplayImageOptions(con, "ic_launcher", "ic_launcher", "ic_launcher", 0));
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param uri
	 */
	public void removeImage(String uri){
		// Deletes the disc-cache file for this URI if it exists, then clears the URI from the
		// memory cache and the disc cache, so that the next displayImage call has to load the
		// image again.
		File f=imageLoader.getDiscCache().get(uri);	    
		if(f.exists()){
			f.delete();
	    }
		// ImageLoader.getInstance() returns the same singleton held in imageLoader, so both lines
		// act on the caches used above.
		MemoryCacheUtil.removeFromCache(uri,  ImageLoader.getInstance().getMemoryCache());
		DiscCacheUtil.removeFromCache(uri,  ImageLoader.getInstance().getDiscCache());
	}
}
