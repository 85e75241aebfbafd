/*
 * Shows a full-screen ad image from the launching intent's bytes, centered in a dimmed frame with
 * a close button on its top-right corner. onCreate decodes the bytes once to learn the image size.
 * computeSizes turns screen and image size into pixel sizes kept in sizeMap, and layoutViews
 * builds the view tree from them; both run again on each configuration change. Touching the image
 * sends a broadcast, starts a click report and, depending on rationType and the ad's click action,
 * starts a download, a web view or the browser. Touching the close button broadcasts and finishes
 * the activity.
 */
package com.jalnotra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.jalnotra.widget.GifView;
import com.jalnotra.bean.AdBean;
import com.jalnotra.bean.RetAdBean;
import com.jalnotra.config.Constants2;
import com.kyview.AdviewWebView;
import com.kyview.DownloadService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

public class AdViewInstlActivity extends Activity implements OnTouchListener {
	private Intent intent;
	private Bitmap bitmap = null;
	private byte[] buffer = null;
	/**
	 * These three are static, so the values from the latest launch are shared by every instance
	 * and outlive it. adsBean has package access, so other classes in com.jalnotra can read it.
	 */
	static AdBean adsBean = null;
	private static RetAdBean retAdBean = null;
	private static int rationType = 0;
	private ImageView closeButton = null;
	private InputStream gifIs = null;
	private RelativeLayout rootLayout = null;
	private RelativeLayout frameLayout = null;
	private RelativeLayout instlLayout = null;
	private GifView gifView = null;
	private int statusBarHeight = 0;
	private String content;
	/**
	 * Pixel sizes keyed by name, written by computeSizes and read by layoutViews and onTouch.
	 * computeSizes must run first, or a missing key is unboxed as null and throws.
	 */
	private HashMap sizeMap = new HashMap();

	/**
	 * Reads the platform's internal status_bar_height dimension id through reflection and converts
	 * it to pixels. Any failure is printed and yields 0, so the frame height then ignores the
	 * status bar.
	 */
	private static int getStatusBarHeight(Context context) {
		int result = 0;

		try {
			Class c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();

			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());

			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Detaching every child first lets this run again after a configuration change, since
	 * re-adding a view that still has a parent throws IllegalStateException. The image gets
	 * instlWidth x instlHeight, centered in a frame of frameWidth x frameHeight on a translucent
	 * grey root.
	 */
	private void layoutViews() {
		instlLayout.removeAllViews();
		frameLayout.removeAllViews();
		rootLayout.removeAllViews();

		LayoutParams lp1 = new LayoutParams((Integer)sizeMap.get("instlWidth"), (Integer)sizeMap.get("instlHeight"));
		lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LayoutParams lp2 = new LayoutParams((Integer)sizeMap.get("instlWidth"), (Integer)sizeMap.get("instlHeight"));
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);

		LayoutParams lp3 = new LayoutParams((Integer)sizeMap.get("frameWidth"), (Integer)sizeMap.get("frameHeight"));
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);

		rootLayout.addView(frameLayout, lp3);
		frameLayout.addView(instlLayout, lp1);

		gifView.setViewSize((Integer)sizeMap.get("instlWidth"), (Integer)sizeMap.get("instlHeight"));
		gifView.setImageSize((Integer)sizeMap.get("instlWidth"), (Integer)sizeMap.get("instlHeight"));
		instlLayout.addView(gifView, lp2);
		rootLayout.setBackgroundColor(0xAA444444);

		InputStream closeIs = this.getClass().getResourceAsStream("/com/kyview/assets/close_ad_btn.png");
		BitmapDrawable db = new BitmapDrawable(closeIs);
		try {
			if (closeIs != null) closeIs.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeButton.setClickable(true);
		closeButton.setOnTouchListener(this);
		closeButton.setBackgroundDrawable(db);
		// The close button is a square one sixteenth of the screen width, pinned to the top-right
		// corner of the view with id 20001, the GIF view. It is added after the GIF view so it
		// draws above it.
		LayoutParams lp4 = new LayoutParams((Integer)sizeMap.get("screenWidth") / 16, (Integer)sizeMap.get("screenWidth") / 16);
		lp4.addRule(RelativeLayout.ALIGN_RIGHT, 20001);
		lp4.addRule(RelativeLayout.ALIGN_TOP, 20001);
		instlLayout.addView(closeButton, lp4);
	}

	private void sendAdBroadcast(String key) {
		Intent intent = new Intent();
		intent.setAction("clickadview");
		intent.putExtra("receiverType", key);
		sendBroadcast(intent);
	}

	/**
	 * Fits the image inside the frame and keeps its aspect ratio: the side with the larger
	 * image-to-frame ratio is scaled to fill the frame exactly. Take a 1080 x 1920 screen, a 60 px
	 * status bar and a 600 x 400 image. The frame is 1012 x 1793, since 67 px and the status bar
	 * come off the height. 600/1012 beats 400/1793, so rate is about 0.593 and the image gets
	 * about 1012 x 674.
	 */
	private void computeSizes() {
		final int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		final int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int instlWidth, instlHeight;
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		final int frameWidth = screenWidth * 15 / 16;
		final int frameHeight = screenHeight - screenWidth / 16 - statusBarHeight;

		if (bitmapWidth / (float)frameWidth > bitmapHeight / (float)frameHeight) {
			float rate = bitmapWidth / (float)frameWidth;

			instlWidth = (int)(bitmapWidth / rate);
			instlHeight = (int)(bitmapHeight / rate);
		} else {
			float rate = bitmapHeight / (float)frameHeight;

			instlWidth = (int)(bitmapWidth / rate);
			instlHeight = (int)(bitmapHeight / rate);
		}

		sizeMap.put("screenWidth", screenWidth);
		sizeMap.put("screenHeight", screenHeight);
		sizeMap.put("frameWidth", frameWidth);
		sizeMap.put("frameHeight", frameHeight);
		sizeMap.put("instlWidth", instlWidth);
		sizeMap.put("instlHeight", instlHeight);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		computeSizes();
		layoutViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		intent = getIntent();
		buffer = intent.getByteArrayExtra("buffer");
		adsBean = (AdBean) intent.getSerializableExtra("adsBean");
		retAdBean = (RetAdBean) intent.getSerializableExtra("retAdBean");
		rationType = intent.getIntExtra("rationType", 0);
		content = intent.getStringExtra("content");
		// With no image bytes there is nothing to show, so the activity closes before any view
		// exists; the null checks in onDestroy cover this early exit.
		if (buffer == null) {
			finish();
			return;
		}
		gifIs = new ByteArrayInputStream(buffer);
		// decodeStream reads gifIs to its end, so it is reset before setGifImage gets the same
		// stream. Bytes that do not decode leave nothing to show, so the activity closes too.
		bitmap = BitmapFactory.decodeStream(gifIs);
		if (bitmap == null) {
			finish();
			return;
		}

		statusBarHeight = getStatusBarHeight(this);
		rootLayout = new RelativeLayout(this);
		frameLayout = new RelativeLayout(this);
		instlLayout = new RelativeLayout(this);
		gifView = new GifView(this);
		closeButton = new ImageView(this);
		// onTouch switches on these ids and the close button's alignment rules refer to 20001, so
		// they must stay in step.
		gifView.setId(20001);
		closeButton.setId(20002);

		computeSizes();
		layoutViews();
		gifIs.reset();
		gifView.setGifImage(gifIs);
		gifView.setOnTouchListener(this);
		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if(null != bitmap) {
				bitmap.recycle();
				bitmap = null;
			}
			if(null != gifView) {
				gifView.setBackgroundDrawable(null);
				gifView.deinit();
				gifView = null;
			}
			if(null != gifIs) {
				gifIs.close();
				gifIs = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 設置onKeyDown 返回 false 即屏蔽了Back鍵
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A tap brings a down and an up event; it acts once, on the down.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		try {
			switch (v.getId()) {
				case 20001:
					sendAdBroadcast("CLICKINATAL");
					StringBuilder urlBuilder = new StringBuilder(String.valueOf(this.content));
					urlBuilder.append("&ca=");

					// With an image of 1012 x 674, integer division gives an inner box of x
					// 63..948 and y 42..631; a touch outside it appends ca=1.
					float x = event.getX();
					float y = event.getY();
					// 1 when the touch lies in the outer sixteenth margin of the ad
					boolean isClickClose = !(x >= (Integer)sizeMap.get("instlWidth") / 16
							&& x <= (Integer)sizeMap.get("instlWidth") * 15 / 16
							&& y >= (Integer)sizeMap.get("instlHeight") / 16
							&& y <= (Integer)sizeMap.get("instlHeight") * 15 / 16);
					urlBuilder.append(isClickClose ? 1 : 0);
					new Thread(new KyAdBaseView.ReportRunnable(urlBuilder.toString(), Constants2.clickReportParam, true)).start();

					// An extra click task starts only when the ad's report type is 2, the
					// response's report flag is 1 and report data is present. Separately, click
					// action 2 starts DownloadService with the link, 1 opens AdviewWebView in a
					// new task, and any other action does nothing.
					if(rationType == 998) {
						if (AdViewInstlActivity.adsBean.getClickReportType() == 2) {
							if (AdViewInstlActivity.retAdBean.getClickReportFlag() == 1) {
								if (AdViewInstlActivity.adsBean.getClickReportData() != null) {
									new Thread(new AdClickTask(this)).start();
								}
							}
						}
						if (AdViewInstlActivity.adsBean.getClickAction() == 2) {
							Intent intent = new Intent(this, DownloadService.class);
							intent.putExtra("adview_url", AdViewInstlActivity.adsBean.getLinkUrl());
							this.startService(intent);

						} else if (AdViewInstlActivity.adsBean.getClickAction() == 1) {
							Intent intent = new Intent(this, AdviewWebView.class);
							Bundle bundle = new Bundle();
							bundle.putString("adviewurl", AdViewInstlActivity.adsBean.getLinkUrl());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							this.startActivity(intent);
						}
					} else if (rationType == 997) {
						KyAdBaseView.openWebBrowser(this, AdViewInstlActivity.adsBean.getLinkUrl());
					}
					break;
				case 20002:
					// Because onKeyDown ignores Back, this is the only way out.
					sendAdBroadcast("CLICKCLOSE");
					finish();
					break;
				default:
					break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
