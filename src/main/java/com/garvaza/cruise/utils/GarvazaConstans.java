/*
 * Collects app-wide constants: a server base address, account IDs, an API key, a default password,
 * colour strings, a page size and four Universal Image Loader display option sets. The option sets
 * differ only in which drawable they show while loading, for an empty URI and on failure. Each
 * caches in memory and on disk and applies EXIF orientation. All are built once when the class
 * initialises and are shared by every caller.
 */
package com.garvaza.cruise.utils;

import com.garvaza.mercheat.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class GarvazaConstans {
	
	/**
	 * The address ends with a slash, so any path appended to it should not start with one.
	 */
	public static final String HOST = "http://203.0.113.1:3255/";
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	public static final String APP_ID = "YOUR_APP_ID";//微信公众账号ID
	
	public static final String API_KEY = "YOUR_API_KEY";
	public static final int CATEGORY1 = 1;//巡更任务
	public static final int TOASTTIMES = 1;//全局toast显示的时间
	
	public static final String PWD = "YOUR_DEFAULT_PASSWORD";//缺省密码
	
	/**
	 * Colours are kept as "#rrggbb" hex strings rather than resource IDs.
	 */
	public static final String gray = "#828282";
	public static final String white = "#ffffff";
	public static final String theme_bg = "#07BDFF";
	
	public static final int PAGESIZE = 16;
	
	//加载图片设置
	public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.me_nopic) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.me_nopic) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.me_nopic) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)// 设置图片是否缓存在硬盘上
	.considerExifParams(true)
	
	.build(); // 创建配置过的DisplayImageOption对象
	
	
	//矩形显示效果
	public static final DisplayImageOptions optionsNoRound = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.usern) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.usern) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.usern) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)// 设置图片是否缓存在硬盘上
	.considerExifParams(true)
	.build(); // 创建配置过的DisplayImageOption对象
	
	
	/**
	 * Built with exactly the same settings and placeholder as optionsNoRound.
	 */
	public static final DisplayImageOptions optionsHead = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.usern) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.usern) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.usern) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)// 设置图片是否缓存在硬盘上
	.considerExifParams(true)
	.build(); // 创建配置过的DisplayImageOption对象
	
	/**
	 * Shows the xygl_touxian drawable for all three placeholder states: loading, empty URI and
	 * failure.
	 */
	public static final DisplayImageOptions optionsPhoto = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.xygl_touxian) // 设置图片下载期间显示的图片
	.showImageForEmptyUri(R.drawable.xygl_touxian) // 设置图片Uri为空或是错误的时候显示的图片
	.showImageOnFail(R.drawable.xygl_touxian) // 设置图片加载或解码过程中发生错误显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisc(true)// 设置图片是否缓存在硬盘上
	.considerExifParams(true)
	.build(); // 创建配置过的DisplayImageOption对象
}
