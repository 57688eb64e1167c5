/*
 * Answers each lookup from three tiers: the in-memory cache under the normalized number, the JSON
 * answer stored in the database, then an asynchronous server request. A database hit is rebuilt
 * into a RowNumberInfo, stamped with the current block state and put in memory, so later calls
 * stop at the first tier. request records the key in pending until the server answers or fails,
 * which lets mode-0 lookups skip a second request. Both public fetch methods funnel into request
 * and differ only in how the answer is delivered.
 */
package com.android.cache;

import android.content.Context;

import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.listener.RowListener;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.NumberInfoRequestManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ReqNumberInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Caller-ID answers keyed by normalized number: from memory, else from the answers saved in the
 * database, else from the server's number search (type 40, "Recents", unless a caller names
 * another). Listeners get onEvent(mode, number, found, RowNumberInfo) on the main thread. A number
 * already being asked for in mode 0 is not asked for twice.
 */
public class NumberInfoCache extends BaseCache<RowNumberInfo> {
    protected static NumberInfoCache instance;
    private static final String logTag = "NumberInfoCache";
    private static final int TYPE_RECENTS = 40;
    /**
     * Normalized numbers with a server request in flight; every access synchronizes on the set
     * itself.
     */
    private final Set<String> pending = new HashSet<>();

    public static NumberInfoCache getInstance() {
        if (instance == null) {
            instance = new NumberInfoCache(1000);
        }
        return instance;
    }

    public NumberInfoCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Memory keys and the server query both use this form, so differently formatted copies of one
     * number share an entry.
     */
    private static String key(String number) {
        return StringUtil.normalizeNumber(number);
    }

    /** The cached answer for the number, null when none is in memory. */
    public RowNumberInfo getNumberInfo(String number) {
        return number == null ? null : get(key(number));
    }

    /** Memory, then the database, then the server; the listener hears of the answer under state 0. */
    public void fetchNumberInfo(Context context, String number, MessageListener listener) {
        fetchNumberInfoMode(context, number, listener, 0);
    }

    /**
     * mode 0 answers from memory or the database when they hold the number; any other mode asks the
     * server again (after a change) and is the state of the event the listener gets.
     */
    public void fetchNumberInfoMode(Context context, final String number, final MessageListener listener, final int mode) {
        if (context == null || StringUtil.isEmpty(number)) {
            return;
        }
        // Only mode 0 may answer from memory or the database and is deduplicated; any other mode
        // always sends a new request, even while one is pending.
        if (mode == 0) {
            RowNumberInfo info = getNumberInfo(number);
            if (info == null) {
                info = loadSaved(context, number);
            }
            if (info != null) {
                // A hit is reported as found under the same mode, synchronously on the caller's
                // thread.
                if (listener != null) listener.onEvent(mode, number, true, info);
                return;
            }
            synchronized (pending) {
                // the request under way answers the lists' shared listener
                if (pending.contains(key(number))) return;
            }
        }
        request(context, TYPE_RECENTS, number, new Result() {
            @Override
            public void onResult(RowNumberInfo info) {
                // found is true only when the server returned a RowNumberInfo; an error or any
                // other value type arrives as false with null info.
                if (listener != null) listener.onEvent(mode, number, info != null, info);
            }
        });
    }

    /**
     * Answers at once (returning it, and through onRowSaved) when useCache and the number is known;
     * else asks the server with the given search type and returns null.
     */
    public RowNumberInfo fetchNumberInfoWithListener(Context context, int type, final String number, final RowListener listener, boolean useCache) {
        // listener is called without a null check on both the cached path and the server path, so
        // it must not be null. useCache false skips memory and the database.
        if (useCache) {
            RowNumberInfo info = getNumberInfo(number);
            if (info == null) {
                info = loadSaved(context, number);
            }
            if (info != null) {
                listener.onRowSaved(true, number, info);
                listener.onCheck();
                return info;
            }
        }
        request(context, type, number, new Result() {
            @Override
            public void onResult(RowNumberInfo info) {
                // A busy listener drops the answer, but request has already cached it, so a later
                // useCache call finds it.
                if (listener.isBusy()) {
                    return;
                }
                if (info != null) {
                    listener.onRowSaved(true, number, info);
                } else {
                    // No answer is reported as a delete with found false.
                    listener.onRowDeleted(false, number, null);
                }
                listener.onCheck();
            }
        });
        return null;
    }

    /** The answer saved in the database, with its block state as the block list has it now. */
    private RowNumberInfo loadSaved(Context context, String number) {
        try {
            JsonObject saved = DbHelper.getInstance(context).getNumberInfo(number);
            if (saved == null) {
                return null;
            }
            RowNumberInfo info = new Gson().fromJson(saved, RowNumberInfo.class);
            // The row carries the number as the caller gave it, while the cache key below is the
            // normalized form.
            info.setPhoneNumber(number);
            int block = DbHelper.getInstance(context).checkBlockState(number, "N");
            // The sign of checkBlockState picks the state: negative gives "W", positive gives "N"
            // and zero the empty string, so 3 becomes "N".
            info.setBlockState(block < 0 ? "W" : block > 0 ? "N" : "");
            info.initNumberInfoType();
            put2(key(number), info);
            return info;
        } catch (Exception e) {
            // Any failure, including JSON that Gson can't map, is treated as nothing saved, which
            // sends the caller on to the server.
            LogUtil.error(logTag, "loadSaved " + e);
            return null;
        }
    }

    private interface Result {
        void onResult(RowNumberInfo info);
    }

    private void request(Context context, int type, final String number, final Result result) {
        final String key = key(number);
        synchronized (pending) {
            // Added before the call, so a mode-0 lookup arriving while the request runs is
            // skipped.
            pending.add(key);
        }
        new NumberInfoRequestManager().fetchNumberInfo(context.getApplicationContext(), type, new ReqNumberInfo(context, key), new ResultCallback<Object>() {
            @Override
            public void onNext(int id, Object value) {
                // Anything but a RowNumberInfo counts as no answer. The key leaves pending before
                // the answer is cached and delivered.
                RowNumberInfo info = value instanceof RowNumberInfo ? (RowNumberInfo) value : null;
                done(key);
                put2(key, info);
                result.onResult(info);
            }

            @Override
            public void onError(int id, Throwable e) {
                LogUtil.error(logTag, "fetch " + key + " " + e);
                // A failure also clears pending, so the number can be asked for again; nothing is
                // cached.
                done(key);
                result.onResult(null);
            }

            @Override
            public void onComplete(int id) {
            }
        });
    }

    private void done(String key) {
        synchronized (pending) {
            pending.remove(key);
        }
    }
}
