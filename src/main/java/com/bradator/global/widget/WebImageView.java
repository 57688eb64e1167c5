/*
 * An image view that shows a picture named by a URL, using a device contact photo first when a
 * phone number or contact id is set, then a local image file, then a network download with up to
 * three retries. Each setter that starts a load detaches the receiver of the previous request so
 * its result no longer reaches this view. Contact lookups run in ProfileLoadTask, and network
 * results are posted to the handler, which shows them only if their URL still equals url. Every
 * shown bitmap goes through applyBitmap, which applies the converter, displays the bitmap and
 * fires the one-shot notifier.
 */
package com.bradator.global.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.listener.DrawableListener;
import com.bradator.global.net.IResultReceiver;
import com.bradator.global.net.ImageFile;
import com.bradator.global.net.NetAPI;
import com.bradator.global.net.Request;
import com.bradator.global.net.RequestGet;
import com.bradator.global.net.RequestImage;
import com.bradator.global.net.RequestPartImage;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.StringUtil;

public class WebImageView extends AppCompatImageView {
	private static final String		TAG			= "WebImageView";
	/** 加载图片 需要的 上下文 */
	protected Context			context			= null;
	/** 请求的地址 */
	protected String			url				= "";

	protected boolean			animated;
	protected boolean			cached;
	protected Notifier			notifier;
	protected boolean			logo;
	protected int				animResId;
	/** 缺省图 */
	private int					defaultImageId;
	private String themeDefaultImageStr;
	/** 请求的高度 */
	private int					reqH			= 0;
	/** 请求的宽度 */
	private int					reqW			= 0;

	protected String			phoneNum		= "";
	protected String			contactId		= "";
	protected int				numericId      = 0;

	private ContactProfile		contactProfile	= null;

	/** 对图片进行处理的接口 */
	public BitmapConverter		converter		= null;

	/** 判断图片加载成功没有 */
	protected boolean			loaded			= false;

	protected boolean			background;

	private RequestGet			request			= null;

	/** 是否需要显示头像上的覆盖图 */
	protected boolean			overlay;
	protected int				overlayResId;

	/**
	 * Bound to the looper of the thread that builds the view. A message with what 1 carries a
	 * RequestImage and one with what 2 a RequestPartImage. Both branches check the URL again
	 * because url may have changed between posting and delivery, and a stale picture must not
	 * replace the current one.
	 */
	Handler						handler			= new Handler() {
													@Override
													public void handleMessage(Message msg) {
														if (msg.what == 1) {
															RequestImage f = (RequestImage) msg.obj;
															if (!StringUtil.isEmpty(f.getURL())) {
																if (f.getURL().equals(url)) {
																	if (overlay) {
																		// overlayBitmap returns null when the badge cannot
																		// be decoded, and applyBitmap then shows nothing and
																		// leaves the notifier pending.
																		Bitmap ovPic = overlayBitmap(f.getBitmap(), overlayResId);
																		showBitmap(ovPic, f.getURL(), true);
																	} else {
																		Bitmap bitmap = f.getBitmap();
																		showBitmap(bitmap, f.getURL(), true);
																	}
																}
															}
														} else if (msg.what == 2) {
															RequestPartImage f = (RequestPartImage) msg.obj;
															if (!StringUtil.isEmpty(f.getURL())) {
																if (f.getURL().equals(url)) {
																	if (overlay) {
																		Bitmap ovPic = overlayBitmap(f.getBitmap(), overlayResId);
																		showBitmap(ovPic, f.getURL(), true);
																	} else {
																		showBitmap(f.getBitmap(), f.getURL(), true);
																	}
																}
															}
														}
														super.handleMessage(msg);
													}
												};

	// 获取了一些配置，建立context对象；
	public WebImageView(Context context) {
		super(context);
		this.context = context;
		// A view built in code starts with no background mode, no forced animation and no default
		// image, and uses the platform fade-in animation.
		background = false;
		animated = false;

		cached = false;

		defaultImageId = 0;

		animResId = android.R.anim.fade_in;
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Indexes into the CacheWebView styleable: 0 is animated, 1 is cached, 2 is background, 4
		// is the animation resource and 5 is the default image.
		background = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(2, false);
		animated = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(0, false);
		cached = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(1, false);

		defaultImageId = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getResourceId(5, 0);

		animResId = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getResourceId(4, 0);

		// A missing or zero animation attribute falls back to the platform fade-in, so
		// setImageAndAnimation always has an animation to play.
		if (animResId <= 0) {
			animResId = android.R.anim.fade_in;
		}
	}

	/** 通过xml文件加载出来 上下文，图片参数 */
	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

		background = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(2, false);
		animated = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(0, false);
		cached = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getBoolean(1, false);

		defaultImageId = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getResourceId(5, 0);

		animResId = context.obtainStyledAttributes(attrs, R.styleable.CacheWebView).getResourceId(4, 0);

		if (animResId <= 0) {
			animResId = android.R.anim.fade_in;
		}
	}

	/** 设置请求的尺寸 */
	public void setRequestSize(int h, int w) {
		reqH = h;
		reqW = w;
	}

	/** 是否为LOGO图片 */
	public boolean isLogo() {
		return logo;
	}

	public void setLOGO(boolean logo) {
		this.logo = logo;
	}

	/**
	 * 设置缺省图
	 * 
	 * @param defaultImageId
	 */
	public void setDefaultImageId(int defaultImageId) {
		this.defaultImageId = defaultImageId;
	}

	/**
	 * 设置主题默认图片路径
	 */
	public void setThemeDefaultImageStr(String themeDefaultImageStr) {
		this.themeDefaultImageStr = themeDefaultImageStr;
	}

	/** 设置需要 对图片进行处理的接口 */
	public void setConverter(BitmapConverter converter) {
		this.converter = converter;
	}

	/** 设置处理完后回掉接口 */
	public void setNotifier(Notifier notifier) {
		this.notifier = notifier;
	}

	/** 预设值清除 */
	public void reset() {
		// Clearing the receiver of the request in flight means its result is dropped instead of
		// being posted to the handler. Overlay, converter, logo and the display flags are not
		// cleared.
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		notifier = null;
		defaultImageId = 0;
		themeDefaultImageStr = null;
		// While url is null, handler and receiver URL checks fail, so late results are ignored.
		url = null;
		phoneNum = null;
		contactId = null;
		numericId = 0;
		contactProfile = null;
		loaded = false;
	}

	/** 请求一条地址 */
	public void setURL(String url) {
		if (url == null) {
			return;
		}
		// Spaces are percent-encoded, so "a b.png" becomes "a%20b.png". The encoded form is stored
		// as url, and later results are compared against it. phoneNum and contactId keep their
		// earlier values, so loadImage may still take the contact path.
		String t = url.replaceAll(" ", "%20");
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		this.url = t;
		loadImage(t);
	}

	/** 请求 */
	public void setUrlAndPhone(String url, String phone) {
		// Unlike setURL, this does not encode spaces.
		if (url == null) {
			return;
		}
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		this.url = url;
		this.phoneNum = phone;
		loadImage(this.url);
	}

	/** 请求 */
	public void setUrlPhoneAndContact(String url, String phone, String contact) {
		// No null check here. A null url with a phone or contact id still starts the contact
		// lookup.
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		this.url = url;
		this.phoneNum = phone;
		this.contactId = contact;
		loadImage(this.url);
	}

	public void setUrlContactAndProfile(String url, String phone, String contact, ContactProfile cp) {
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		this.url = url;
		this.phoneNum = phone;
		this.contactId = contact;
		this.contactProfile = cp;
		loadImage(this.url);
	}

	public void setPartUrl(String url) {
		// Uses the forced file path and RequestPartImage, and results arrive as handler message 2.
		if (request != null) {
			request.setIResultReceiver(null);
			request = null;
		}
		this.url = url;
		loadPartImage(this.url);
	}

	public String getUrl() {
		return url;
	}

	/**
	 * 有联系人信息时先读取联系人头像，否则从本地文件加载，没有就请求图片
	 * 
	 * @param imgUrl
	 */
	protected void loadImage(final String imgUrl) {
		
		// numericId is only rewritten when contactId has text.
		if(!StringUtil.isEmpty(this.contactId)){
			this.numericId = NumberParser.parseInt(this.contactId);
		}
		synchronized (this) {
			// Any contact identifier sends the load to the background contact lookup. Otherwise it
			// goes to the file cache and then the network.
			if ((numericId > 0) || (!StringUtil.isEmpty(phoneNum)) || (!StringUtil.isEmpty(contactId))) {
				// Builds a new profile from contactProfile and fills the gaps. The image URL is
				// always set to url. The phone number is set only when no display name exists, the
				// contact id only when it is empty, and the photo id only when it is not positive.
				ContactProfile cp = new ContactProfile(contactProfile);
				cp.setImageUrl(this.url);
				if (StringUtil.isEmpty(DataUtil.getDisplayName(cp))) {
					cp.setPhoneNumber(phoneNum);
				}
				if (StringUtil.isEmpty(cp.getContactId())) {
					cp.setContactId(contactId);
				}
				if(cp.getPhotoId() <= 0){
					cp.setPhotoId(this.numericId);
				}
				// doInBackground runs on a worker thread. onPostExecute runs on the UI thread,
				// where the view may be touched.
				new ProfileLoadTask().execute(cp);
			} else {
				loadImageFile(imgUrl);
			}
		}
	}

	protected void loadPartImage(final String url) {
		synchronized (this) {
			loadImageFileForced(url);
		}
	}

	/**
	 * 经过转换接口处理后显示图片，并通知回调
	 */
	protected Bitmap applyBitmap(Bitmap bitmap, boolean animate) {
		Bitmap result = null;
		if (bitmap == null) {
			return null;
		}
		// The original is recycled after conversion, so a converter must return a new bitmap and
		// not the one it was given.
		if (converter != null) {
			result = converter.convert(bitmap);
			bitmap.recycle();
		} else {
			result = bitmap;
		}
		// A false animate still animates when the animated attribute is set, because setImage
		// checks that flag.
		if (animate) {
			this.setImageAndAnimation(result);
		} else {
			this.setImage(result);
		}
		// The notifier fires once and is then dropped. A new load needs setNotifier again.
		if (null != notifier) {
			notifier.onFinished(true);
			notifier = null;
		}
		return result;
	}

	/**
	 * 显示图片
	 */
	protected void showBitmap(Bitmap ori, final String bitmapKey, boolean animate) {
		// Delegates to applyBitmap and drops the returned bitmap.
		applyBitmap(ori, animate);
	}

	/**
	 * 显示图片
	 * 
	 * @param ori
	 *            原始图片
	 * @param bitmapKey
	 *            用于分辨图片的key
	 * @param animate
	 *            是否播放动画
	 */
	protected void showBitmapWithKey(Bitmap ori, final String bitmapKey, String showKey, boolean animate) {
		applyBitmap(ori, animate);
	}

	/**
	 * 请求网络图片
	 * 
	 * @param url
	 *            图片下载地址
	 * @param retTms
	 *            重试次数
	 */
	private void requestImage(final String url, final int retTms) {
		// Nothing is sent, and no failure callback runs, unless the application context is
		// WhoWhoAPP, its NetAPI exists and url has text.
		if (this.context != null && this.context.getApplicationContext() instanceof WhoWhoAPP) {
			WhoWhoAPP cc = (WhoWhoAPP) this.context.getApplicationContext();
			NetAPI api = cc.getNetApi();
			if (api != null && (!StringUtil.isEmpty(url))) {
				// Stored in request so that the next setter or reset can detach its receiver.
				request = new RequestImage(url, this.context, this.logo);
				request.setIResultReceiver(new IResultReceiver() {
					@Override
					public void onReceiveResult(Request f, boolean success) {
						if (success) {
							// A success for a URL that is no longer current is dropped without
							// notifying anyone.
							if ((!StringUtil.isEmpty(f.getURL())) && f.getURL().equals(WebImageView.this.url)) {
								loaded = true;
								Message m = handler.obtainMessage();
								m.what = 1;
								m.obj = f;
								((RequestImage) f).setIResultReceiver(null);
								handler.sendMessage(m);
							}
						} else {
							// With retTms 3, one call makes up to four attempts. Each retry builds
							// a new request and replaces the field. Only the last failure reaches
							// onImageLoadFailed.
							if (retTms > 0) {
								requestImage(url, retTms - 1);
							}else{
								WebImageView.this.onImageLoadFailed(f.getURL());
							}
						}
					}
				});
				api.sendRequest(request);
			}
		}
	}

	/**
	 * Mirrors requestImage, but builds RequestPartImage without the logo flag and posts message 2.
	 */
	private void requestPartImage(final String url, final int retTms) {
		if (this.context != null && this.context.getApplicationContext() instanceof WhoWhoAPP) {
			WhoWhoAPP cc = (WhoWhoAPP) this.context.getApplicationContext();
			NetAPI api = cc.getNetApi();
			if (api != null && (!StringUtil.isEmpty(url))) {
				request = new RequestPartImage(url, this.context);
				request.setIResultReceiver(new IResultReceiver() {
					@Override
					public void onReceiveResult(Request f, boolean success) {
						if (success) {
							if ((!StringUtil.isEmpty(f.getURL())) && f.getURL().equals(WebImageView.this.url)) {
								loaded = true;
								Message m = handler.obtainMessage();
								m.what = 2;
								m.obj = f;
								((RequestPartImage) f).setIResultReceiver(null);
								handler.sendMessage(m);
							}
						} else {
							if (retTms > 0) {
								requestPartImage(url, retTms - 1);
							}else{
								WebImageView.this.onImageLoadFailed(f.getURL());
							}
						}
					}
				});
				api.sendRequest(request);
			}
		}
	}

	/**
	 * 图片请求失败，重试3次失败后调用，默认啥都不干，可供子类重写实现
	 * 
	 * @param url
	 */
	protected void onImageLoadFailed(String url) {

	}

	/** 设置需不需要叠加图 */
	public void setOverlayResource(int resID) {
		// Turns the overlay on for every later display path until setmOverlay(false).
		this.overlay = true;
		this.overlayResId = resID;
	}

	/** 在图片中央叠加覆盖图 */
	public Bitmap overlayBitmap(Bitmap resource, int resId) {
		if (resource == null) {
			return null;
		}
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Decodes the badge from resources on each call.
			Bitmap resBp = BitmapFactory.decodeResource(this.context.getResources(), resId, o);
			if (null == resBp) {
				return null;
			}
			// Centres the badge. For example, a 100x100 picture and a 40x40 badge give left = top
			// = 30. A badge larger than the picture gets negative offsets and is clipped at the
			// edges.
			int left = (resource.getWidth() - resBp.getWidth()) / 2;
			int top = (resource.getHeight() - resBp.getHeight()) / 2;
			// Draws onto a new ARGB_8888 copy, so the source bitmap is never painted on. It is
			// also not recycled here.
			bitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(resource, 0, 0, null);
			canvas.drawBitmap(resBp, left, top, null);
			resBp.recycle();
			return bitmap;
		} catch (Exception exp) {
			LogUtil.info(TAG, " Exception::" + exp.getMessage());

		} catch (OutOfMemoryError err) {
			LogUtil.info(TAG, " OutOfMemoryError::" + err.getMessage());
		}
		// After an exception or out-of-memory error this returns whatever was built so far. That
		// is null if the failure came before the copy was allocated.
		return bitmap;
	}

	/** 是否显示成功 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * 设置图片，可以被重写
	 */
	protected void setImage(Bitmap bp) {
		// The animated attribute takes priority, so an animated view animates even when the caller
		// asked for no animation. The background flag is still honoured inside
		// setImageAndAnimation.
		if (animated) {
			this.setImageAndAnimation(bp);
		} else if (this.background) {
			this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bp));
		} else {
			this.setImageBitmap(bp);
		}
	}

	/**
	 * 设置图片和动画
	 * 
	 * @param bitmap
	 */
	protected void setImageAndAnimation(Bitmap bitmap) {
		if (this.background) {
			this.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
		} else {
			this.setImageBitmap(bitmap);
		}
		// Animation of the displayBitmap
		if (animResId > 0) {
			Animation animation = AnimationUtils.loadAnimation(context, animResId);
			this.startAnimation(animation);
		}
	}

	/** get the URL for this image view */
	public String getImageURL() {
		return url;
	}

	/** set URL for this image */
	public void setImageURL(String imageURL) {
		// Changes url without loading anything. Results for the old URL will then fail the
		// handler's check.
		this.url = imageURL;
	}

	public String getmPhoneNum() {
		return phoneNum;
	}

	public void setmPhoneNum(String mPhoneNum) {
		this.phoneNum = mPhoneNum;
	}

	public String getContact_id() {
		return contactId;
	}

	public void setContact_id(String contact_id) {
		this.contactId = contact_id;
	}

	public boolean isOverlay() {
		return overlay;
	}

	public void setmOverlay(boolean mOverlay) {
		this.overlay = mOverlay;
	}

	public int getResId() {
		return overlayResId;
	}

	public void setResId(int resId) {
		this.overlayResId = resId;
	}

	/** get the requested height for the bitmap */
	public int getReqH() {
		return reqH;
	}

	/** set the requested height for the bitmap */
	public void setReqH(int reqH) {
		this.reqH = reqH;
	}

	/** get the requested width for the bitmap */
	public int getReqW() {
		return reqW;
	}

	/** set the requested width for the bitmap */
	public void setReqW(int reqW) {
		this.reqW = reqW;
	}

	public ContactProfile getCp() {
		return contactProfile;
	}

	public void setCp(ContactProfile cp) {
		this.contactProfile = cp;
	}

	/**
	 * Interface definition for a callback to be invoked when cache image are load/error.
	 */
	public interface Notifier {
		public void onFinished(boolean success);
	}

	/**
	 * Interface definition for a callback to convert a Bitmap.
	 */
	public interface BitmapConverter {
		Bitmap convert(Bitmap original);
	}

	/**
	 * 加载得到的数据
	 * 
	 * @param result
	 */
	protected void showResult(LoadResult result) {
		// Used when no contact photo was found. It tries the cached file for the profile's image
		// URL, then the network with three retries.
		ContactProfile cp = result.profile;
		if (null != cp && !StringUtil.isEmpty(cp.getImageUrl())) {
			ImageFile f = new ImageFile(cp.getImageUrl(), context);
			if (f.exist()) {
				if (overlay) {
					Bitmap ovPic = overlayBitmap(f.getBitmap(), overlayResId);
					showBitmap(ovPic, cp.getImageUrl(), false);
				} else {
					showBitmap(f.getBitmap(), cp.getImageUrl(), false);
				}
				loaded = true;
			} else {
				requestImage(cp.getImageUrl(), 3);
			}
		}
	}

	/**
	 * 从本地加载图片
	 * 
	 * @param url
	 */
	protected void loadImageFile(String url) {
		// An empty URL does nothing: no display and no notifier.
		if (!StringUtil.isEmpty(url)) {
			// A cached file is shown at once without animation, and loaded is set.
			ImageFile f = new ImageFile(url, context, logo);
			if (f.exist()) {
				if (overlay) {
					Bitmap ovPic = overlayBitmap(f.getBitmap(), overlayResId);
					showBitmap(ovPic, url, false);
				} else {
					showBitmap(f.getBitmap(), url, false);
				}
				loaded = true;
			} else {
				requestImage(url, 3);
			}
		}
	}

	/**
	 * 从本地加载图片
	 * 
	 * @param url
	 */
	protected void loadImageFileForced(String url) {
		if (!StringUtil.isEmpty(url)) {
			// Passes true where loadImageFile passes logo, and shows the cached file with
			// animation.
			ImageFile f = new ImageFile(url, context, true);
			if (f.exist()) {
				if (overlay) {
					Bitmap ovPic = overlayBitmap(f.getBitmap(), overlayResId);
					showBitmap(ovPic, url, true);
				} else {
					showBitmap(f.getBitmap(), url, true);
				}
				loaded = true;
			} else {
				requestPartImage(url, 3);
			}
		}
	}

	/** 设置成背景图 */
	public void setBG(boolean bg) {
		background = bg;
	}

	/**
	 * 从本地加载图片
	 * 
	 * @param url
	 */
	public Bitmap loadBitmapFile(String url) {
		// Only reads the local file. It never displays, never requests from the network, and
		// returns null when the file is absent.
		ImageFile f = new ImageFile(url, context, logo);
		if (f.exist()) {
			return f.getBitmap();
		}
		return null;
	}

	/** 图片加载失败的回调，子类可重写 */
	protected void onImageLoadFailedDefault() {
	}

	/**
	 * Pairs the contact photo found in the background, which may be null, with the profile it was
	 * looked up for.
	 */
	public class LoadResult {
		/** 通过联系人加载出来的图片 */
		public Bitmap		bitmap	= null;
		/** 图片路径 */
		public String		path	= "";
		/** 联系人对象 */
		public ContactProfile	profile	= null;

		public LoadResult(Bitmap b, ContactProfile p) {
			bitmap = b;
			profile = p;
		}
	}

	/**
	 * Holds the profile being decoded in current, which decodeProfile sets from its first
	 * argument.
	 */
	public class ProfileLoadTask extends AsyncTask<ContactProfile, Integer, LoadResult> {
		ContactProfile current;

		@Override
		protected LoadResult doInBackground(ContactProfile... params) {
			return decodeProfile(params);
		}

		@Override
		protected void onPostExecute(LoadResult result) {
			applyResult(result);
		}

		/**
		 * 读取联系人头像
		 */
		protected LoadResult decodeProfile(ContactProfile... profiles) {
			ContactProfile cp = null;
			Bitmap bitmap = null;
			int numericId = 0;
			String url = "";
			String phoneNum = "";
			// Requires at least one argument. An empty call would throw here, outside the try.
			current = profiles[0];
			try {
				if(current != null){
					if (!StringUtil.isEmpty(current.getContactId())) {
						numericId = NumberParser.parseInt(current.getContactId());
					}
					url = current.getImageUrl();
					phoneNum = DataUtil.getDisplayName(current);
				}
				// A positive contact id reads that contact's photo directly. Otherwise the display
				// name is used as a phone number to look up a contact id that has a photo.
				if (numericId > 0) {
					bitmap = AddressUtil.getContactPhoto(context, numericId, false);
				}else if (!StringUtil.isEmpty(phoneNum)) {
					numericId = (int)AddressUtil.getContactIdWithPhoto(context, phoneNum);
					bitmap = AddressUtil.getContactPhoto(context, numericId, false);
				}
			} catch (Exception ex) {

			}
			if(current != null){
				cp = current;
			}else{
				// With no input profile, the locals are still at their start values, so the new
				// profile has id "0" and an empty URL. applyResult then goes to the default-image
				// branch.
				cp = new ContactProfile();
				cp.setContactId(String.valueOf(numericId));
				cp.setPhoneNumber(phoneNum);
				cp.setImageUrl(url);
				cp.setPhotoId(numericId);
			}
			return new LoadResult(bitmap, cp);
		}

		protected void applyResult(LoadResult result) {
			Bitmap bmp = result.bitmap;
			ContactProfile cp = result.profile;
			if (null == cp) {
				return;
			}
			if (null != bmp) {
				// The photo is shown only if the profile's contact id still equals the view's
				// contactId, so a view reassigned meanwhile ignores the old photo.
				if (cp.getContactId().equals(WebImageView.this.contactId)) {
					showBitmapWithKey(bmp, cp.getContactId(), DataUtil.getDisplayName(cp), false);
					WebImageView.this.loaded = true;
				}
			} else {
				if (null != cp && !StringUtil.isEmpty(cp.getImageUrl())) {
					showResult(result);
				} else {
					// The theme image is used only when nothing has loaded yet and a theme string
					// is set.
					if (!WebImageView.this.loaded && themeDefaultImageStr != null && context != null) {
						if (WebImageView.this.background) {
							if(!ThemeDrawableLoader.getInstance().loadImageWithCallback(context, WebImageView.this, themeDefaultImageStr, new DrawableListener(){
									@Override
									public void onDrawableLoaded(Drawable drawable) {
										// Checked again inside the callback because the drawable
										// may arrive after reset or after a real image loaded.
										// Both of those make the check fail.
										if (!WebImageView.this.loaded && themeDefaultImageStr != null) {
											setBackgroundDrawable(drawable);
										}
									}
								}) ){
								// When the loader returns false, the resource default is used
								// instead.
								if (defaultImageId > 0) {
									setBackgroundResource(defaultImageId);
								}
							}
						} else {
							if(!ThemeDrawableLoader
									.getInstance().loadImageWithCallback(context, WebImageView.this, themeDefaultImageStr , new DrawableListener() {
										@Override
										public void onDrawableLoaded(Drawable drawable) {
											if (!WebImageView.this.loaded && themeDefaultImageStr != null) {
												setImageDrawable(drawable);
											}
										}
									})){
								if (defaultImageId > 0) {
									setImageResource(defaultImageId);
								}
							}
						}
						// Reports failure once the default has been requested, even though the
						// theme drawable may still be loading.
						if (notifier != null) {
							notifier.onFinished(false);
							notifier = null;
						}
					} else if (defaultImageId > 0) {
						if (WebImageView.this.background) {
							setBackgroundResource(defaultImageId);
						} else {
							setImageResource(defaultImageId);
						}
						if (null != notifier) {
							notifier.onFinished(false);
							notifier = null;
						}
					}
				}
			}
		}
	}
}
