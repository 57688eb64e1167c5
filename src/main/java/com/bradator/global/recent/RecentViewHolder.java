/*
 * Keeps direct references to the child views of one recent-list row, found once by id, so binding
 * code such as RecentItemDetailsHelper can set them without repeating findViewById.
 */
package com.bradator.global.recent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.widget.SVGImageView;

public final class RecentViewHolder {
	
	/**
	 * Fields are public and mutable. nameText is bound to tvTopText, subText to tvMidText,
	 * dateText to tvDate and timeText to tvDate2.
	 */
	public TextView nameText = null;
	public TextView subText = null;
	public TextView contentText = null;
	public TextView countText = null;
	public TextView dateText = null;
	public TextView timeText = null;
	public LinearLayout shareContainer = null;
	public SVGImageView iconView = null;
	public ImageView simIcon = null;
	public ImageView callIcon = null;
	public ImageView secondCallIcon = null;
	public ImageView callButton = null;
	public View headerView = null;
	public TextView headerText = null;
	public CheckBox checkBox = null;
	public ProgressBar progressBar = null;

	/**
	 * Private, so instances are made only through from(View).
	 */
	private RecentViewHolder(TextView nameText, TextView subText,
			TextView contentText, TextView countText, TextView dateText,
			TextView timeText, LinearLayout shareContainer, SVGImageView iconView,
			ImageView simIcon, ImageView callIcon, ImageView secondCallIcon,
			ImageView callButton, View headerView, TextView headerText,
			CheckBox checkBox, ProgressBar progress) {
		this.nameText = nameText;
		this.subText = subText;
		this.contentText = contentText;
		this.countText = countText;
		this.dateText = dateText;
		this.timeText = timeText;
		this.shareContainer = shareContainer;
		this.iconView = iconView;
		this.simIcon = simIcon;
		this.callIcon = callIcon;
		this.secondCallIcon = secondCallIcon;
		this.callButton = callButton;
		this.headerView = headerView;
		this.headerText = headerText;
		this.checkBox = checkBox;
		this.progressBar = progress;
	}

	/**
	 * Looks up every view by id in the given item layout. An id absent from that layout leaves its
	 * field null, so binders should only touch views the layout provides. Each cast assumes the id
	 * maps to the stated widget type and throws ClassCastException otherwise.
	 */
	public static RecentViewHolder from(View item) {
		return new RecentViewHolder(
					(TextView) item.findViewById(R.id.tvTopText),
					(TextView) item.findViewById(R.id.tvMidText),
					(TextView) item.findViewById(R.id.tvMessage), 
					(TextView) item.findViewById(R.id.tvGuropCnt),
					(TextView) item.findViewById(R.id.tvDate),
					(TextView) item.findViewById(R.id.tvDate2), 
					(LinearLayout) item.findViewById(R.id.lyShareContainer),
					(SVGImageView) item.findViewById(R.id.svgIcon),
					(ImageView) item.findViewById(R.id.ivSimIcon),
					(ImageView) item.findViewById(R.id.ivCallIcon),
					(ImageView) item.findViewById(R.id.ivCallIcon2),
					(ImageView) item.findViewById(R.id.btnCall), 
					item.findViewById(R.id.ryRecentHeader),
					(TextView) item.findViewById(R.id.tvRecentHeader),
					(CheckBox) item.findViewById(R.id.checkBox),
					(ProgressBar) item.findViewById(R.id.progress)
				);
	}
}
