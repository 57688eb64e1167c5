/*
 * Wraps one banner entry from a server response and turns a click or touch release into an action
 * chosen by its link action flag: open the theme download screen, launch an installed app or open
 * its link, open the in-app web view, or open a URL. Listeners are returned only for banner types
 * ROL, FML and SNS, and null for other types. Touches also pause the bound fragment's flicking on
 * press and resume it on release, or 2 seconds after a cancel. After each click or release an
 * optional handler receives message 0. Parceling keeps the four strings and bottom only.
 */
package com.bradator.global.atv.more;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.atv.theme.AtvDownloadTheme;
import com.bradator.global.fragment.util.PhotoBannerFragment;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.lib.model.ResBanner;

public class WhoWhoBanner implements Parcelable {
	private final String logTag = "WhoWhoBanner";
	/**
	 * A GWA link acts only when its URL equals this exact string; any other GWA URL is just
	 * logged.
	 */
	private final String downloadThemeName = "AtvDownloadTheme";

	/**
	 * ROL, FML and SNS are compared with bannerType, while GWA, WBB, WBV and DEP are compared with
	 * linkActionFlag.
	 */
	public static final String TYPE_ROL = "ROL";
	public static final String TYPE_FML = "FML";
	public static final String TYPE_SNS = "SNS";
	public static final String TYPE_WBB = "WBB";
	public static final String TYPE_WBV = "WBV";
	public static final String TYPE_GWA = "GWA";
	public static final String TYPE_DEP = "DEP";

	private String bannerType;
	private String linkActionFlag;
	private String linkUrl;
	private String imageUrl;

	/**
	 * Sent to the web view as the SET_BOTTOM extra and carried through the parcel; it stays 0
	 * unless setBottom is called.
	 */
	private int bottom;

	private Context context;

	// Notified once a banner action has been performed
	private Handler handler;

	/**
	 * Created on the first ACTION_CANCEL, bound to the looper of the thread handling the touch,
	 * and reused after that.
	 */
	private Handler delayHandler;
	/**
	 * Set only through bindListener, so touches before binding leave flicking alone.
	 */
	private PhotoBannerFragment listener = null;

	public View.OnClickListener getClickListener() {
		// Only ROL, FML and SNS banners react to clicks
		String band = getBannerType();
		// A switch on a String throws NullPointerException if the type is null; unmatched types
		// fall through and the view gets no click listener.
		switch (band) {
			case TYPE_ROL:
			case TYPE_FML:
			case TYPE_SNS:
				return clickListener;
		}
		return null;
	}


	/**
	 * Keeps the context for starting activities and copies the four strings from the response
	 * entry; bottom starts at 0.
	 */
	public WhoWhoBanner(Context context, ResBanner.BannerInfo banner) {
		this.context = context;
		this.bannerType = banner.bannerType;
		this.linkActionFlag = banner.linkActionFlag;
		this.linkUrl = banner.linkUrl;
		this.imageUrl = banner.imageUrl;
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A flag matching none of the four cases starts nothing, yet the handler below is
			// still notified.
			switch (linkActionFlag) {
				case TYPE_GWA:
					LogUtil.info("WhoWhoBanner_hs", "url : " + getLinkUrl());
					try {
						if(downloadThemeName.equals(getLinkUrl())){
							context.startActivity(new Intent(context, AtvDownloadTheme.class));
						}
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					break;
				case TYPE_WBB:
					// Package name is taken from the id= parameter of the link
					String packageName;

					String[] tempStrs = getLinkUrl().split("id=");

					if (tempStrs.length > 1) {
						packageName = tempStrs[1].split("&")[0];
					} else {
						packageName = "";
					}

					// An installed app with no launcher entry of its own (a TV-only app, say) has no
					// launch intent, so its link opens as for an app that is not installed.
					Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
					if (CommonUtil.isPackageInstalled(context, packageName) && launchIntent != null) {
						context.startActivity(launchIntent);
					} else {
						ActionUtil.openUrl(context, getLinkUrl());
					}
					break;
				case TYPE_WBV:
					Intent intent = new Intent(context, AtvWebview.class);

					intent.putExtra("URL", getLinkUrl());
					intent.putExtra("SET_BOTTOM", bottom);
					// NEW_TASK allows starting from a non-activity context, and CLEAR_TOP with
					// SINGLE_TOP brings back a web view already in the task, clearing activities
					// above it, instead of stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					context.startActivity(intent);
					break;
				case TYPE_DEP:
					ActionUtil.openUrl(context, getLinkUrl());
					break;
			}

			// Sent after every click whichever case ran, so the owner hears of it even when
			// nothing was opened.
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * May be set or replaced at any time; null stops the notifications.
	 */
	public void setHandler(Handler messageHandler) {
		handler = messageHandler;
	}

	/**
	 * Stores the fragment before fetching the listener, so the fragment is kept even for banner
	 * types that get a null listener.
	 */
	public View.OnTouchListener bindListener(PhotoBannerFragment listener) {
		this.listener = listener;
		return getTouchListener();
	}


	public View.OnTouchListener getTouchListener() {
		switch (bannerType) {
			case TYPE_ROL:
			case TYPE_FML:
			case TYPE_SNS:
				return touchListener;
		}
		return null;
	}

	// Restarts the banner flicking after a cancelled touch
	private Runnable dismissRunnable = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.startFlick();
			}
		}
	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// A press only pauses flicking; the action waits for ACTION_UP, so a cancelled press
			// performs nothing.
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				if (listener != null) {
					listener.pauseFlick();
				}
			} else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
				if(delayHandler == null){
					LogUtil.error(logTag, "initHandler is Null ");
					delayHandler = new Handler();
				}
				// Removing pending callbacks first makes repeated cancels restart the 2000 ms
				// delay instead of queueing several restarts.
				delayHandler.removeCallbacks(dismissRunnable);
				delayHandler.postDelayed(dismissRunnable, 2000);
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				if (listener != null) {
					listener.startFlick();
				}

				// Repeats the click listener's dispatch because this listener consumes every touch
				// event, so the view's own click handling never runs when both are attached.
				switch (linkActionFlag) {
					case TYPE_GWA:
						LogUtil.info("WhoWhoBanner_hs", "url : " + getLinkUrl());
						try {
							if(getLinkUrl().equals(downloadThemeName)){
								context.startActivity(new Intent(context, AtvDownloadTheme.class));
							}
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						break;
					case TYPE_WBB:
						// Package name is taken from the id= parameter of the link
						String packageName;

						String[] tempStrs = getLinkUrl().split("id=");

						if (tempStrs.length > 1) {
							packageName = tempStrs[1].split("&")[0];
						} else {
							packageName = "";
						}

						Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
						if (CommonUtil.isPackageInstalled(context, packageName) && launchIntent != null) {
							context.startActivity(launchIntent);
						} else {
							ActionUtil.openUrl(context, getLinkUrl());
						}
						break;
					case TYPE_WBV:
						Intent intent = new Intent(context, AtvWebview.class);

						intent.putExtra("URL", getLinkUrl());
						intent.putExtra("SET_BOTTOM", bottom);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);

						break;
					case TYPE_DEP:
						ActionUtil.openUrl(context, getLinkUrl());
						break;
				}

				if (handler != null) {
					handler.sendEmptyMessage(0);
				}
			}
			// Returning true for all events, moves included, keeps the view's onTouchEvent and so
			// its OnClickListener from firing.
			return true;
		}
	};

	public int getBottom() {
		return bottom;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public String getBannerType() {
		return bannerType;
	}

	public String getLinkActionFlag() {
		return linkActionFlag;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Reads in the order writeToParcel writes: four strings, then bottom; context, both handlers
	 * and the fragment stay null on a banner read back this way.
	 */
	protected WhoWhoBanner(Parcel in) {
		this.bannerType = in.readString();
		this.linkActionFlag = in.readString();
		this.linkUrl = in.readString();
		this.imageUrl = in.readString();
		this.bottom = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the parcel constructor; changing one side alone shifts every field
		// read back.
		dest.writeString(this.bannerType);
		dest.writeString(this.linkActionFlag);
		dest.writeString(this.linkUrl);
		dest.writeString(this.imageUrl);
		dest.writeInt(this.bottom);
	}

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

	/**
	 * Parcelable requires this field named CREATOR to rebuild banners, and arrays of them, from a
	 * parcel.
	 */
	public static final Creator<WhoWhoBanner> CREATOR = new Creator<WhoWhoBanner>() {
		@Override
		public WhoWhoBanner createFromParcel(Parcel source) {
			return new WhoWhoBanner(source);
		}

		@Override
		public WhoWhoBanner[] newArray(int size) {
			return new WhoWhoBanner[size];
		}
	};
}
