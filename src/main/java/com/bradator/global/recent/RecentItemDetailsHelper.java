/*
 * Fills the views of one recent-list row, held in a RecentViewHolder, from row data. bindRowInfo
 * picks a detailed, blocked or text layout by row type. bindRecentRow and bindRecentRowDetailed
 * first bind the time area and then fill the identity area from contact info, else number info,
 * else a plain number icon. bindNumberInfo maps an info type to a title, subtitle, icon image and
 * icon label; when a custom theme is active it tries a theme drawable before the bundled SVG. The
 * helper's only state is the Context and a list of MessageListeners, which notifyListeners calls
 * in the order they were added.
 */
package com.bradator.global.recent;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.common.ThemeDrawableLoader;
import com.bradator.global.domain.Block;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.IRowInfo;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.domain.RowRecent;
import com.bradator.global.listener.CheckableView;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DataUtil;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.SVGImageView;

import java.util.ArrayList;

public class RecentItemDetailsHelper {
	
	/**
	 * Log tag passed to LogUtil when a bind is skipped for null input.
	 */
	private final String tag = "RecentItemDetailsHelper";
	private final Context context;
	/**
	 * Filled only by addListener and never filtered for duplicates, so a listener added twice
	 * receives each event twice.
	 */
	private ArrayList<MessageListener> listeners = new ArrayList<MessageListener>();	

	public RecentItemDetailsHelper(Context context) {
		this.context = context;
	}

	/**
	 * Passes the four arguments unchanged to every listener, one after another on the calling
	 * thread.
	 */
	public void notifyListeners(int type, String key, boolean isDefaultApp, Object data) {
		for (MessageListener listener : listeners) {
			listener.onEvent( type, key, isDefaultApp, data);
		}
	}

	public void addListener(MessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * Type 9 always uses the detailed binding. Types 10 and 11 use the blocked layout when the
	 * row's Block has PRE_FLAG "O" or the row has no dates. Otherwise type 10 uses the detailed
	 * binding and type 11 the text binding. Types 12 and 13 always use the text binding, and any
	 * other type leaves the holder as it was. For types 10 and 11 the row's recent must be a
	 * Block, because it is cast before its flag is read.
	 */
	public void bindRowInfo(RecentViewHolder holder, IRowInfo info, RowNumberInfo numberInfo, CheckableView checkableView, int type, int mode) {
		if (type == 9) {
			bindRecentRowDetailed(holder, (RowRecent) info, numberInfo);
		} else if (type == 10) {
			// pre-blocked rows or rows without dates are shown as blocked entries
			if (info != null && ("O".equals(((Block) ((RowRecent) info).getRecent()).getPRE_FLAG()) || StringUtil.isEmpty(info.getDates()))) {
				bindBlockedRow(holder, info, checkableView, type, mode);
			} else {
				bindRecentRowDetailed(holder, (RowRecent) info, numberInfo);
			}
		} else if (type == 11) {	
			// Same blocked-row test as type 10, but a row that is not blocked goes to the text
			// layout instead.
			if (info != null && ("O".equals(((Block) ((RowRecent) info).getRecent()).getPRE_FLAG()) || StringUtil.isEmpty(info.getDates()))) {
				bindBlockedRow(holder, info, checkableView, type, mode);
			} else {
				bindTextRow(holder, info, checkableView, type, mode);
			}
		} else if (type == 13 || type == 12) {
			bindTextRow(holder, info, checkableView, type, mode);
		}
	}
	
	/**
	 * Compact binding: a header with message preview, HH:mm time, group count and call icon, then
	 * the identity area. A null row or holder is logged and nothing is bound. Contact info takes
	 * precedence over numberInfo, and the number icon is used when both are null.
	 */
	public void bindRecentRow(RecentViewHolder views, RowRecent row, RowNumberInfo numberInfo) {
		if (row == null || views == null) {
			LogUtil.error(tag, "setRecentRowInfos views or rowRecent is null");
			return;
		}
		Recent recent = row.getRecent();
		ContactInfo contactInfo = row.getContactInfo();
		String number = recent.getUSER_PH();
		bindRecentHeader(views, row);
		if (contactInfo != null) {
			bindContactInfo(views, contactInfo, number);
		} else if(numberInfo != null){			
			bindNumberInfo(views, numberInfo, number);
		} else {
			bindNumberIcon(views, number);
		}		
	}

	/**
	 * Differs from bindRecentRow only in its first step, which shows a separate date and time
	 * instead of the header, so the preview and group count are not touched here.
	 */
	public void bindRecentRowDetailed(RecentViewHolder views, RowRecent row, RowNumberInfo numberInfo) {
		if (row == null || views == null) {
			LogUtil.error(tag, "setRecentRowInfos views or rowRecent is null");
			return;
		}
		Recent recent = row.getRecent();
		ContactInfo contactInfo = row.getContactInfo();
		String number = recent.getUSER_PH();
		bindRecentDates(views, row);
		if (contactInfo != null) {
			bindContactInfo(views, contactInfo, number);
		} else if(numberInfo != null){			
			bindNumberInfo(views, numberInfo, number);
		} else {
			bindNumberIcon(views, number);
		}		
	}

	/**
	 * Shows only the name, which is the contact name or the formatted number when the name is
	 * empty, above a fixed block label. In mode 1 the checkbox is shown and synced to
	 * checkableView. The exception is type 10 when CommonUtil.isDefaultDialerOnApi24 returns
	 * false, where the checkbox stays hidden. Any other mode hides it.
	 */
	private void bindBlockedRow(RecentViewHolder holder, IRowInfo row, CheckableView checkableView, int type, int mode) {
		if (context == null || holder == null || row == null) return;
		holder.shareContainer.setVisibility(View.GONE);
		holder.dateText.setVisibility(View.GONE);
		holder.timeText.setVisibility(View.GONE);
		holder.secondCallIcon.setVisibility(View.GONE);
		holder.iconView.setVisibility(View.GONE);
		holder.callIcon.setVisibility(View.GONE);
		holder.nameText.setVisibility(View.VISIBLE);
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.s3_text_1));
		if (StringUtil.isEmpty(row.getName())) {
			holder.nameText.setText(StringUtil.getDisplayNumber(context, row.getNumber()));	
		} else {
			holder.nameText.setText(row.getName());
		}
		holder.subText.setVisibility(View.VISIBLE);
		holder.subText.setText(context.getResources().getString(R.string.COMP_blockatv_oem_block));
		holder.subText.setTextColor(ContextCompat.getColor(context, R.color.s3_text_4));

		if (mode == 1) {
			if (type == 10 && context != null && !CommonUtil.isDefaultDialerOnApi24(context)) {
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.checkBox.setVisibility(View.VISIBLE);				
				if (checkableView != null) {
					holder.checkBox.setChecked(checkableView.isChecked());
				}
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
	}

	private void bindRecentHeader(RecentViewHolder views, RowRecent info) {
		Recent recent = info.getRecent();
		TextView contentText = views.contentText;
		TextView dateText = views.dateText;
		TextView countText = views.countText;
		ImageView callImageView = views.callIcon;
		String msgContent = recent.getSMS_CONTENT();
		// Empty content hides the preview view instead of leaving a blank line.
		if (StringUtil.isEmpty(msgContent)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(msgContent.replace("\n", " "));
		}
		// getDATE must hold a numeric string, because Long.valueOf throws NumberFormatException
		// otherwise.
		dateText.setText(StringUtil.formatDate(Long.valueOf(recent.getDATE()), "HH:mm"));
		// The time turns red when the contact type id is "6" or the call type is 3 or 4; otherwise
		// it uses the secondary text color.
		if ("6".equals(recent.getCONTACT_TYPE_ID()) || recent.getCALL_TYPE() == 3 || recent.getCALL_TYPE() == 4) {
			dateText.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
		} else {
			dateText.setTextColor(ContextCompat.getColor(context, R.color.s3_text_4));			
		}
		// The count includes the row itself on top of its grouped entries and is capped at 99. For
		// example, 2 grouped entries show "(3)" and 150 show "(99)"; with no grouped entries the
		// count is hidden.
		if(info.getGroups().size() >= 1) {
			countText.setVisibility(View.VISIBLE);
			int groupCount = info.getGroups().size()+1;
			countText.setText("("+( groupCount > 99 ? 99 : groupCount)+")");
		} else {
			countText.setVisibility(View.GONE);				
		}
		callImageView.setImageResource(DataUtil.getCallLogIcon(recent));
		callImageView.setVisibility(View.VISIBLE);

		views.progressBar.setVisibility( info.isNeedProgress() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Binds an entry without any contact lookup: the name is always the formatted number, and the
	 * caller supplies the group count and the call icon resource. Unlike bindRecentHeader,
	 * groupCount is used as given. So 1 hides the count, 2 shows "(2)", and anything above 99
	 * shows "(99)".
	 */
	public void bindRecentItem(RecentViewHolder views, Recent recent, int groupCount, int resId) {
		
		final TextView nameText = views.nameText;
		final TextView contentText = views.contentText;
		final TextView dateText = views.dateText;
		final TextView countText = views.countText;
		final ImageView callImageView = views.callIcon;
		
		String number = recent.getUSER_PH();
		String msgContent = recent.getSMS_CONTENT();
		nameText.setText(StringUtil.getDisplayNumber(context, number));
		nameText.setVisibility(View.VISIBLE);
		if(StringUtil.isEmpty(msgContent)){
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(msgContent.replace("\n", " "));
		}
		dateText.setText(StringUtil.formatDate(Long.valueOf(recent.getDATE()), "HH:mm"));
		dateText.setVisibility(View.VISIBLE);
		if ("6".equals(recent.getCONTACT_TYPE_ID()) || recent.getCALL_TYPE() == 3 || recent.getCALL_TYPE() == 4) {
			dateText.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
		} else {
			dateText.setTextColor(ContextCompat.getColor(context, R.color.s3_text_4));				
		}
		if (groupCount > 1) {
			countText.setVisibility(View.VISIBLE);
			if (groupCount > 99) groupCount = 99;
			countText.setText("(" + groupCount + ")");
		} else {
			countText.setVisibility(View.GONE);				
		}
		
		callImageView.setImageResource(resId);
		callImageView.setVisibility(View.VISIBLE);
		
	}

	/**
	 * Formats the same timestamp twice, as HH:mm time and yy/MM/dd date. bindBlockedRow and
	 * bindRecentHeaderHidden set these views to GONE, so they are made visible again here.
	 */
	private void bindRecentDates(RecentViewHolder holder, RowRecent rowRecent) {
		Recent recent = rowRecent.getRecent();
		holder.dateText.setVisibility(View.VISIBLE);
		holder.timeText.setVisibility(View.VISIBLE);
		holder.secondCallIcon.setVisibility(View.VISIBLE);
		holder.timeText.setText(StringUtil.formatDate(Long.valueOf(recent.getDATE()), "HH:mm"));
		holder.dateText.setText(StringUtil.formatDate(Long.valueOf(recent.getDATE()), "yy/MM/dd"));

		holder.progressBar.setVisibility( rowRecent.isNeedProgress() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Identity area used when there is neither contact nor number info: the formatted number as
	 * name, with no subtitle, preview or share area. The icon depends on
	 * StringUtil.isSpecialNumber and on whether a custom theme is active. With a theme, loadImage
	 * is tried first, and the bundled SVG is used only when it returns false.
	 */
	public void bindNumberIcon(RecentViewHolder views, String number) {
		SVGImageView iconView = views.iconView;
		iconView.setVisibility(View.VISIBLE);
		views.nameText.setText(StringUtil.getDisplayNumber(context, number));
		views.nameText.setVisibility(View.VISIBLE);
		views.subText.setVisibility(View.GONE);
		views.contentText.setVisibility(View.GONE);
		views.shareContainer.setVisibility(View.GONE);
		if( CommonUtil.hasCustomTheme(context) ){
			if(StringUtil.isSpecialNumber(context, number)) {
				if(ThemeDrawableLoader.getInstance().loadImage(context, views.iconView.getIvIcon(), "theme_recent_info_ic_10")) {
					views.iconView.setText(null);
				}else{
					views.iconView.setImageResource(R.drawable.svg_recent_ic_11);
				}				
			} else {
				if(ThemeDrawableLoader.getInstance().loadImage(context, views.iconView.getIvIcon(), "theme_recent_info_ic_07")) {
					views.iconView.setText(null);
				}else{
					views.iconView.setText(null);
					views.iconView.setImageResource(R.drawable.svg_recent_ic_06);
				}				
			}
		} else {
			if(StringUtil.isSpecialNumber(context, number)) {
				views.iconView.setText(null);
				views.iconView.setImageResource(R.drawable.svg_recent_ic_11);
			} else {
				views.iconView.setText(null);
				views.iconView.setImageResource(R.drawable.svg_recent_ic_06);
			}
		}
	}

	/**
	 * Hides every identity and time view but leaves simIcon, callButton, headerView, headerText,
	 * checkBox and progressBar as they were.
	 */
	public void bindRecentHeaderHidden(RecentViewHolder views) {
		views.iconView.setVisibility(View.GONE);
		views.nameText.setVisibility(View.GONE);
		views.subText.setVisibility(View.GONE);
		views.contentText.setVisibility(View.GONE);
		views.shareContainer.setVisibility(View.GONE);
		views.dateText.setVisibility(View.GONE);
		views.timeText.setVisibility(View.GONE);
		views.secondCallIcon.setVisibility(View.GONE);
		views.callIcon.setVisibility(View.GONE);
		views.countText.setVisibility(View.GONE);
	}

	/**
	 * Shows the contact name above the formatted number. The icon's text and content are cleared
	 * first so an earlier image or label does not remain. When the photo id is above 0, the photo
	 * is requested through setUrlWithParams with the contact number and id, and ic_05 (theme name
	 * or bundled SVG) acts as the default. Without a photo only that default image is set.
	 */
	public void bindContactInfo(RecentViewHolder holder, ContactInfo contactInfo, String number) {
		TextView nameText = holder.nameText;
		TextView subText = holder.subText;
		SVGImageView iconView = holder.iconView;
		holder.shareContainer.setVisibility(View.GONE);
		nameText.setText(contactInfo.getName());
		nameText.setVisibility(View.VISIBLE);
		subText.setText(StringUtil.getDisplayNumber(context, number));
		subText.setVisibility(View.VISIBLE);
		iconView.setVisibility(View.VISIBLE);
		iconView.setText(null);
		iconView.clearContent();
		int contactId = contactInfo.getContact_id();
		if (contactInfo.getPhoto_id() > 0) {
			if (CommonUtil.hasCustomTheme(context)) {
				iconView.setThemeDefaultImageStr("theme_recent_info_ic_05");
			} else {
				iconView.setImageResource(R.drawable.svg_recent_ic_05);
				iconView.setDefaultImageId(R.drawable.svg_recent_ic_05);
			}
			iconView.setUrlWithParams(null, contactInfo.getNumber(), String.valueOf(contactId));
		} else {
			if (CommonUtil.hasCustomTheme(context)) {
				// With a theme, the bundled SVG is used only if the theme drawable cannot be
				// loaded.
				if( ! ThemeDrawableLoader.getInstance().loadImage(context, holder.iconView.getIvIcon(), "theme_recent_info_ic_05")) {
					iconView.setImageResource(R.drawable.svg_recent_ic_05);					
				}
			} else {
				iconView.setImageResource(R.drawable.svg_recent_ic_05);
				iconView.setDefaultImageId(R.drawable.svg_recent_ic_05);
			}
		}
	}

	/**
	 * A null numberInfo leaves the holder untouched. The switch sets oemText (title candidate),
	 * info (subtitle), name (icon label), imageId (bundled icon) and textIndex (suffix of the
	 * theme drawable name). The steps after the switch turn these values into view state.
	 */
	public void bindNumberInfo(RecentViewHolder holder, RowNumberInfo numberInfo, String number) {
		if (numberInfo == null) { return; }
		int infoType = numberInfo.getInfoType();
		TextView nameText = holder.nameText;
		TextView subText = holder.subText;
		View shareContainer = holder.shareContainer;
		shareContainer.setVisibility(View.GONE);
		SVGImageView iconView = holder.iconView;
		iconView.clearContent();
		iconView.setVisibility(View.VISIBLE);
		// A type below 1 is treated as not yet computed, so initNumberInfoType runs and the type
		// is read again.
		if (infoType < 1) {
			numberInfo.initNumberInfoType();
			infoType = numberInfo.getInfoType();
		}
		int spamCount = numberInfo.spamTotalCount;
		int safeCount = numberInfo.safeTotalCount;
		String textIndex = "04";
		String oemDrawable = null;
		String oemText = "";
		String name = "";
		String info = "";
		int imageId = R.drawable.svg_recent_ic_07;
		switch (infoType) {
			// Removes the international-number label followed by "-" from prefixName; replaceAll
			// treats that label as a regular expression.
			case 1:
				oemText = numberInfo.prefixName;
				if (!StringUtil.isEmpty(oemText)) {
					oemText = oemText.replaceAll(context.getResources().getString( R.string.STR_international_number) + "-", "");
				}
				name = context.getResources().getString(R.string.recent_list_sub_info_international);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_whowho_blue));
				imageId = R.drawable.svg_recent_ic_08;
				textIndex = "09";
				break;
			case 2:
				// Share text comes from getShareInfoText, and the share area is shown only when
				// that text is non-empty.
				oemText = getShareInfoText(numberInfo);
				if( !StringUtil.isEmpty(oemText) ) {
					shareContainer.setVisibility(View.VISIBLE);
				}
				name = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_point_blue));
				textIndex = "03";
				imageId = R.drawable.svg_recent_ic_03;
				break;
			case 3:
				// This type reads mySpam without a null check, so mySpam must be set.
				oemText = DataUtil.getSpamKindName(context, numberInfo.mySpam.spamType);
				name = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
				imageId = R.drawable.svg_recent_ic_02;
				textIndex = "02";
				break;
			case 4:
				oemText = numberInfo.pubName;
				name = "";
				imageId = R.drawable.svg_recent_ic_07;
				textIndex = "08";
				break;
			case 5:
				// The title is the public name. Label and icon go to block state "W" first, then
				// to a non-empty personal spam type, and otherwise to the business label.
				oemText = numberInfo.pubName;
				if ("W".equals(numberInfo.getBlockState())) {
					name = context.getResources().getString(R.string.recent_list_sub_info_my_safe);
					iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_point_blue));
					textIndex = "03";
					imageId = R.drawable.svg_recent_ic_03;
				} else if (numberInfo.mySpam != null && !StringUtil.isEmpty(numberInfo.mySpam.spamType)) {
					name = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
					iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
					textIndex = "02";
					imageId = R.drawable.svg_recent_ic_02;
				} else {
					name = context.getResources().getString(R.string.recent_list_sub_info_business);
					iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_whowho_blue));
					imageId = R.drawable.svg_recent_ic_01;
					textIndex = "01";
				}
				break;
			case 8:
				// Spam label precedence: the user's own spam type, then the group detail's spam
				// type, then the generic kind with no icon label. The icon is red spam styling in
				// all three cases.
				if (numberInfo.mySpam != null && !StringUtil.isEmpty(numberInfo.mySpam.spamType)) {
					oemText = DataUtil.getSpamKindName(context, numberInfo.mySpam.spamType);
					name = context.getResources().getString(R.string.recent_list_sub_info_my_spam);
				} else {
					if (numberInfo.spamTypeGroupDetail != null && numberInfo.spamTypeGroupDetail.spamType != null) {
						oemText = DataUtil.getSpamKindName(context, numberInfo.spamTypeGroupDetail.spamType);
						name = context.getResources().getString(R.string.recent_list_sub_info_spam);
					} else {
						oemText = context.getResources().getString(R.string.MENU_spamkind_etc);
						name = "";
					}
				}
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
				imageId = R.drawable.svg_recent_ic_02;
				textIndex = "02";
				break;
			case 9:
			case 11:
				oemText = getShareInfoText(numberInfo);
				if ( !StringUtil.isEmpty(oemText) ) {
					shareContainer.setVisibility(View.VISIBLE);
				}
				name = context.getResources().getString(R.string.recent_list_sub_info_safe);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_point_blue));
				imageId = R.drawable.svg_recent_ic_03;
				textIndex = "03";
				break;
			case 10:
				// Share text takes precedence as the title and shows the share area. Without it,
				// the group spam kind or the generic kind is used.
				oemText = getShareInfoText(numberInfo);
				if (StringUtil.isEmpty(oemText)) {
					if (numberInfo.spamTypeGroupDetail != null && numberInfo.spamTypeGroupDetail.spamType != null) {
						oemText = DataUtil.getSpamKindName(context, numberInfo.spamTypeGroupDetail.spamType);
					} else {
						oemText = context.getResources().getString(R.string.MENU_spamkind_etc);
					}					
				} else {
					shareContainer.setVisibility(View.VISIBLE);
				}
				name = context.getResources().getString(R.string.recent_list_sub_info_spam);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_spam_red));
				imageId = R.drawable.svg_recent_ic_02;
				textIndex = "02";
				break;
			case 12:
				oemText = getShareInfoText(numberInfo);
				// Unlike types 13 and 14, the share area is not shown here even when share text
				// exists.
				name = context.getResources().getString(R.string.recent_list_sub_info_my_share);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_share_gray));
				imageId = R.drawable.svg_recent_ic_04;
				textIndex = "04";
				break;
			case 13:
			case 14:
				oemText = getShareInfoText(numberInfo);
				if( !StringUtil.isEmpty(oemText) ) {
					shareContainer.setVisibility(View.VISIBLE);
				}
				name = context.getResources().getString(R.string.recent_list_sub_info_share);
				iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_share_gray));
				imageId = R.drawable.svg_recent_ic_04;
				textIndex = "04";
				break;
			case 17:
				// Only the subtitle is set, so the title falls back to the formatted number and
				// the address stays as the subtitle.
				info = numberInfo.address;
				oemText = "";
				name = "";
				imageId = R.drawable.svg_recent_ic_07;
				textIndex = "08";
				break;
			case 18:
			case 19:
				info = numberInfo.prefixName;
				oemText = "";
				name = "";
				imageId = R.drawable.svg_recent_ic_07;
				textIndex = "08";
				break;
			case 21:
				oemText = context.getResources().getString(R.string.COMP_common_disaster_number);
				name = "";
				imageId = R.drawable.svg_recent_ic_11;
				textIndex = "10";
				break;
			default:
				// Any type not listed gets no title text; block state "W" selects the safe label,
				// and anything else gets no label and icon ic_06.
				oemText = "";
				if ("W".equals(numberInfo.getBlockState())) {
					name = context.getResources().getString(R.string.recent_list_sub_info_safe);
					iconView.setTextColor(ContextCompat.getColor(context, R.color.s3_point_blue));
					textIndex = "03";
					imageId = R.drawable.svg_recent_ic_03;
				} else {
					name = "";
					textIndex = "07";
					imageId = R.drawable.svg_recent_ic_06;
				}
				break;
		}
		// When there is a title text but no subtitle, the formatted number moves to the subtitle.
		// For example, type 4 shows pubName above the number, while type 17 shows the number above
		// the address.
		if (!StringUtil.isEmpty(oemText) && StringUtil.isEmpty(info)) {
			info = StringUtil.getDisplayNumber(context, number);
		}
		if (!StringUtil.isEmpty(oemText)) {
			nameText.setText(oemText);
		} else {
			nameText.setText(StringUtil.getDisplayNumber(context, number));			
		}
		nameText.setVisibility(View.VISIBLE);
		// An empty subtitle hides the view instead of showing blank space.
		if (StringUtil.isEmpty(info)) {
			subText.setVisibility(View.GONE);
		} else {
			subText.setVisibility(View.VISIBLE);
			subText.setText(info);
		}
		if (StringUtil.isEmpty(oemDrawable)) {
			// With a custom theme, the drawable theme_recent_info_ic_ plus textIndex is tried
			// first; for example, "02" gives theme_recent_info_ic_02. Only if that load fails are
			// the bundled image and the label applied. A theme image always has its label cleared.
			if( CommonUtil.hasCustomTheme(context) ){
				if(ThemeDrawableLoader.getInstance().loadImage(context, holder.iconView.getIvIcon(), "theme_recent_info_ic_"+textIndex)) {
					iconView.setText(null);
				} else {
					iconView.setImageResource(imageId);
					if( StringUtil.isEmpty(name) ) {
						iconView.setText(null);
					} else {
						iconView.setText(name);
					}					
				}
			}else{
				iconView.setImageResource(imageId);
				if( StringUtil.isEmpty(name) ) {
					iconView.setText(null);
				} else {
					iconView.setText(name);
				}
			}
		} else {
			// logo image loaded from a remote base path
			String imageKey  = ImageUtil.getDensityName(context)+"_"+DataUtil.getLogTypeKey("TYPE_RECENT");
			String imageName = imageKey + ".png";
			iconView.setLOGO(true);
			iconView.clearContent();
			if( CommonUtil.hasCustomTheme(context) )
				iconView.setThemeDefaultImageStr("theme_recent_info_ic_" + textIndex);
			else
				iconView.setImageResource(imageId);
			iconView.setURL(oemDrawable + imageName);
		}
	}

	/**
	 * Returns the user's own share text when it is non-empty, else the first group-detail entry's
	 * shareInfo. It returns "" for a null numberInfo and null when neither source exists. The
	 * first group entry is returned without checking whether its text is empty.
	 */
	private String getShareInfoText(RowNumberInfo numberInfo) {
		if (numberInfo == null) { return ""; }
		String oemText = null;
		if (numberInfo.myShareInfo != null && !StringUtil.isEmpty(numberInfo.myShareInfo.shareInfo)) {
			oemText = numberInfo.myShareInfo.shareInfo;
		} else {
			if (numberInfo.shareInfoGroupDetailList != null && numberInfo.shareInfoGroupDetailList.size() > 0) {
				oemText = numberInfo.shareInfoGroupDetailList.get(0).shareInfo;
			}
		}
		return oemText;
	}

	/**
	 * Binds precomputed texts: midText as the name and topText as an optional subtitle, with the
	 * dates string split into date and time. Type 13 shows the share area and other types hide it.
	 * Mode 1 shows the checkbox synced to checkableView; any other mode hides it.
	 */
	private void bindTextRow(RecentViewHolder holder, IRowInfo row, CheckableView checkableView, int type, int mode) {
		if (context == null || holder == null || row == null) return;
		String topText = row.getTopText();
		String midText = row.getMidText();
		holder.contentText.setVisibility(View.GONE);
		holder.countText.setVisibility(View.GONE);
		holder.iconView.setVisibility(View.GONE);
		holder.callButton.setVisibility(View.GONE);
		holder.callIcon.setVisibility(View.GONE);
		holder.secondCallIcon.setVisibility(View.VISIBLE);

		if (type == 13) {
			holder.shareContainer.setVisibility(View.VISIBLE);
		} else {
			holder.shareContainer.setVisibility(View.GONE);
		}
		holder.dateText.setVisibility(View.VISIBLE);
		holder.timeText.setVisibility(View.VISIBLE);
		holder.secondCallIcon.setVisibility(View.VISIBLE);
		holder.nameText.setVisibility(View.VISIBLE);
		holder.nameText.setText(midText);
		if (StringUtil.isEmpty(topText)) {
			holder.subText.setVisibility(View.GONE);
		} else {
			holder.subText.setText(topText);
			holder.subText.setVisibility(View.VISIBLE);
		}

		// "A B" gives date A and time B, and "A B C" drops C. A string with no space, or an empty
		// one, fills only the date view and hides the time and the second call icon.
		String[] split = null;
		if(!StringUtil.isEmpty(row.getDates())){
			split = row.getDates().split(" ");
		}

		if (split == null || split.length <= 1) {
			holder.dateText.setText(row.getDates());
			holder.dateText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.GONE);
			holder.secondCallIcon.setVisibility(View.GONE);
		} else {
			holder.dateText.setText(split[0]);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.timeText.setText(split[1]);
			holder.timeText.setVisibility(View.VISIBLE);
			holder.secondCallIcon.setVisibility(View.VISIBLE);
		}

		// Resets the name color, since bindBlockedRow sets a different one on the same view.
		holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.text_1));

		if (mode == 1) {
			holder.checkBox.setVisibility(View.VISIBLE);				
			if (checkableView != null) {
				holder.checkBox.setChecked(checkableView.isChecked());
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
	}

	/**
	 * Same preview rule as the header: empty content hides the view, and newlines become spaces.
	 */
	public void bindContent(RecentViewHolder holder, String content) {
		TextView contentText = holder.contentText;
		if (StringUtil.isEmpty(content)) {
			contentText.setVisibility(View.GONE);
		} else {
			contentText.setVisibility(View.VISIBLE);
			contentText.setText(content.replace("\n", " "));
		}		
	}

	public void setProgressVisible(RecentViewHolder views, boolean isVisible) {
		views.progressBar.setVisibility( isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null Boolean counts as unchecked instead of being unboxed, which would throw.
	 */
	public void setChecked(RecentViewHolder views, String threadId, Boolean checked) {
		boolean isChecked = checked != null && checked.booleanValue();
		views.checkBox.setChecked(isChecked);
	}
}
