package com.rentatix.labour.utils;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * State shared by the screens: the login preferences and user, and the photo that CapturePhoto
 * hands back.
 */
public class GlobalDeclarations {

	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;

	public static String UID, PWD, SucessMsg;

	public static Bitmap PHOTO_BITMAP_TOILET;
	public static String PHOTO_ENCODED_STRING_TOILET, PHOTO_XML_DATA_TOILET;

}
