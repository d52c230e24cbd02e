package com.zaltadex.utils;

import android.content.Context;

/**
 * 
 * Android系统工具-获得资源文件ID。
 */
public class ResourceUtil {
	
	/**
	 * 获取资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @param type	资源类型
	 * @return 资源ID
	 */
	public static int getAppResource(Context context,String name,String type){
		// Looks the name up in this app's own package and returns 0 when no resource of that type
		// and name exists, so callers should check for 0 before using the ID. The name is the bare
		// entry, e.g. "icon" for R.drawable.icon.
		return context.getResources().getIdentifier(name, type,context.getPackageName());
	}
	
	/**
	 * 获取drawable资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getDrawableResource(Context context,String name){
		// Each helper only fixes the type string passed to getAppResource.
		return getAppResource(context,name,"drawable");
	}
	
	/**
	 * 获取layout资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getLayoutResource(Context context,String name){
		return getAppResource(context,name,"layout");
	}
	
	/**
	 * 获取id的资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getIdResource(Context context,String name){
		return getAppResource(context,name,"id");
	}
	
	/**
	 * 获取string的资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getStringResource(Context context,String name){
		return getAppResource(context,name,"string");
	}
	
	/**
	 * 获取raw的资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getRawResource(Context context,String name){
		return getAppResource(context,name,"raw");
	}
	
	/**
	 * 获取xml的资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getXmlResource(Context context,String name){
		return getAppResource(context,name,"xml");
	}
	
	/**
	 * 获取color的资源ID
	 * @param context 上下文
	 * @param name	资源名称
	 * @return 资源ID
	 */
	public static int getColorResource(Context context,String name){
		return getAppResource(context,name,"color");
	}
	
}
