package com.sollavex.multimedia.image.views;

import android.content.ContentResolver;
import android.graphics.Bitmap;

public interface ThumbnailGenerater {
	public Bitmap getThumbnailDirectFromDb(ContentResolver cr, long origId);
	public Bitmap getThumbnailDirectFromDb(ContentResolver cr, String origPath);
	
	/** Holds the shared ThumbnailGenerater instance. */
	public static class Builder {
		private static ThumbnailGenerater sThumbnailGenerater;

		/** Returns the shared ThumbnailGenerater, creating it on first use. */
		public static ThumbnailGenerater getGenerater() {
			// Lazy creation without synchronization; two threads racing on first use may each
			// create an instance.
			if (sThumbnailGenerater == null) {
				sThumbnailGenerater = new FroyoThumbnailGenerater();
			}
			return sThumbnailGenerater;
		}
	}
}
