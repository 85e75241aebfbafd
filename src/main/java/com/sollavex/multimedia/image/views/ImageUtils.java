package com.sollavex.multimedia.image.views;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.sollavex.multimedia.image.entities.Filter;
import com.lightbox.android.photoprocessing.PhotoProcessing;

/**
 * A collection of useful helper methods for images.
 */
public class ImageUtils {
	
	/**
	 * Chosen once in the static initializer and shared by every caller; it is never replaced
	 * afterwards.
	 */
	private static ThumbnailGenerater sThumbnailGenerater;
	
	static{
		try{
			sThumbnailGenerater = new FroyoThumbnailGenerater();
			
		} catch(VerifyError ve){
			sThumbnailGenerater = new NormalThumbnailGenerater();
		}
	}
	
	/**
	 * Create a framed image.
	 *
	 * @param image
	 *            image for the picture frame
	 * @param overWidth
	 *            desired pixel width of the resulting bitmap
	 * @param overHeight
	 *            desired pixel height of the resulting bitmap
	 * @param maskBorderWidth
	 *            inset of the image inside the frame, also the corner radius
	 * @param pictureBorderWidth
	 *            width of the black border stroke when there is no shadow
	 * @param hasShadow true if the picture has shadow.
	 * @return image with picture frame effect applied
	 */
	public static Bitmap createPictureFrame(Bitmap image, int overWidth, int overHeight, int maskBorderWidth, int pictureBorderWidth, boolean hasShadow) {
		/* Prepare outer frame.
         */

        // Create a canvas for background.
        final Bitmap outputImage = Bitmap.createBitmap(overWidth, overHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outputImage);

        // With a shadow the frame is a filled rounded rectangle on a transparent background;
        // maskBorderWidth serves both as the inset and as the corner radius.
        if (hasShadow) {
        	canvas.drawColor(Color.TRANSPARENT);
        	
        	// Draw outer frame with rounded corners.
    		final RectF rect = new RectF(0, 0, overWidth, overHeight);
    		final Paint paint = new Paint();
    		paint.setStyle(Paint.Style.FILL);
    		paint.setColor(Color.parseColor("#01bcd5"));
    		canvas.drawRoundRect(rect, maskBorderWidth, maskBorderWidth, paint);

        } else {
        	canvas.drawColor(Color.WHITE);
        	
        	if(pictureBorderWidth > 0){
        		final Paint paint = new Paint();
        		paint.setStyle(Paint.Style.STROKE);
        		paint.setColor(Color.BLACK);
        		paint.setStrokeWidth(pictureBorderWidth);
        		int halfBorder = pictureBorderWidth / 2;
	        	
	        	// The stroke is centred on the rectangle edge, so it is inset by half its width;
	        	// the right and bottom use the rounded-up half so an odd width, e.g. 3, insets 1
	        	// on top-left and 2 on bottom-right and stays inside the bitmap.
	        	Rect imageRect = new Rect(halfBorder, halfBorder, outputImage.getWidth() - (pictureBorderWidth + 1) / 2, outputImage.getHeight() - (pictureBorderWidth + 1) / 2);
	    		canvas.drawRect(imageRect, paint);
        	}
        }

        /* End of preparing outer frame.
         */

        /* Prepare photo body.
         */

        int width = outputImage.getWidth() - 2 * maskBorderWidth;
        // The photo sits inside the frame with maskBorderWidth on every side, so a 200x200 frame
        // with border 10 leaves a 180x180 photo area; a border of half the size or more gives a
        // zero or negative area.
        int height = outputImage.getHeight() - 2 * maskBorderWidth;
        
        Rect imageSize = new Rect(maskBorderWidth, maskBorderWidth, width + maskBorderWidth, height + maskBorderWidth);
        
        // The source is cropped to the destination aspect ratio so the photo fills the area
        // without distortion.
        Rect srcRect = calcSourceRect(image, imageSize);
        canvas.drawBitmap(image, srcRect, imageSize, null);
        /* End of preparing photo body.
         */
		return outputImage;
	}
	
	/**
	 * Create a picture pile
	 * 
	 * @param images Bitmap images to be piled.
	 * @param maxDimen Max width and height, should actually be square.
	 * @return the pile image.
	 */
	public static Bitmap createPicturePile(Bitmap[] images, int maxDimen) {
		if(images.length == 0){
			return null;
		}
		Bitmap destImage = null;
		
		destImage = Bitmap.createBitmap(maxDimen, maxDimen, Bitmap.Config.ARGB_8888);

        // Create a canvas for background.
        final Canvas canvas = new Canvas(destImage);
        
        // Clear canvas.
        canvas.drawColor(Color.TRANSPARENT);
        
        
        
		// Iterates from the last image down to index 1, so deeper images are drawn first and end
		// up underneath; index 0 is skipped here and drawn last on top.
		for(int i = images.length; --i > 0;){
			Bitmap current = images[i];
			int width = maxDimen;
			int height = maxDimen;
			
			// Each framed card is half of maxDimen, and the translate below offsets it by a
			// quarter, centring it on the canvas.
			Bitmap processed = createPictureFrame(current, width / 2, height / 2, 10, 0, true);
			
			Matrix matrix = new Matrix();
			Paint paint = new Paint();
			paint.setColorFilter(new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY));
			// Each deeper card turns further: 30 to 39 degrees times its index, so index 2 turns
			// 60 to 78 degrees.
			int rotate = (int)(Math.random() * 10 + 30) * i;
			matrix.postRotate(-rotate, processed.getWidth() / 2, processed.getHeight() / 2);
			matrix.postTranslate(processed.getWidth() / 2, processed.getHeight() / 2);
			canvas.drawBitmap(processed, matrix, paint);
			
			// The framed copy is only an intermediate and is recycled once drawn; the caller's
			// source bitmaps are left alone.
			processed.recycle();
		}
		
		// First image is brighter.
		Bitmap current = images[0];
		int width = maxDimen;
		int height = maxDimen;
		
		Bitmap processed = createPictureFrame(current, width / 2, height / 2, 10, 0, true);
		
		Matrix matrix = new Matrix();
		// The top card gets only 0 to 9 degrees of tilt and no grey filter, which keeps it
		// brighter than the cards below.
		int rotate = (int)(Math.random() * 10);
		matrix.postRotate(-rotate, processed.getWidth() / 2, processed.getHeight() / 2);
		matrix.postTranslate(processed.getWidth() / 2, processed.getHeight() / 2);
		canvas.drawBitmap(processed, matrix, null);
		
		processed.recycle();
        
		return destImage;
	}
	
	/**
	 * Create a picture overlay
	 * 
	 * @param images Bitmap images to be overlayed.
	 * @param maxDimen Max width and height, should actually be square.
	 * @return the overlay image.
	 */
	public static Bitmap createPictureOverlay(Bitmap[] images, int maxDimen) {
		if(images.length == 0){
			return null;
		}
		Bitmap destImage = null;
		
		destImage = Bitmap.createBitmap(maxDimen, maxDimen, Bitmap.Config.ARGB_8888);
        
		// Create a canvas for background.
        Canvas canvas = new Canvas(destImage);
        
        // Clear canvas.
        canvas.drawColor(Color.TRANSPARENT);
        
        // Cards shrink as more images are added so the last offset card still fits: 5 images at
        // maxDimen 200 give 150-pixel cards. Enough images make this zero or negative.
        int width = maxDimen - IMAGE_POSITION_DELTA * images.length;
		for(int i = 0; i < images.length; ++i){
			Bitmap current = images[i];
			
			Bitmap processed = createPictureFrame(current, width, width, 5, 0, true);
			
			Matrix matrix = new Matrix();
			Paint paint = new Paint();
			paint.setColorFilter(new PorterDuffColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY));
			// Each later image is shifted down and right by a further IMAGE_POSITION_DELTA pixels
			// and is drawn over the earlier ones.
			matrix.postTranslate(IMAGE_POSITION_DELTA * i, IMAGE_POSITION_DELTA * i);
			canvas.drawBitmap(processed, matrix, paint);
			
			processed.recycle();
		}
		return destImage;
	}
	
	/**
	 * Calculate source rectangular.
	 * 
	 * @param bitmap source image, in bimap.
	 * @param destSize destination size. 
	 * @return rectangular for bitmap.
	 */
	public static Rect calcSourceRect(Bitmap bitmap, Rect destSize) {
		// Compares the source and destination aspect ratios to pick the largest centred source
		// rectangle with the destination's ratio; a zero height yields infinity or NaN.
		float factor = (float) bitmap.getWidth() / bitmap.getHeight();
		float size = (float) destSize.width() / destSize.height();
		
		float effectiveWidth = 0, effectiveHeight = 0;
		// The side that constrains the crop is kept at full length and the other is derived from
		// the ratio, then the rectangle is centred.
		if(factor < size){
			effectiveWidth = (float) bitmap.getWidth();
			effectiveHeight = effectiveWidth / size;
		} else {
			effectiveHeight = bitmap.getHeight();
			effectiveWidth = effectiveHeight * size;
		}
		
		Rect result = new Rect();
		result.left = (int) (bitmap.getWidth() / 2.0 - effectiveWidth / 2.0);
		result.top = (int) (bitmap.getHeight() / 2.0 - effectiveHeight / 2.0);
		result.right = (int) (bitmap.getWidth() / 2.0 + effectiveWidth / 2.0);
		result.bottom = (int) (bitmap.getHeight() / 2.0 + effectiveHeight / 2.0);
		
		return result;
	}
	
	/**
	 * Decode and sample down a bitmap from a file to the requested height and
	 * width.
	 * 
	 * @param filePath
	 *            The full path of the file to decode
	 * @param options
	 *            Options used for decoding
	 * @param reqWidth
	 *            The requested width
	 * @param reqHeight
	 *            The requested height
	 * @return A bitmap sampled down from the specified file
	 */
	public static Bitmap decodeBitmapAsTarget(String filePath, final BitmapFactory.Options options, int reqWidth, int reqHeight){
		// The first pass reads only the dimensions into outWidth and outHeight without allocating
		// pixels; the sample size is reset so an earlier value cannot affect it.
		options.inJustDecodeBounds = true;	// Only get information, instead of bitmap.
		options.inSampleSize = 1;
		BitmapFactory.decodeFile(filePath, options); // This will just get dimension.
		
		// Then we check if there is need to down sample the image.
		options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);
		
		// The same options object is reused, so the sample size computed above is applied to the
		// real decode.
		options.inJustDecodeBounds = false;	// Now we can get the real bitmap.
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * Compute a sample size that keeps the decoded image at least as large as
	 * the target size.
	 * 
	 * @param options
	 * @param targetWidth
	 * @param targetHeight
	 * @return sample size.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int targetWidth, int targetHeight){
		int width = options.outWidth;
		int height = options.outHeight;
		
		// Integer division; any target of 0 throws ArithmeticException. The smaller ratio keeps both
		// sides at least as large as the target: a 4000x3000 image with a 1000x1000 target gives
		// min(4, 3) = 3.
		int size = Math.min(width / targetWidth, height / targetHeight);
		
		// In case it is not found.
		if(size == 0){
			// A source smaller than the target in both dimensions yields 0, which is raised to 1
			// so the image is decoded at full size.
			return 1;
		}
		
		if(size > 1){
			// If sampling by this size would make the width fall below the target, the size is
			// reduced by one step so the decoded image stays at least as large as the target.
			if(width > targetWidth && (width / size) < targetWidth){
				--size;
			}
		}
		
		if(size > 1){
			if(height > targetHeight && (height / size) < targetHeight){
				--size;
			}
		}
		
		return size;
	}
	
	public static Bitmap getThumbnailDirectFromDb(ContentResolver cr, long origId){
		return sThumbnailGenerater.getThumbnailDirectFromDb(cr, origId);
	}
	
	/**
	 * Returns a reflection of the original image.
	 *
	 * @param originalImage The original image.
	 * @return A reflected bitmap image, or null if an error was encountered.
	 */
	public static Bitmap createReflectedImages(Bitmap originalImage) {
		//The gap we want between the reflection and the original image
		final int reflectionGap = 4;

		try {
			int width = originalImage.getWidth();
			int height = originalImage.getHeight();


			//This will not scale but will flip on the Y axis
			Matrix matrix = new Matrix();
			// A y-scale of -1 flips the image vertically, so the bottom half comes out upside down
			// as a mirror image.
			matrix.preScale(1, -1);

			//Create a Bitmap with the flip matrix applied to it.
			//We only want the bottom half of the image
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false);


			//Create a new bitmap with same width but taller to fit reflection
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width , (height + height/2), Bitmap.Config.ARGB_8888);

			//Create a new Canvas with the taller bitmap
			Canvas canvas = new Canvas(bitmapWithReflection);
			//Draw in the original image
			canvas.drawBitmap(originalImage, 0, 0, null);
			//Draw in the gap
			Paint defaultPaint = new Paint();
			canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
			//Draw in the reflection
			canvas.drawBitmap(reflectionImage,0, height + reflectionGap, null);

			//Create a shader that is a linear gradient that covers the reflection
			Paint paint = new Paint();

			// The gradient fades from partial to full transparency across the reflection; DST_IN
			// keeps only the alpha it supplies, so the reflection fades out downward.
			LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,
					bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			//Set the paint to use this shader (linear gradient)
			paint.setShader(shader);
			//Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			//Draw a rectangle using the paint with our linear gradient
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

			reflectionImage.recycle();
			return bitmapWithReflection;
		} catch (OutOfMemoryError e) {
			System.gc(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Apply a filter to the bitmap.
	 * 
	 * @param originalImage Original bitmap image.
	 * @param filter filter instance
	 * @param recycleOriginal Recycles original bitmap if set to true.
	 * @return Edited bitmap.
	 */
	public static Bitmap processBitmapUsingFilter(Bitmap originalImage, Filter filter, boolean recycleOriginal) {
		// The pixels are copied to the native side first, which is why the original can be
		// recycled before the filter runs.
		PhotoProcessing.sendBitmapToNative(originalImage);
		
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		
		if(recycleOriginal){
			originalImage.recycle();
		}
		
		if(filter != null){
			PhotoProcessing.filterPhoto(filter.getId());
		}
		
		
		// Images larger than 1600x1600 pixels are scaled down so the longer side is 1600.
		if(width * height > 1600 * 1600){
			int resizeWidth = 0;
			int resizeHeight = 0;
			if(((float) width) / height > 1){
				resizeWidth = 1600;
				resizeHeight = height * 1600 / width;
			}else{
				resizeWidth = width * 1600 / height;
				resizeHeight = 1600;
			}
			PhotoProcessing.nativeResizeBitmap(resizeWidth, resizeHeight);
		}
		
		return PhotoProcessing.getBitmapFromNative(null);
	}
	
	/**
	 * Apply cropping method
	 * 
	 * @param originalImage
	 * @param cropRect cropping RectF, should be edited rect, left, top, right,
	 * bottom should all be [0, 1]
	 * @param recycleOriginal Recycles original bitmap if set to true.
	 * @return Processed image.
	 */
	public static Bitmap cropBitmap(Bitmap originalImage, RectF cropRect, boolean recycleOriginal) {
		PhotoProcessing.sendBitmapToNative(originalImage);
		
		if(recycleOriginal){
			originalImage.recycle();
		}
		
		// The crop edges are passed as fractions in 0 to 1 of the image size, not as pixels.
		PhotoProcessing.nativeCrop(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
		
		return PhotoProcessing.getBitmapFromNative(null);
	}
	
	/**
	 * Apply edit method
	 * 
	 * @param originalImage
	 * @param rotationOption edit option.
	 * @param recycleOriginal Recycles original bitmap if set to true.
	 * @return Processed image.
	 */
	public static Bitmap applyEditAction(Bitmap originalImage, int rotationOption, boolean recycleOriginal) {
		PhotoProcessing.sendBitmapToNative(originalImage);
		if(recycleOriginal){
			originalImage.recycle();
		}
		

		// Any other value applies no transform and returns the image unchanged after the native
		// round trip.
		switch (rotationOption){
		case 0:			// Mirror of horizontal flip.
			PhotoProcessing.nativeFlipHorizontally();
			break;
		case 1:			// Rotate 90 degree.
			PhotoProcessing.nativeRotate90();
			break;
		case 2:			// Rotate 180 degree.
			PhotoProcessing.nativeRotate180();
			break;
		case 3:			// Rotate 270 degree.
			// 270 degrees is done as 180 followed by 90.
			PhotoProcessing.nativeRotate180();
			PhotoProcessing.nativeRotate90();
			break;
		}
		
		return PhotoProcessing.getBitmapFromNative(null);
	}
	
	/**
	 * This method is used for media scan whenever new file(s) come(s) or been
	 * deleted.
	 * 
	 * @param context
	 * @param path
	 * @param mimeType
	 */
	public static void scanFile(Context context, String path, String mimeType) {	    
        Client client = new Client(path, mimeType);
        MediaScannerConnection conn = new MediaScannerConnection(context, client);
        // The connection must be set before connect(), because the callbacks use it to scan and
        // then disconnect.
        client.connection = conn;
        conn.connect();
    }
	
	private static final class Client implements
        MediaScannerConnection.MediaScannerConnectionClient {
		
		private final String path;
		private final String mimeType;
		
		MediaScannerConnection connection;
	
	    public Client(String path, String mimeType) {
	        this.path = path;
	        this.mimeType = mimeType;
	    }
	
	    @Override
	    public void onMediaScannerConnected() {
	        connection.scanFile(path, mimeType);
	    }
	
	    @Override
	    public void onScanCompleted(String path, Uri uri) {
	        // The connection is released after the single file is scanned.
	        connection.disconnect();
	    }
	}
	
	/**
	 * How far should be there for each image to overlay in pixels.
	 */
	private static int IMAGE_POSITION_DELTA = 10;
}
