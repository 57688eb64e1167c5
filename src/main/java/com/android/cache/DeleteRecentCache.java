/*
 * Remembers, per key of the form "type_id", whether a record is marked deleted. It asks DbHelper
 * only on a cache miss and stores the answer. A shared instance capped at 1500 entries is created
 * on first use, and preloadDeleted can seed it with true flags in bulk.
 */
package com.android.cache;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;

public class DeleteRecentCache extends BaseCache<Boolean> {
    protected static DeleteRecentCache instance;
    private final static String logTag = "DeleteRecentCache";

    public static DeleteRecentCache getInstance() {
        if (instance == null) {
            instance = new DeleteRecentCache(1500);
        }
        return instance;
    }
    
    public DeleteRecentCache(int maxSize) {
        super(maxSize);
    }

    public Boolean isDeletedRecent(Context context, String cacheKey) {
        if (StringUtil.isEmpty(cacheKey)) {
            return false;
        }

        Boolean isDeleted = get(cacheKey);
        if (isDeleted == null) {
            // For "2_15" the source type is "2" and the id "15". A key without an underscore skips
            // the query, and the method then returns null, not false.
            String[] idSource = cacheKey.split("_");
            if (idSource != null && idSource.length > 1) {
                String sourceType = idSource[0];
                String sourceId = idSource[1];
                isDeleted = DbHelper.getInstance(context).queryDeleted(sourceId, sourceType);
                // put2 drops a null result, so only a non-null answer is cached; a null answer is
                // queried again next time.
                put2(cacheKey, isDeleted);
            }
        }
        return isDeleted;
    }

    
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void preloadDeleted(Context context, int limit) {
        // Each returned string becomes a key with value true. isDeletedRecent finds such an entry
        // without a query only when the string matches the key it is asked for.
        for (String value : DbHelper.getInstance(context).queryDeletedIds(limit)) {
            put2(value, true);
        }
    }
}
