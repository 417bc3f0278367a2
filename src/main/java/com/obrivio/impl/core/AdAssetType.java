/*
 * Lists ad asset layouts, each pairing a numeric id with a label; fromId maps an id back to its
 * constant by scanning values() in declaration order.
 */
package com.obrivio.impl.core;

public enum AdAssetType {
    FLOAT_ICON(1, "icon_screen_image"),
    SMALL_BANNER(2, "banner_image_s"),
    FULL_SCREEN(3, "full_screen_image"),
    HALF_SCREEN(4, "half_screen_image"),
    SIDEBAR(5, "桌面边缘停靠样式 【该样式功能暂时未提供】"),
    INSTALL_DETAIL(6, "icon_screen_image"), // 安装应用详情
    FULL_SCREEN_MULTI_IMG(7, "images"), // 全屏多图样式
    UNINSTALL_DETAIL(8, "icon_screen_image"), // 卸载详情
    FB_BANNER(9, "banner_image_s"), // fb的banner样式
    FB_HALF_SCREEN(10, "half_screen_image"), // fb的半屏类型
    BIG_BANNER(11, "banner_image_m"),
    INTERSTITIAL(12, "images"),
    RECTANGLE_BANNER(13, "images"),
    NOTIFICATION(14, "notify");

    public int id;
    public String label;

    AdAssetType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    /**
     * Returns null for any id outside 1 to 14. Several constants share the label
     * icon_screen_image, so the label cannot serve as a reverse key.
     */
    public static AdAssetType fromId(final int id) {
        final AdAssetType[] types = AdAssetType.values();
        for (AdAssetType typ : types) {
            if (typ.id == id) {
                return typ;
            }
        }
        return null;
    }
}
