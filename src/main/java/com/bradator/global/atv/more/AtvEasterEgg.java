/*
 * Shows one photo, downloaded from a fixed URL, full screen. onCreate builds a RelativeLayout
 * holding a WebImageView and then starts ImageLoadTask. That task downloads and decodes the image
 * off the main thread and, on success, shows a toast and puts the bitmap on the view.
 */
package com.bradator.global.atv.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradator.global.util.DialogHelper;
import com.bradator.global.widget.WebImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AtvEasterEgg extends Activity {
	private RelativeLayout rootLayout=null;
	private WebImageView imageView=null;
	
	private final String imageUrl="https://photos.example/easter_egg.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new RelativeLayout(getApplicationContext());
		setContentView(rootLayout);

		imageView = new WebImageView(getApplicationContext());
		// The view fills its parent, and CENTER_CROP fills the screen by cropping instead of
		// leaving borders.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		rootLayout.addView(imageView);

		// 이미지 불러오기
		new ImageLoadTask().execute();
	}
	
	/**
	 * A non-static inner class, so it can read the activity's imageUrl and imageView directly.
	 */
	class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
		Bitmap bitmap = null;

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				URL url = new URL(imageUrl);
				URLConnection conn = url.openConnection();
				conn.connect();
				BufferedInputStream bufStream = new BufferedInputStream(conn.getInputStream());
				bitmap = BitmapFactory.decodeStream(bufStream);
				bufStream.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// A null result leaves the view empty and shows no toast.
			if (bitmap != null) {
				DialogHelper.showLongToast(getApplicationContext(), "2016.11.2. 청계산");
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
