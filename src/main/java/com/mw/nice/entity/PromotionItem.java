/*
 * Plain holder for one promotion; PromotionService treats type 1 as the main one.
 */
package com.mw.nice.entity;

public class PromotionItem {
	public int type;
	public String appId;
	public String url;
	public String title;
	public String text;
	public PromotionItem() {
		
	}
}
