/*
 * Shows a full-screen camera preview and, on a button tap, takes one photo, shrinks and rotates
 * it, and hands it back to the starting activity. onCreate reads stage_type, ward and toilet_type
 * from the intent, opens the camera and wires the surface callbacks that start, restart and
 * release the preview. The picture callback decodes the JPEG through decodeSampledBitmapFromBytes,
 * turns it 90 degrees and re-encodes it as JPEG and Base64. It stores the bitmap, the Base64 text
 * and the XML from XmlData in GlobalDeclarations static fields, then finishes with RESULT_OK and
 * an intent carrying only the geo strings.
 */
package com.rentatix.labour.slider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cgg.gov.in.tslabour.R;

import com.rentatix.labour.utils.GlobalDeclarations;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens the phone camera and takes a photo.
 */
public class CapturePhoto extends Activity {
	SurfaceView surfaceView;
	Button capture_toilet;
	SurfaceHolder holder;
	Camera camera;
	Camera.Parameters parameters;
	boolean isPreviewRunning;
	ProgressDialog dialog = null;
	Context appContext;

	Camera.PictureCallback rawCallback;
	Camera.ShutterCallback shutterCallback;
	Camera.PictureCallback jpegCallback;

	int stageType;
	String xml, toilet_type;
	double latitudevalue_cpt, longitudevalue_cpt, altitudevalue_cpt;
	static String location_address_cpt;
	String date_format;
	String extStorageDirectory;
	String encodedString, ward;
	String post_url_img = null;

	static Bitmap stageOnePhoto;

	Bitmap stageTwoPhoto;

	TextView latitude, longitude;

	static byte[] jpegBytes;
	EditText remarks;

	Toast toast;
	Intent retrievedIntent;

	Geocoder geocoder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capturephotocommunitypublictoilets);
		surfaceView = (SurfaceView) findViewById(R.id.camerasurface_view_toilets);
		capture_toilet = (Button) findViewById(R.id.capture_toilet);
		remarks = (EditText) findViewById(R.id.remarks_toilets);

		appContext = getApplicationContext();

		retrievedIntent = getIntent();
		// Missing extras give 0 for stage_type and null for ward and toilet_type; XmlData writes
		// these as they are, so a null ward becomes the text null.
		stageType = retrievedIntent.getIntExtra("stage_type", 0);
		ward = retrievedIntent.getStringExtra("ward");
		toilet_type = retrievedIntent.getStringExtra("toilet_type");
		// A camera in use by another app, or no back camera, leaves camera null: the screen then
		// tries once more below, and takes no picture.
		try {
			camera = Camera.open();
			parameters = camera.getParameters();
			parameters.setJpegThumbnailQuality(100);
			parameters.setJpegQuality(100);
			camera.setParameters(parameters);
		} catch (Exception e) {

		}

		SimpleDateFormat dateFormatter = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		// The timestamp is taken once, when the screen opens rather than when the picture is
		// taken, and that same value goes into the result intent and the XML.
		date_format = dateFormatter.format(new Date());
		
		
		
		
		if (camera == null) {
			try {
				camera = Camera.open();
			} catch (Exception e) {

			}
		}

		capture_toilet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap with no camera does nothing, which happens while the surface is destroyed
				// or when every open attempt has failed.
				if (camera != null) {
					camera.takePicture(new Camera.ShutterCallback() {

						@Override
						public void onShutter() {
						}
					}, null, new Camera.PictureCallback() {

						@Override
						public void onPictureTaken(byte[] data, Camera camera) {

							Log.d("SWACHH", "IN CAPTURE");

							// Decodes at a reduced power-of-two scale chosen against a 500 by 600
							// target rather than at full size.
							stageOnePhoto = decodeSampledBitmapFromBytes(
									data, 500, 600);

							Matrix matrix = new Matrix();
							// Rotating by 90 degrees swaps width and height, as the logs before
							// and after show: a 1296 by 972 decode becomes 972 by 1296.
							matrix.postRotate(90);
							Log.d("SWACHH",
									stageOnePhoto.getWidth() + "");
							Log.d("SWACHH",
									stageOnePhoto.getHeight() + "");
							stageOnePhoto = Bitmap.createBitmap(stageOnePhoto,
									0, 0, stageOnePhoto.getWidth(),
									stageOnePhoto.getHeight(), matrix, true);
							Log.d("SWACHH",
									stageOnePhoto.getWidth() + "");
							Log.d("SWACHH",
									stageOnePhoto.getHeight() + "");

							ByteArrayOutputStream baos = new ByteArrayOutputStream();

							stageOnePhoto.compress(Bitmap.CompressFormat.JPEG,
									100, baos);
							jpegBytes = baos.toByteArray();
							encodedString = Base64.encodeToString(jpegBytes,
									Base64.DEFAULT);

							Intent photoIntent = new Intent();

							 GlobalDeclarations.PHOTO_BITMAP_TOILET = stageOnePhoto;


							photoIntent.putExtra("geo_latitude",
									String.valueOf(latitudevalue_cpt));
							photoIntent.putExtra("geo_longitude",
									String.valueOf(longitudevalue_cpt));
							photoIntent.putExtra("geo_altitude",
									String.valueOf(altitudevalue_cpt));
							photoIntent.putExtra("geo_timestamp", date_format);

							GlobalDeclarations.PHOTO_ENCODED_STRING_TOILET = encodedString;
							// XmlData must run after encodedString is set, because it embeds that
							// string in the applicant_site_photo_path element.
							GlobalDeclarations.PHOTO_XML_DATA_TOILET = XmlData();
							// The result has to be set before finish so that the caller receives
							// RESULT_OK together with the geo extras.
							setResult(RESULT_OK, photoIntent);

							Log.d("SWACHH", "BEFORE FINISH");

							finish();

							Log.d("SWACHH", "AFTER FINISH");

						}
					});
				}

			}
		});

		holder = surfaceView.getHolder();
		holder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// Back on the screen after surfaceDestroyed released the camera: take it again,
				// with the settings it had.
				if (camera == null) {
					try {
						camera = Camera.open();
						camera.setParameters(parameters);
					} catch (Exception e) {

					}
				}
				try {
					if (camera != null) {
						// The preview needs a surface, so it starts here rather than in onCreate;
						// an IOException leaves it stopped with isPreviewRunning false.
						camera.setPreviewDisplay(holder);
						camera.startPreview();
						isPreviewRunning = true;
					}
				} catch (IOException ioe) {
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

				// Without a camera there is no preview to change.
				if (camera == null) {
					return;
				}

				// The preview is stopped before its size and orientation change, and refreshCamera
				// restarts it afterwards.
				if (isPreviewRunning) {
					camera.stopPreview();
				}

				Camera.Parameters parameters = camera.getParameters();
				Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
						.getDefaultDisplay();

				// In ROTATION_0 the preview size is passed with height and width swapped and the
				// display is turned 90 degrees. ROTATION_270 turns it 180, and the other two
				// rotations leave the display orientation as it was.
				if (display.getRotation() == Surface.ROTATION_0) {
					parameters.setPreviewSize(height, width);
					camera.setDisplayOrientation(90);
				}

				if (display.getRotation() == Surface.ROTATION_90) {
					parameters.setPreviewSize(width, height);
				}

				if (display.getRotation() == Surface.ROTATION_180) {
					parameters.setPreviewSize(height, width);
				}

				if (display.getRotation() == Surface.ROTATION_270) {
					parameters.setPreviewSize(width, height);
					camera.setDisplayOrientation(180);
				}
				refreshCamera();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				// Nulling the camera after release makes taps do nothing until surfaceCreated takes
				// it again.
				if (camera == null) {
					return;
				}
				camera.stopPreview();
				isPreviewRunning = false;
				camera.release();
				camera = null;
			}
		});
		
		Log.d("SWACHH","ON CREATE");
	}

	public void refreshCamera() {
		// In this file it is called only from surfaceChanged after the null check, so camera is
		// non-null here.
		if (holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		// start preview with new settings
		try {
			// Any failure to restart is swallowed, leaving the preview stopped until the surface
			// changes or is recreated.
			camera.setPreviewDisplay(holder);
			camera.startPreview();

		} catch (Exception e) {

		}
	}

	public static Bitmap decodeSampledBitmapFromBytes(byte[] data,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image's width and height into options without allocating
		// pixels; the second pass decodes for real at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		Log.d("SWACHH", options.inSampleSize + "");
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Images that fit the target in both dimensions keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Doubles the sample size while both halved sides, divided by it, still exceed the
			// target, so the result is a power of two. For a photo 2592 wide by 1944 high with a
			// 500 by 600 target, the halves are 1296 and 972. Since 972 > 600 and 1296 > 500, the
			// size becomes 2; then 486 is not above 600, so the result is 2 and the decode is 1296
			// by 972.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	public String XmlData() {
		// Each value is concatenated as it stands, so its string form appears between the tags,
		// and a null field appears as the text null.
		String tag_ward = "<ward>" + ward + "</ward>";
		String tag_toilet_type = "<toilet_type>" + toilet_type + "</toilet_type>";
		String tag_phase_type = "<phase_type>" + stageType + "</phase_type>";
		String tag_input_mode = "<input_mode>M</input_mode>";
		String tag_latitude = "<geo_latitude>" + latitudevalue_cpt
				+ "</geo_latitude>";
		String tag_longitude = "<geo_longitude>" + longitudevalue_cpt
				+ "</geo_longitude>";
		String tag_altitude = "<geo_altitude>" + altitudevalue_cpt
				+ "</geo_altitude>";
		String tag_address = "<geo_address>" + location_address_cpt
				+ "</geo_address>";
		String tag_timestamp = "<geo_timestamp>" + date_format
				+ "</geo_timestamp>";
		String tag_applicant_site_photo_path = "<applicant_site_photo_path>"
				+ encodedString + "</applicant_site_photo_path>";

		// Element order is fixed here, with input_mode after the timestamp and the Base64 photo
		// last; the result is also kept in the xml field.
		xml = "<communityPublicToilets>" + tag_ward + tag_toilet_type + tag_phase_type
				+ tag_latitude + tag_longitude + tag_altitude + tag_address
				+ tag_timestamp + tag_input_mode
				+ tag_applicant_site_photo_path + "</communityPublicToilets>";

		Log.i("", "----ssssssssssssssssssssssss-----" + xml);

		return xml;
	}

}
