/*
 * Lets ad types expose an integer display type to callers.
 */
package com.obrivio.impl.offer;

/**
 * 提供显示类型
 */
public interface HasDisplayType {
	public int getDisplayType();
}
