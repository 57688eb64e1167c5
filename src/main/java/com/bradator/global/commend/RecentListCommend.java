/*
 * Loads a page of recent or block entries, set by offset, limit and an optional filter, with
 * recentType choosing the source. Type 10 combines stored "N" block entries with the OEM block
 * list, and type 11 marks stored "W" entries whose number is also in the OEM block list. Types -1,
 * 0 and 9 pass through the object cache, and other types read the database directly. When the
 * cache needs no reload, the cached recent list for the type is returned instead.
 */
package com.bradator.global.commend;

import android.content.Context;

import com.bradator.global.WhoWhoAPP;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.Block;
import com.bradator.global.domain.OEMBlock;
import com.bradator.global.domain.Recent;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

import java.util.HashMap;

public class RecentListCommend extends BaseCommend {
	private static final String TAG ="RecentListCommend";
	private Context context;
	private int recentType;
	private int offset;
	private String filter;
	private int limit;


	public RecentListCommend(Context context, int recentType, int offset, int limit){
		this.context = context;
		this.recentType = recentType;
		this.offset = offset;
		this.filter = null;
		this.limit = limit;
	}	
	
	public RecentListCommend(Context context, int recentType, int offset, String filter, int limit){
		this.context = context;
		this.recentType = recentType;
		this.offset = offset;
		this.filter = filter;
		this.limit = limit;
	}

	@Override
	public Object fetchData(boolean isNeedRequest) {
		// Paths that assign no list return this empty, non-null list, so the callback reports
		// SUCCESS with no entries.
		BaseList<Recent> blockList = new BaseList<Recent>();
		BaseList<Recent> tempList = new BaseList<Recent>();
		BaseList<OEMBlock> sysBlockList = new BaseList<OEMBlock>();
		WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();

		if(isNeedRequest){
			// The OEM block list is read only when the page reaches the end of the stored "N"
			// entries or a filter is set. With 25 stored, offset 20 and limit 10, 25 <= 30, so it
			// is read; with offset 0, 25 <= 10 fails and it is not.
			if(recentType == 10) {
				if(CommonUtil.isDefaultDialerOnApi24(context)) {
					int deletedRecentCount = DbHelper.getInstance(context).countByType("N");

					if(deletedRecentCount <= (offset + limit) || !StringUtil.isEmpty(filter))
						sysBlockList = DbHelper.getInstance(context).getOEMBlockList(context, filter, true);

					BaseList<Recent> delBlockRecentList = DbHelper.getInstance(context).getBlockRecentList(context, filter, this.offset, limit,  "N");
					HashMap<String, Recent> delMap = new HashMap<String, Recent>();
					HashMap<String, Recent> matchMap = new HashMap<String, Recent>();
					BaseList<OEMBlock> finOEMBlockList = new BaseList<OEMBlock>();

					// Matches by phone number: OEM entries whose number is already in the stored
					// page are left out, and the rest are appended after it. Stored A, B with OEM
					// A, C gives A, B, C.
					if(delBlockRecentList != null && delBlockRecentList.size() > 0) {
						if(sysBlockList != null && sysBlockList.size() > 0) {

							for(Recent del : delBlockRecentList) {
								delMap.put(del.getUSER_PH(), del);
							}

							for(OEMBlock in : sysBlockList) {
								String inNum = in.getUSER_PH();
								Recent currRecent = delMap.get(inNum);

								if(currRecent != null) {
									matchMap.put(inNum, currRecent);
								} else {
									finOEMBlockList.add(in);
								}
							}

							delBlockRecentList.addAll(finOEMBlockList);
						}
						blockList = delBlockRecentList;
					} else if(sysBlockList != null && sysBlockList.size() > 0){
						blockList.addAll(sysBlockList);
					}
				} else {

					// Outside the default-dialer case, the two lists are joined without matching
					// numbers, stored page first.
					int deletedRecentCount = DbHelper.getInstance(context).countByType("N");

					if(deletedRecentCount <= (offset + limit) || !StringUtil.isEmpty(filter))
						sysBlockList = DbHelper.getInstance(context).getOEMBlockList(context, filter, true);

					if(sysBlockList != null && sysBlockList.size() > 0) {
						tempList = DbHelper.getInstance(context).getBlockRecentList(context, filter, this.offset, limit,  "N");
						if(tempList != null && tempList.size() > 0) {
							blockList.addAll(tempList);
						}
						blockList.addAll(sysBlockList);
					} else {
						blockList = DbHelper.getInstance(context).getBlockRecentList(context, filter, this.offset, limit, "N");
					}
				}

			} else if(recentType == 11) {
				// The OEM block list is read only when the stored "W" page has entries, and each
				// stored entry whose number appears there gets PRE_FLAG "O". Every stored entry
				// must be a Block for the cast.
				BaseList<Recent> delBlockRecentList = DbHelper.getInstance(context).getBlockRecentList(context, filter, this.offset, limit,  "W");

				if(delBlockRecentList != null && delBlockRecentList.size() > 0) {
					sysBlockList = DbHelper.getInstance(context).getOEMBlockList(context, filter, true);

					if(sysBlockList != null && sysBlockList.size() > 0){
						HashMap<String, Recent> sysMap = new HashMap<String, Recent>();
						for(int j=0; j<sysBlockList.size(); j++) {
							Recent tempOEMBlocRecent = sysBlockList.get(j);
							sysMap.put(tempOEMBlocRecent.getUSER_PH(), tempOEMBlocRecent);
						}

						for(int k=0; k<delBlockRecentList.size(); k++) {
							Recent tempDelBlockRecent = delBlockRecentList.get(k);
							if(sysMap.get(tempDelBlockRecent.getUSER_PH()) != null) {
								((Block)delBlockRecentList.get(k)).setPRE_FLAG("O");
							}
						}

						if(delBlockRecentList != null && delBlockRecentList.size() > 0) {
							blockList.addAll(delBlockRecentList);
						}
					} else {
						// Without OEM entries, the same page is read again and returned unmarked.
						blockList = DbHelper.getInstance(context).getBlockRecentList(context, filter, this.offset, limit, "W");
					}
				}
			} else if(recentType == -1 || recentType == 0) {
				// Reads every type with -1, caches the result and returns what the cache gives for
				// the requested type.
				blockList = DbHelper.getInstance(context).getRecentList(context, -1, filter, this.offset, limit);
				whoWhoAPP.getObjectCache().setRecentList(blockList);

				return whoWhoAPP.getObjectCache().getRecentList(recentType);
			} else if(recentType == 9) {
				blockList = DbHelper.getInstance(context).getRecentList(context, 9, filter, this.offset, limit);
				whoWhoAPP.getObjectCache().setBlockHistoryList(blockList);

				return whoWhoAPP.getObjectCache().getBlockHistoryList();
			} else {
				// Other types are read directly and are not cached.
				blockList = DbHelper.getInstance(context).getRecentList(context, recentType, filter, this.offset, limit);
			}
		}else {
			// The cached list is returned as stored; offset, limit and filter are not applied.
			blockList = whoWhoAPP.getObjectCache().getRecentList(recentType);
		}

		return blockList;
	}

	@Override
	public void execute(Callback callback) {
		WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();
		
		// Through requestAsync, callers on the same instance share one fetch while it runs.
		requestAsync(callback, whoWhoAPP.getObjectCache().isReloadRecentList());
	}

	/**
	 * Fetches on a separate thread per call, without sharing a fetch with other callers.
	 */
	public void loadRecentAlone(Callback callback) {
		WhoWhoAPP whoWhoAPP = (WhoWhoAPP) context.getApplicationContext();

		requestAlone(callback, whoWhoAPP.getObjectCache().isReloadRecentList());
	}

}
