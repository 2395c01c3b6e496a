package com.rentatix.labour.been;

/**
 * Keys used for string tags.
 */
public class GlobalNames {
	
	/**
	 * Code that writes and code that reads the contractor name must use this same key.
	 */
	public static final String TAG_name_contractor = "nameofthecontractor";

	
}
