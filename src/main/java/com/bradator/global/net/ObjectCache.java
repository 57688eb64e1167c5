/*
 * In-memory store for recent, group, block, white, block-history, line and contact lists, plus a
 * snapshot of two spam-weather settings. Reload flags tell callers whether a list must be fetched
 * again. The constructor raises four of them. setRecentList, setLineInfoList and
 * setContactInfoList lower their own flag when they accept a new list, which they keep by
 * reference. getRecentList slices the stored recent list into per-tab or per-number views by
 * contact type and by call or SMS type.
 */
package com.bradator.global.net;

import android.content.Context;

import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.ContactInfoList;
import com.bradator.global.domain.LineInfoList;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RowRecent;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;

import java.util.Iterator;

public class ObjectCache {

	private static final String TAG = "ObjectCache";

	private Context context;

	private PrefCache prefCache;

	public PrefCache getPrefCache() {
		return prefCache;
	}

	public void setPrefCache(PrefCache prefCache) {
		this.prefCache = prefCache;
	}

	/**
	 * Only groupList stays null until its setter runs; initCache fills every other list field with
	 * a new object.
	 */
	private BaseList<RowRecent> groupList = null;
	private BaseList<Recent> recentList = null;
	private BaseList<Recent> blockList = null;
	private BaseList<Recent> whiteList = null;
	private BaseList<Recent> blockHistoryList = null;

	private LineInfoList lineInfoList = null;
	private ContactInfoList contactInfoList = null;

	private boolean isReloadRecentList = false;
	private boolean isReloadLineInfoList = false;
	private boolean isReloadContactInfoList = false;
	private boolean isReloadBlockList = false;
	private boolean isReloadWhiteList = false;

	public ObjectCache(Context context) {
		this.context = context;
		initCache(context);
	}

	/**
	 * The white list's flag is not raised, so isReloadWhiteList reads false until someone sets it.
	 */
	private void initCache(Context context) {
		/* 처음 접속 시 리로드 */
		this.isReloadRecentList = true;
		this.isReloadLineInfoList = true;
		this.isReloadContactInfoList = true;
		this.isReloadBlockList = true;

		recentList = new BaseList<Recent>();
		blockList = new BaseList<Recent>();
		whiteList = new BaseList<Recent>();
		blockHistoryList = new BaseList<Recent>();

		lineInfoList = new LineInfoList(context);
		contactInfoList = new ContactInfoList(context);

		prefCache = new PrefCache();
		prefCache.init(context);
	}

	public class PrefCache {
		public PrefCache() {

		}

		/** 스팸 날씨 Index **/
		public String SPU_K_SPAM_WEAHER_INDEX;
		/** 스팸 날씨 Text **/
		public String SPU_K_SPAM_WEAHER_TEXT;

		/**
		 * Copies both values from AppSettings once; later changes there are seen only after init
		 * runs again.
		 */
		public void init(final Context context) {
			SPU_K_SPAM_WEAHER_INDEX = AppSettings.getInstance().getSpamWeatherIndex(context);
			SPU_K_SPAM_WEAHER_TEXT = AppSettings.getInstance().getSpamWeatherText(context);
		}
	}

	public boolean isReloadRecentList() {
		return isReloadRecentList;
	}

	/**
	 * Setting this true marks the recent list stale; setRecentList clears it again once a list is
	 * accepted.
	 */
	public void setReloadRecentList(boolean isReloadRecentList) {
		this.isReloadRecentList = isReloadRecentList;
	}

	public boolean isReloadLineInfoList() {
		return isReloadLineInfoList;
	}

	public void setReloadLineInfoList(boolean isReloadLineInfoList) {
		this.isReloadLineInfoList = isReloadLineInfoList;
	}

	public boolean isReloadContactInfoList() {
		return isReloadContactInfoList;
	}

	public void setReloadContactInfoList(boolean isReloadContactInfoList) {
		this.isReloadContactInfoList = isReloadContactInfoList;
	}

	public boolean isReloadBlockList() {
		return isReloadBlockList;
	}

	public void setReloadBlockList(boolean isReloadBlockList) {
		this.isReloadBlockList = isReloadBlockList;
	}

	public boolean isReloadWhiteList() {
		return isReloadWhiteList;
	}

	public void setReloadWhiteList(boolean isReloadWhiteList) {
		this.isReloadWhiteList = isReloadWhiteList;
	}

	/**
	 * Tabs 0 to 9 each build a new filtered list. CONTACT_TYPE_ID "1" rows feed tabs 1 to 5, and
	 * "2" rows feed tabs 6 to 8. CALL_TYPE 6 rows are left out of tabs 0, 1 and 6 and make up all
	 * of tab 9.
	 */
	public BaseList<Recent> getRecentList(int tabIdx) {
		if (recentList == null) {
			return null;
		}

		BaseList<Recent> bl = new BaseList<Recent>();
		// Example: rows (contact "1", call 2), (contact "1", call 6) and (contact "2", SMS 1, call
		// 0) give tab 0 two rows and tabs 1, 2, 8 and 9 one row each.
		switch (tabIdx) {
		case 0:
			/* 전체 */
			Iterator<Recent> rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if (row.getCALL_TYPE() != 6) {
					bl.add(row);
				}
			}
			break;
		case 1:
			/* 전체 전화 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("1".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() != 6) {
						bl.add(row);
					}
				}
			}
			break;
		case 2:
			/* 발신 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("1".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() == 2) {
						bl.add(row);
					}
				}
			}
			break;
		case 3:
			/* 수신 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("1".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() == 1) {
						bl.add(row);
					}
				}
			}
			break;
		case 4:
			/* 부재중 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("1".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() == 3) {
						bl.add(row);
					}
				}
			}
			break;
		case 5:
			/* 차단 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("1".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() == 5) {
						bl.add(row);
					}
				}
			}
			break;
		case 6:
			/* 전체 메시지 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("2".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getCALL_TYPE() != 6) {
						bl.add(row);
					}
				}
			}
			break;
		case 7:
			/* 보낸 메시지 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("2".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getSMS_TYPE() == 2) {
						bl.add(row);
					}
				}
			}
			break;
		case 8:
			/* 받은 메시지 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if ("2".equals(row.getCONTACT_TYPE_ID())) {
					if (row.getSMS_TYPE() == 1) {
						bl.add(row);
					}
				}
			}
			break;

		case 9:
			/* 팝업 */
			rt = recentList.iterator();
			while (rt.hasNext()) {
				Recent row = rt.next();
				if (row.getCALL_TYPE() == 6) {
					bl.add(row);
				}
			}
			break;

		default:
			// Unlike the numbered tabs, this returns the stored list itself, so changing the
			// result changes the cache.
			bl = recentList;
			break;
		}

		return bl;
	}

	/**
	 * Collects rows whose USER_PH equals user_ph, skipping CALL_TYPE 6. A null or empty user_ph
	 * skips every row and yields an empty list. Like the tab variant, it reads recentList without
	 * the lock that setRecentList takes.
	 */
	public BaseList<Recent> getRecentList(final String user_ph) {
		BaseList<Recent> bl = new BaseList<Recent>();
		Iterator<Recent> rt = recentList.iterator();
		while (rt.hasNext()) {
			Recent row = rt.next();
			if (StringUtil.isEmpty(user_ph))
				continue;
			if (user_ph.equals(row.getUSER_PH())) {
				if (row.getCALL_TYPE() != 6) {
					bl.add(row);
				}
			}
		}
		return bl;
	}

	/**
	 * Accepts an empty list, unlike setLineInfoList and setContactInfoList, and still clears the
	 * reload flag.
	 */
	public synchronized boolean setRecentList(BaseList<Recent> pRecentList) {
		if (pRecentList == null) {
			LogUtil.debug("dev_" + ObjectCache.TAG, "setRecentList faile");
			return false;
		}

		LogUtil.debug("dev_" + ObjectCache.TAG, "setRecentList " + pRecentList.size());

		this.isReloadRecentList = false;
		this.recentList = pRecentList;

		return true;
	}

	public synchronized LineInfoList getLineInfoList() {
		return this.lineInfoList;
	}

	public synchronized boolean setLineInfoList(LineInfoList pLineInfoList) {
		// A null or empty list is rejected, leaving the previous list and the reload flag
		// untouched.
		if (pLineInfoList == null || pLineInfoList.size() == 0) {
			LogUtil.debug("dev_" + ObjectCache.TAG, "setLineInfoList faile");
			return false;
		}

		LogUtil.debug("dev_" + ObjectCache.TAG, "setLineInfoList " + pLineInfoList.size());

		this.isReloadLineInfoList = false;

		this.lineInfoList = pLineInfoList;

		return true;
	}

	public synchronized ContactInfoList getContactInfoList() {
		return this.contactInfoList;
	}

	public synchronized boolean setContactInfoList(ContactInfoList pContactInfoList) {
		// Same rule as setLineInfoList: null or empty keeps the current contact list and its
		// reload flag.
		if (pContactInfoList == null || pContactInfoList.size() == 0) {
			LogUtil.debug("dev_" + ObjectCache.TAG, "setContactInfoList faile");
			return false;
		}

		LogUtil.debug("dev_" + ObjectCache.TAG, "setContactInfoList " + pContactInfoList.size());

		this.isReloadContactInfoList = false;

		this.contactInfoList = pContactInfoList;

		return true;
	}

	/**
	 * The class has no setter for this list or the white list, so both getters return the objects
	 * made in initCache.
	 */
	public synchronized BaseList<Recent> getBlockList() {
		return this.blockList;
	}

	public synchronized BaseList<Recent> getWhiteList() {
		return this.whiteList;
	}

	public synchronized BaseList<Recent> getBlockHistoryList() {
		if (blockHistoryList == null) {
			return null;
		}
		return this.blockHistoryList;
	}

	/**
	 * Touches no reload flag, since block history has none.
	 */
	public synchronized boolean setBlockHistoryList(BaseList<Recent> blockHistoryList) {
		if (blockHistoryList == null) {
			LogUtil.debug("dev_" + ObjectCache.TAG, "setBlockHistoryList faile");
			return false;
		}

		LogUtil.debug("dev_" + ObjectCache.TAG, "setBlockHistoryList " + blockHistoryList.size());

		this.blockHistoryList = blockHistoryList;

		return true;
	}

	/**
	 * Unsynchronized and null until setGroupList runs.
	 */
	public BaseList<RowRecent> getGroupList() {
		return groupList;
	}

	public void setGroupList(BaseList<RowRecent> groupList) {
		this.groupList = groupList;
	}

}
