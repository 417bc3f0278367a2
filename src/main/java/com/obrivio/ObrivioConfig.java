package com.obrivio;

/**
 * Debug mode is on when the system property obrivio.debug.host names a host (such as
 * http://localhost:18089); the SDK then sends its requests there (see DisplayUtils.toDebugUrl).
 */
public final class ObrivioConfig {
	public static final String DEBUG_HOST_PROPERTY = "obrivio.debug.host";
	public static final boolean DEBUG = System.getProperty(DEBUG_HOST_PROPERTY, "").length() > 0;
}
