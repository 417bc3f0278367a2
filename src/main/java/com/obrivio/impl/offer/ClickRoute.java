/*
 * Lists click routes with numeric codes and works out in advance which codes support preloading.
 */
package com.obrivio.impl.offer;

/**
 * 点击后跳转的路线
 */
public enum ClickRoute {
	DIRECTING_PAGE(0),
	ROUTE_PRELOAD(1),
	GP(2),
	FTP(3);

	private int		code;
	private static String preloadRouteIds = null;

	static {
		ClickRoute[] directs = ClickRoute.values();
		StringBuilder preloadRouteSb = new StringBuilder();
		for (ClickRoute redirect : directs) {
			if (redirect != GP && redirect != FTP) {
				preloadRouteSb.append(',').append(redirect.code);
			}
		}
		// Drops the leading comma, so ",0,1" becomes "0,1". At least one constant other than GP
		// and FTP must exist for this to work.
		preloadRouteIds = preloadRouteSb.deleteCharAt(0).toString();
	}
	
	private ClickRoute(int code) {
		this.code = code;
	}
	
	/**
	 * 返回支持预加载的跳转方式ID，以逗号分隔
	 */
	public static String getPreloadRouteIds(){

		return preloadRouteIds;
	}
}
