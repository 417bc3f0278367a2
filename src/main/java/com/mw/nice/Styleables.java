/*
 * Fixed attribute arrays for three custom view styles, each followed by constants that give
 * positions within that array.
 */
package com.mw.nice;

public final class Styleables {

  public static final class StyleableIndexes {

    /**
     * Each Name_attr constant below is a zero-based index into the array called Name; the indexes
     * need not follow the order in which they are declared.
     */
    public static final int[] AdsAttrs = {
      0x7f010000, 0x7f010001, 0x7f010002
    };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = {
      0x7f010003, 0x7f010004, 0x7f010005
    };
    /**
     * These run in reverse: circleCrop picks the third entry and imageAspectRatioAdjust the first.
     */
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] ProgressButton = {
      0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
      0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
      0x7f01000e
    };
    /**
     * For example, ProgressButton_pb_colorComplete = 7 picks the eighth of the nine ProgressButton
     * values; valid indexes run from 0 to 8.
     */
    public static final int ProgressButton_pb_colorComplete = 7;
    public static final int ProgressButton_pb_colorError = 8;
    public static final int ProgressButton_pb_colorNormal = 1;
    public static final int ProgressButton_pb_colorPressed = 0;
    public static final int ProgressButton_pb_colorProgress = 6;
    public static final int ProgressButton_pb_cornerRadius = 2;
    public static final int ProgressButton_pb_textComplete = 4;
    public static final int ProgressButton_pb_textError = 5;
    public static final int ProgressButton_pb_textProgress = 3;

  }
}
