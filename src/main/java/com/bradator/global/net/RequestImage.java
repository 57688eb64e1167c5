/*
 * ThreadManager checks isCanceled before calling send. cancel therefore stops only requests that
 * are still queued; nothing here aborts a running one. Both onResult and onFail end in exactly one
 * notify call, so the receiver hears once per send. getBitmap is worth reading only after notify
 * has reported success.
 */
package com.bradator.global.net;

import android.content.Context;
import android.graphics.Bitmap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * GET of an image: the body is stored as an ImageFile in the cache directory (named from the last
 * two URL segments when makeName is set) and decoded; the receiver is told whether that worked.
 */
public class RequestImage extends RequestGet {
	private final String url;
	private final Context context;
	private final boolean makeName;
	private boolean canceled;
	private boolean succeed;
	private Bitmap bitmap;

	public RequestImage(String url, Context context, boolean makeName) {
		this.url = url;
		this.context = context;
		this.makeName = makeName;
	}

	@Override
	public HttpGet getHttpGet() {
		try {
			// A malformed URL makes HttpGet throw IllegalArgumentException, and null is returned
			// instead.
			return new HttpGet(url);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	@Override
	public void onResult(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		try {
			if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
				ImageFile file = new ImageFile(url, context, makeName);
				// succeed comes from the file write; the bitmap is then decoded from that cache
				// file.
				succeed = file.writeFile(entity.getContent());
				bitmap = file.getBitmap();
			} else if (entity != null) {
				// The body of a non-200 response is consumed so the connection can be released,
				// and succeed stays false.
				EntityUtils.consume(entity);
			}
		} catch (IOException e) {
			// An IOException while reading or consuming counts as a failure, and notify still runs
			// afterwards.
			succeed = false;
		}
		notify(this, succeed);
	}

	@Override
	protected void onFail() {
		notify(this, false);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public boolean needRetry() {
		// Never retried: a failed image simply reports false.
		return false;
	}

	@Override
	public boolean isCanceled() {
		return canceled;
	}

	@Override
	public boolean isSucceed() {
		return succeed;
	}

	@Override
	public boolean cancel() {
		canceled = true;
		return true;
	}
}
