package com.admarvel.android.admarvelrhythmadapter;

/**
 * Record version information for Admarvel adapter
 */
class Version {
	/**
	 * Returned by getAdapterVersion and part of the SDK version info string.
	 */
	static String ADAPTER_VERSION = "2.1.1";
}
