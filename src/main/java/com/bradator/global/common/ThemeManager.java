/*
 * Coordinates a theme switch across ThemeDrawableLoader and ThemeColorManager. init loads the
 * stored theme into both. changeTheme runs a ChangeThemeTask that saves the new name and folder to
 * both preference stores, points both singletons at it, then renews Glide caches and notifies.
 * refreshTheme re-reads the stored name and applies it synchronously only when it differs from
 * currentTheme. Registered QueryListeners receive the new theme name after either path.
 */
package com.bradator.global.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.database.WhoWhoPreferenceContentProvider;
import com.bradator.global.listener.QueryListener;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class ThemeManager {
    private final static String logTag = "ThemeManager";

    private static ThemeManager instance = new ThemeManager();

    /**
     * The most recent task; changeTheme cancels it before starting another.
     */
    private ChangeThemeTask changeTask;
    /**
     * Notified in registration order; addListener moves a listener that is added again to the end
     * instead of duplicating it.
     */
    private ArrayList<QueryListener> listeners = new ArrayList<QueryListener>();

    /**
     * Name of the theme last loaded or applied; null until init or a change.
     */
    private String currentTheme = null;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Loads the drawable loader first, then colors; currentTheme takes the name returned by the
     * color manager, and both read the same keys.
     */
    public void init(WhoWhoAPP app, boolean isSubProcess) {
        LogUtil.info(logTag, "init isSubProcess: " + isSubProcess);
        ThemeDrawableLoader.getInstance().loadTheme(app, isSubProcess);
        currentTheme = ThemeColorManager.getInstance().loadTheme(app, isSubProcess);
    }

    public void addListener(QueryListener lis) {
        if(lis!=null) {
            listeners.remove( lis );
            listeners.add( lis );
        }
    }

    public void removeListener(QueryListener lis) {
        if(lis!=null) {
            listeners.remove( lis );
        }
    }

    private void notifyListeners(String themeName) {
        if(listeners!=null) {
            for( int i = 0; i < listeners.size(); i++ ) {
                final QueryListener lis = listeners.get(i);
                // Skips null entries, though addListener never adds null.
                if(lis!=null) {
                    lis.onQuery( themeName );
                }
            }
        }
    }

    /**
     * Synchronous counterpart of ChangeThemeTask. It writes name and folder into both the
     * content-provider preferences and AppSettings, updates both singletons, then clears Glide's
     * memory cache and renews the cache key before listeners are told. Unlike the task, it does
     * not clear the disk cache or preload images, and isSubProcess is only logged.
     */
    private void applyTheme(Context context, String lastThemeName, String lastThemeFolder, boolean isSubProcess) {
        LogUtil.info(logTag, "setTheme lastThemeName " + lastThemeName + " lastThemePath " + lastThemeFolder + " isSubProcess " + isSubProcess);
        WhoWhoPreferenceContentProvider.getHelper(context).edit().putString("SPU_K_WHOWHO_DOWN_THEME", lastThemeName).commit();
        AppSettings.getInstance().setWhowhoDownTheme(context, lastThemeName);
        WhoWhoPreferenceContentProvider.getHelper(context).edit().putString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", lastThemeFolder).commit();
        AppSettings.getInstance().setWhowhoDownThemeFolder(context, lastThemeFolder);
        ThemeDrawableLoader.getInstance().setTheme(lastThemeName, lastThemeFolder);
        ThemeColorManager.getInstance().setTheme(lastThemeName, lastThemeFolder);
        currentTheme = lastThemeName;
        Glide.get(context).clearMemory();
        ThemeDrawableLoader.getInstance().resetCacheKey();
        notifyListeners(currentTheme);
    }

    /**
     * cancel(true) on an earlier task means AsyncTask calls onCancelled instead of its
     * onPostExecute, so only the latest change notifies. The wrapper sets currentTheme, notifies
     * registered listeners and then the caller's listener, 500 ms after the task ends.
     * isSubProcess becomes the task's clearDiskCache flag.
     */
    public void changeTheme(Context context, String lastThemeName, String lastThemePath, boolean isSubProcess, final QueryListener listener) {
        if(changeTask!=null) {
            changeTask.cancel(true);
        }
        changeTask = new ChangeThemeTask(context, lastThemeName, lastThemePath, new QueryListener() {
            @Override
            public void onQuery(String themeName) {
                currentTheme = themeName;

                final long curTime = System.currentTimeMillis();

                notifyListeners(themeName);

                // Measures only the time spent in notifyListeners.
                LogUtil.debug(logTag, "ChangThemeTask onThemeChanged onChangeNotify curTime " + (System.currentTimeMillis()-curTime));

                if(listener!=null) {
                    listener.onQuery(themeName);
                }
            }
        }, isSubProcess);
        changeTask.execute();
    }

    /**
     * Example: with currentTheme "BAS" and stored "X", it applies X; with stored "BAS", it only
     * logs. The source is the content provider in a sub-process and AppSettings otherwise, as in
     * init.
     */
    public void refreshTheme(Context context, boolean isSubProcess) {
        LogUtil.info(logTag, "refresh isSubProcess: " + isSubProcess);

        String lastThemeName = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME", "BAS") : AppSettings.getInstance().getWhowhoDownTheme(context);
        if(currentTheme != null && currentTheme.equals(lastThemeName)) {
            LogUtil.info(logTag, "refresh isSame theme curTheme " + currentTheme);
        } else {
            LogUtil.info(logTag, "refresh curTheme " + currentTheme + " lastThemeName " + lastThemeName);
            String lastThemeFolder = isSubProcess ? WhoWhoPreferenceContentProvider.getHelper(context).getString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", "BAS") : AppSettings.getInstance().getWhowhoDownThemeFolder(context);
            getInstance().applyTheme(context, lastThemeName, lastThemeFolder, isSubProcess);
        }
    }

    /**
     * Lifecycle order: onPreExecute clears the memory cache, doInBackground clears the disk cache
     * and updates preferences and singletons, and onPostExecute renews the cache key, preloads
     * images and schedules the callback.
     */
    class ChangeThemeTask extends AsyncTask<Void, Void, Void> {
        private String lastThemeName;
        private String lastThemePath;
        private String newThemeName;
        /**
         * Glide requires clearDiskCache off the main thread, which is why it runs in
         * doInBackground.
         */
        private boolean clearDiskCache;
        private QueryListener listener;
        private Context context;

        public ChangeThemeTask(Context context, String lastThemeName, String lastThemePath, QueryListener lis, boolean isClearDiskCache) {
            this.context = context;
            this.newThemeName = null;
            this.lastThemeName = lastThemeName;
            this.lastThemePath = lastThemePath;
            this.listener= lis;
            this.clearDiskCache = isClearDiskCache;
            LogUtil.debug(logTag, "ChangThemeTask isClearDiskCache " + this.clearDiskCache + "lastThemeName " + lastThemeName + " lastThemePath " + lastThemePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LogUtil.debug(logTag, "ChangThemeTask onPreExecute clearMemory");
            long curT = System.currentTimeMillis();
            // Glide requires clearMemory on the main thread, which is why it runs here and not in
            // doInBackground.
            Glide.get(context).clearMemory();
            LogUtil.debug(logTag, "ChangThemeTask clearMemory curTime " + (System.currentTimeMillis()-curT));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null context skips all work, so newThemeName stays null and the listener later
            // receives null.
            if(context == null) return null;

            if(clearDiskCache) {
                LogUtil.debug(logTag, "ChangThemeTask doInBackground clearDiskCache");
                long curT = System.currentTimeMillis();
                Glide.get(context).clearDiskCache();
                LogUtil.debug(logTag, "ChangThemeTask doInBackground clearDiskCache curTime " + (System.currentTimeMillis()-curT));
            }

            WhoWhoPreferenceContentProvider.getHelper(context).edit().putString("SPU_K_WHOWHO_DOWN_THEME", lastThemeName).commit();
            AppSettings.getInstance().setWhowhoDownTheme(context, lastThemeName);
            WhoWhoPreferenceContentProvider.getHelper(context).edit().putString("SPU_K_WHOWHO_DOWN_THEME_FOLDER", lastThemePath).commit();
            AppSettings.getInstance().setWhowhoDownThemeFolder(context, lastThemePath);
            ThemeDrawableLoader.getInstance().setTheme(lastThemeName, lastThemePath);
            ThemeColorManager.getInstance().setTheme(lastThemeName, lastThemePath);

            newThemeName = lastThemeName;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Renewed after both singletons point at the new folder, so later loads do not match
            // entries stored under the old signature.
            ThemeDrawableLoader.getInstance().resetCacheKey();
            preloadImages(context, lastThemePath+"/drawable/");
            // Handler() binds to the current looper, the main thread in onPostExecute; the
            // listener fires 500 ms after the preload requests are queued.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(logTag, "ChangThemeTask onPostExecute postDelayed onThemeChanged start");
                    long curTime = System.currentTimeMillis();
                    if(listener!=null) {
                        listener.onQuery(newThemeName);
                    }
                }
            }, 500);
            super.onPostExecute(result);
        }
    }

    // warms the Glide cache with the theme's png images
    private void preloadImages(Context context, String imageDirPath) {
        LogUtil.debug(logTag, "preSync start");
        long curTime = System.currentTimeMillis();
        String[] fileNames;

        // imageDirPath must end with a separator, because file names are appended directly.
        File directory = new File(imageDirPath);
        if (directory.exists() == false) { return; }

        fileNames = directory.list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Matches any name containing ".png", not only that suffix. The per-file context
                // check stops loading partway once the Activity is finishing.
                if(fileName != null && fileName.contains(".png")) {
                    if(context == null || context instanceof Activity && ((Activity)context).isFinishing()) {
                        LogUtil.debug(logTag, "preSync Activity isFinishing ");
                    } else {
                        // Skipping the memory cache while using DiskCacheStrategy.ALL fills only
                        // Glide's disk cache, so preloading does not take memory.
                        Glide.with(context).load(imageDirPath + fileName)
                                .apply(new RequestOptions()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                                .preload();
                    }
                }
            }
        }
        LogUtil.debug(logTag, "preSync curTime " + (System.currentTimeMillis() - curTime));
    }

}
