/*
 * Supplies tutorial pages to a ViewPager, each an inflated child view holding an image, a styled
 * title and body, and an optional warning line. The constructor fixes the page count from its SIM
 * flags. instantiateItem shows content by page position when dualSim is true, and otherwise always
 * shows the last of the five content entries. setupText reads parallel string-id arrays indexed by
 * content position, so the image, title and body arrays must stay the same length. Each page view
 * serves as its own key object, added to the pager on instantiation and removed on destroy.
 */
package com.bradator.global.atv.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.ViewUtil;

public class TutorialPagerAdapter extends PagerAdapter {
	private Context context = null;
	private int mode;
	private boolean dualSim = false;
	private boolean singleSim = false;
	/**
	 * Set once in the constructor: 5 when either line flag is true, else 4 when useMultiUsim is
	 * true, else 1; useMultiUsim true with both line flags false gives 4 pages.
	 */
	private final int pageCount;
	
	public TutorialPagerAdapter(Context context, int mode, boolean useMultiUsim, boolean hasMultiUsimLine, boolean hasSingleUsimLine) {
		this.context = context;
		this.mode = mode;
		this.dualSim = useMultiUsim;
		this.singleSim= hasMultiUsimLine;
		if(hasMultiUsimLine || hasSingleUsimLine) {
			// Field initializers run before the constructor body wherever they appear in the
			// source, so tutorialImages is already filled here and its length is 5.
			pageCount = tutorialImages.length;
		} else {
			if(useMultiUsim) {
				pageCount = 4;
			} else {
				pageCount = 1;
			}
		}
	}

	private final int[] tutorialImages = {
			R.drawable.call_mode_tutorial_01,
			R.drawable.call_mode_tutorial_02,
			R.drawable.call_mode_tutorial_03,
			R.drawable.call_mode_tutorial_04, 
			R.drawable.call_mode_tutorial_05
		};
	
	private final int[] tutorialImagesAlt = {
			R.drawable.call_mode_tutorial_g_01,
			R.drawable.call_mode_tutorial_g_02,
			R.drawable.call_mode_tutorial_g_03,
			R.drawable.call_mode_tutorial_g_04,
			R.drawable.call_mode_tutorial_g_05
		};
	
	private final int[] titleIds = {
			R.string.STR_tutorial_title_01,
			R.string.STR_tutorial_title_02,
			R.string.STR_tutorial_title_03,
			R.string.STR_tutorial_title_04,
			R.string.STR_tutorial_title_05
		};
	
	private final int[] bodyIds = {
			R.string.STR_tutorial_body_01,
			R.string.STR_tutorial_body_02,
			R.string.STR_tutorial_body_03,
			R.string.STR_tutorial_body_04,
			R.string.STR_tutorial_body_05
		};


	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = ViewUtil.inflate(context, R.layout.tutorial_viewpager_childview, null);

		// With dualSim, position indexes every array and stays at most 4 because pageCount is at
		// most 5. Without it every page shows content index 4 and the last image.
		if(dualSim) {
			setupText(	(TextView) v.findViewById(R.id.tvExplainTitle),
						(TextView) v.findViewById(R.id.tvExplainBody),
						(TextView) v.findViewById(R.id.tvWarning),
						position);
			((ImageView) v.findViewById(R.id.iv_tutorial)).setImageResource((CountryUtil.getInstance().isKorea()) ? tutorialImages[position] : tutorialImagesAlt[position]);
		} else {
			setupText(	(TextView) v.findViewById(R.id.tvExplainTitle),
					(TextView) v.findViewById(R.id.tvExplainBody),
					(TextView) v.findViewById(R.id.tvWarning),
					4);
			((ImageView) v.findViewById(R.id.iv_tutorial)).setImageResource((CountryUtil.getInstance().isKorea()) ? tutorialImages[tutorialImages.length - 1] : tutorialImagesAlt[tutorialImagesAlt.length - 1]);
		}
		((ViewPager)container).addView(v, 0);
		// Returning the view as the key lets isViewFromObject compare by identity and destroyItem
		// remove the object directly.
		return v;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * ViewPager Child 텍스트 설정
	 * @param tvTitle
	 * @param tvBody
	 * @param tvWarning
	 * @param position
	 */

	private void setupText(TextView tvTitle, TextView tvBody, TextView tvWarning, int position) {
		// position must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
		int titleId = titleIds[position];
		int bodyId = bodyIds[position];

		// Original text of Lines'
		String titleStr = context.getString(titleId);
		String bodyStr = context.getString(bodyId);

		// Span Text for Lines'
		SpannableStringBuilder sbb;
		// indexOf returns -1 when a highlight string is not inside its localized title or body,
		// and setSpan then throws, so each highlight resource must be a substring of its text in
		// every locale.
		if(position == 0) {
			String result = context.getResources().getString(R.string.STR_tutorial_title_01_highlight);
			sbb = new SpannableStringBuilder(titleStr);
			// AbsoluteSizeSpan takes pixels here, so dp values go through dpToPx to keep sizes
			// equal across densities.
			sbb.setSpan(new AbsoluteSizeSpan(ImageUtil.dpToPx(context, 24)), 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sbb.setSpan(new ForegroundColorSpan(Color.parseColor("#71e4e8")), titleStr.indexOf(result), titleStr.indexOf(result) + result.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			result = context.getResources().getString(R.string.STR_tutorial_body_01_highlight);
			SpannableStringBuilder sbb2 = new SpannableStringBuilder(bodyStr);
			sbb2.setSpan(new AbsoluteSizeSpan(ImageUtil.dpToPx(context, 14)), 0, bodyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sbb2.setSpan(new ForegroundColorSpan(Color.parseColor("#71e4e8")),bodyStr.indexOf(result), bodyStr.indexOf(result) + result.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The body phrase gets both the color and bold, while the title phrase only gets the
			// color.
			sbb2.setSpan(new StyleSpan(Typeface.BOLD), bodyStr.indexOf(result),bodyStr.indexOf(result) + result.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			tvTitle.append(sbb);
			tvBody.append(sbb2);
			
			tvBody.setPadding(0, ImageUtil.dpToPx(context, 12), 0, 0);
			
		} else if(position == 1 || position == 2 || position == 3 || position ==4 ) {
			// Positions 1 to 4 share one style: a 26 dp title, a 15 dp body, 8 dp top padding and
			// no highlighted phrase.
			sbb = new SpannableStringBuilder(titleStr);
			sbb.setSpan(new AbsoluteSizeSpan(ImageUtil.dpToPx(context, 26)), 0, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			SpannableStringBuilder sbb2 = new SpannableStringBuilder(bodyStr);
			sbb2.setSpan(new AbsoluteSizeSpan(ImageUtil.dpToPx(context, 15)), 0, bodyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			tvTitle.append(sbb);
			tvBody.append(sbb2);
			tvBody.setPadding(0, ImageUtil.dpToPx(context, 8), 0, 0);
		}
		
		
		// The warning line is hidden for positions 0 and 1, shows the warning text for 2 and 3 and
		// shows the no-use info text for 4.
		if( position == 0 || position == 1) {
			tvWarning.setVisibility(View.GONE);
		}
		
		if(position == 2 || position == 3)
		{
			String warningStr = context.getResources().getString(R.string.STR_tutorial_warning);
			tvWarning.setText(warningStr);
			tvWarning.setVisibility(View.VISIBLE);			
		}
		
		if( position == 4) {
			String nouseInfoStr = context.getResources().getString(R.string.STR_tutorial_nouse_info);
			tvWarning.setText(nouseInfoStr);
			tvWarning.setVisibility(View.VISIBLE);
		}
	}
}
