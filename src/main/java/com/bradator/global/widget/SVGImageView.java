/*
 * Puts an icon image with an optional caption and a progress spinner inside a FrameLayout, and
 * forwards image loading to the icon view. The constructors only read styled attributes into
 * fields. onFinishInflate then inflates the child layout, finds the icon, text and progress views,
 * and applies those fields to them. Android calls onFinishInflate at the end of XML inflation.
 * Until it has run, iconView, textView and progressBar are null, so most public setters assume the
 * view came from XML.
 */
package com.bradator.global.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.friend.ContactProfile;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

public class SVGImageView extends FrameLayout {
	private static final String TAG = SVGImageView.class.getSimpleName();
	protected RoundedImageView iconView;
	protected TextView textView;
	protected ProgressBar progressBar;
	/**
	 * Layout that onFinishInflate inflates as the single child. It defaults to
	 * R.layout.layout_svg_icon_view when the attribute is absent.
	 */
	protected int iconLayoutId;
	protected int iconResId;
	protected String text;
	protected int textBottomPadding;
	protected int textColor;

	/**
	 * Holds a dp value: the pixel dimension is passed through ImageUtil.pxToDp here, and
	 * onFinishInflate applies it with COMPLEX_UNIT_DIP.
	 */
	protected int textSize;

	public SVGImageView(Context context) {
		super(context);
		initAttributes(context, null, 0, 0);
	}

	public SVGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0, 0);
	}

	public SVGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SVGImageView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Reads attributes by their position in R.styleable.SVGImageView and falls back to resource
	 * defaults for layout, padding, size and colour. The icon id stays 0 and the text stays null
	 * when they are not given, which onFinishInflate reads as "no icon" and "hide the caption".
	 */
	void initAttributes(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.SVGImageView, defStyleAttr, defStyleRes);
		iconLayoutId = array.getResourceId(0,
				R.layout.layout_svg_icon_view);
		iconResId = array.getResourceId(1, 0);
		text = array.getString(2);
		textBottomPadding = (int) array.getDimension(
				3, context
						.getResources().getDimension(
								R.dimen.svg_text_bottom_pading_recent_list));
		textSize = ImageUtil
				.pxToDp(context,
						(int) array.getDimension(
								5,
								context.getResources().getDimension(
										R.dimen.svg_text_size_recent_list)));

		textColor = array.getColor(4,
				context.getResources().getColor(R.color.svg_icon_color_default));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Context context = getContext();
		Resources.Theme theme = context.getTheme();
		// If the configured layout throws while inflating, the default layout is tried. If that
		// also fails, the error is reported and no child is added, so the findViewById calls below
		// return null.
		try {
			addView(LayoutInflater.from(getContext()).inflate(iconLayoutId,
					this, false));
		} catch (Exception ex) {
			try {
				addView(LayoutInflater.from(getContext()).inflate(
						R.layout.layout_svg_icon_view, this, false));
			} catch (Exception e) {
				LogUtil.reportCrash(ex);
			}
		}
		// Any layout used here must provide ivIcon as a RoundedImageView, plus tvText and
		// progress; otherwise the cast fails or later calls meet a null view.
		iconView = (RoundedImageView) findViewById(R.id.ivIcon);
		textView = (TextView) findViewById(R.id.tvText);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The icon is built as a VectorDrawableCompat with the context theme, so theme attributes
		// referenced inside the vector resolve.
		if (iconResId != 0) {
			VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(getResources(),
					iconResId, theme);
			iconView.setImageDrawable(iconDrawable);
		}
		// A caption given in XML forces the text view visible, and no caption hides it. This
		// overrides whatever visibility the inflated layout declared.
		if (text != null) {
			if (textView.getVisibility() != VISIBLE) {
				textView.setVisibility(VISIBLE);
			}
			textView.setText(text);
		} else {
			if (textView.getVisibility() == VISIBLE) {
				textView.setVisibility(GONE);
			}
		}
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		textView.setPadding(0, 0, 0, textBottomPadding);
	}

	public void setDrawableId(@DrawableRes int resId) {

		Context context = getContext();
		Resources.Theme theme = context.getTheme();
		// An id of 0 is ignored and the current image stays. On Lollipop and later the platform
		// loader inflates the resource with the theme; earlier versions go through
		// AppCompatResources.
		if (resId != 0) {
			Drawable draw = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				draw = ResourcesCompat.getDrawable(
						getResources(), resId, theme);
			} else {
				// 兼容性代码
				draw = AppCompatResources.getDrawable(context, resId);
			}
			iconView.setImageDrawable(draw);

		}
	}

	public void setImageResource(@DrawableRes int resId) {
		setDrawableId(resId);
	}

	public void setImageDrawable(@Nullable Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setImageBitmap(Bitmap bitmap) {
		iconView.setImage(bitmap);
	}

	public void setURL(String url) {
		iconView.setURL(url);
	}

	public void setUrlWithKey(String key, String url) {
		iconView.setURL(url);
	}
	
	/**
	 * page ad eg
	 * 
	 * @param url
	 * @param phoneNumber
	 * @param serverUrl
	 */
	public void setUrlWithParams(String url, String phoneNumber,
			String serverUrl) {
		iconView.setUrlPhoneAndContact(url, phoneNumber, serverUrl);
	}

	public void setAdURL(String url) {
		// The notifier is registered before setURL so it is in place when loading starts. It hides
		// the caption whether the load succeeded or not.
		iconView.setNotifier(new WebImageView.Notifier() {
			@Override
			public void onFinished(boolean bSuccess) {
				if (SVGImageView.this.textView != null)
					SVGImageView.this.textView.setVisibility(View.GONE);
			}
		});
		iconView.setURL(url);
	}

	public void setUrlForContact(String url, String avatar,
			String defaultAvatarId, ContactProfile cp) {
		iconView.setUrlContactAndProfile(url, avatar, defaultAvatarId, cp);
	}

	public void setPartUrl(String url) {
		iconView.setPartUrl(url);
	}

	public void setLOGO(boolean bLOGO) {
		iconView.setLOGO(bLOGO);
	}

	public void clearContent() {
		if (textView != null) {
			textView.setText(null);
		}
		iconView.reset();
	}

	public void resetImage() {
		iconView.reset();
	}

	/**
	 * set default drawable Id
	 * 
	 * @param resId
	 */
	public void setDefaultImageId(int resId) {
		iconView.setDefaultImageId(resId);
	}

	/**
	 * set default drawable from a theme attribute path
	 * 
	 * @param str
	 *            attr path
	 */
	public void setThemeDefaultImageStr(String str) {
		iconView.setThemeDefaultImageStr(str);
	}

	public void setRoundedCornerPixels(int pixels) {
		iconView.setRoundedCornerPixels(pixels);
	}

	public void setText(String s) {
		// Null or empty text hides the caption rather than showing an empty line. Any other text
		// makes it visible.
		if (StringUtil.isEmpty(s)) {
			textView.setVisibility(GONE);
		} else {
			textView.setVisibility(VISIBLE);
			textView.setText(s);
		}
	}

	// set text Color
	public void setTextColor(int color) {
		textView.setTextColor(color);
	}

	public void setTextColorId(int colorId) {
		Context context = getContext();
		Resources.Theme theme = context.getTheme();

		// The theme-aware getColor overload exists only from Marshmallow on. Older versions use
		// the overload without a theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setTextColor(getResources()
					.getColor(colorId, theme));
		} else {
			textView.setTextColor(getResources()
					.getColor(colorId));
		}
	}

	/* loading progress show or hide */
	public void setProgressVisibility(int show) {
		// Expects View.VISIBLE, View.INVISIBLE or View.GONE.
		progressBar.setVisibility(show);
	}

	/* return iconview */
	public ImageView getIvIcon() {
		return iconView;
	}
}
