/*
 * Shows downloadable themes in a two-column grid and opens a theme's detail screen. onCreateView
 * creates the WhoApiManager and calls setupRecyclerView, which builds the adapter and hands it,
 * with this fragment as finish listener and the manager, to a ThemeListModel bound to the layout.
 * Swipe-to-refresh and the retry view go through refreshThemeList, which clears the adapter and
 * asks the model to reload. Tapping a theme sends a detail request whose reply arrives in onNext.
 * onNext builds a RetThemeDetail and starts AtvDownloadThemeDetail for a result, and
 * onActivityResult then closes, reloads or redraws the list.
 */
package com.bradator.global.atv.theme;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.bradator.global.R;
import com.bradator.global.databinding.ThemeFragmentBinding;
import com.bradator.global.domain.ThemeListModel;
import com.bradator.global.listener.FinishListener;
import com.bradator.global.net.RetThemeDetail;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CountryUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.FileSizeFormatter;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.JsonUtil;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FinishListener, ResultCallback {
    private ThemeFragmentBinding viewBinding;
    private ThemeListModel themeListModel;
    private ThemeAdapter adapter;
    private WhoApiManager themeLoader;

    private View retryLayout;

    private String logTag = getClass().getSimpleName();
    /**
     * Request code for the detail screen; onActivityResult only reacts to results that carry it.
     */
    public static final int REQUEST_CODE_DETAIL = 1000;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.theme_fragment, container, false);
        retryLayout = rootView.findViewById(R.id.layoutRetry);
        // The retry view reloads only while it is visible.
        retryLayout.setOnClickListener(clickView -> {
            if (clickView.getVisibility() == View.VISIBLE) {
                refreshThemeList();
            }
        });
        viewBinding = ThemeFragmentBinding.bind(rootView);
        // A new manager is created for each view, and onDestroyView clears it.
        themeLoader = new WhoApiManager();
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        themeLoader.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the adapter and model on every configuration change; nothing is copied from the
        // old adapter, so any reload is up to ThemeListModel.
        setupRecyclerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DETAIL) {
            Activity activity = getActivity();
            // 5000: close the theme list, 5001: reload it
            if (resultCode == 5000) {
                try {
                    ((AtvDownloadTheme) activity).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == 5001) {
                refreshThemeList();
            } else if (resultCode == Activity.RESULT_OK && this.adapter != null) {
                // An OK result redraws the current items without fetching the list again.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        Context context = getActivity();
        if (CommonUtil.isNetworkConnected(context)) {
            refreshThemeList();
        } else {
            if (viewBinding.swipeRefresh.isRefreshing()) {
                viewBinding.swipeRefresh.setRefreshing(false);
            }
            DialogHelper.showLongToast(context, context.getString(R.string.NET_network_instability));
        }
    }

    @Override
    public void onFinish() {
        // The model received this fragment as its FinishListener; this stops the refresh spinner
        // when a load ends.
        if (viewBinding.swipeRefresh.isRefreshing()) {
            viewBinding.swipeRefresh.setRefreshing(false);
        }
    }

    private void setupRecyclerView() {
        this.adapter = new ThemeAdapter(getActivity());
        this.viewBinding.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        this.viewBinding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.viewBinding.recyclerView.setAdapter(this.adapter);
        this.adapter.setClickListener(new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(View clickedView, int position, String itemId) {
                Context context = getActivity();
                // Repeated taps within ClickUtil's double-click window are dropped before any
                // network check.
                if (ClickUtil.isDoubleClick()) {
                    return;
                }
                if (context != null && CommonUtil.isNetworkConnected(context)) {
                    requestThemeDetail(position);
                } else if (context != null) {
                    DialogHelper.showLongToast(context, context.getString(R.string.NET_network_instability));
                }
            }
        });
        this.viewBinding.swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        this.viewBinding.swipeRefresh.setOnRefreshListener(this);
        // A new model is created with each new adapter, so the model and the grid always share the
        // same adapter.
        this.themeListModel = new ThemeListModel(this.adapter, this, this.themeLoader);
        this.viewBinding.setModel(this.themeListModel);
    }

    private void requestThemeDetail(int themeId) {
        Activity activity = getActivity();
        String density = ImageUtil.getDensityName(activity);
        String language = CountryUtil.getInstance().getLanguage(activity);
        // The argument is sent as a decimal string, for example 3 as "3", together with the
        // density name and language. This fragment is the callback, so the reply comes back
        // through onNext.
        themeLoader.requestItem(getActivity(), Integer.toString(themeId), language, density, this);
    }

    private void refreshThemeList() {
        if (this.adapter != null && this.themeListModel != null) {
            // The adapter is emptied before the reload, so old tiles do not stay on screen while
            // the new list loads.
            this.adapter.clearThemes();
            this.themeListModel.refreshData(this.themeLoader);
        }
    }

    @Override
    public void onNext(int api, Object response) {
        Context context = getActivity();
        // A reply that arrives after the fragment has detached is dropped.
        if (context == null) {
            return;
        }
        List<String> previewList;
        // Only api 6 is handled; replies for any other api are ignored here.
        if (api == 6) {
            if (response instanceof JsonObject) {
                // The Gson object is turned back into text and parsed as an org.json object, so
                // the JsonUtil getters can read it.
                JSONObject themeObject = JsonUtil.parseObject(response.toString());
                RetThemeDetail retThemeDetail = new RetThemeDetail();
                retThemeDetail.setThemeId(JsonUtil.getStringOrNull(themeObject, "id"));
                retThemeDetail.setThemeName(JsonUtil.getStringOrNull(themeObject, "themeName"));
                retThemeDetail.setPrice(JsonUtil.getStringOrNull(themeObject, "price"));
                // A missing size gives whatever getLongOrMin returns, and that value is passed to
                // the formatter unchanged.
                retThemeDetail.setFileSize(FileSizeFormatter.format(Long.valueOf(JsonUtil.getLongOrMin(themeObject, "downloadFileSize")).longValue()));
                retThemeDetail.setDefaultFlag(JsonUtil.getBooleanOrFalse(themeObject, "defaultFlag"));
                previewList = new ArrayList<>();
                // The preview list is read as a string, defaulting to empty, and parsed as an
                // array; a null or empty array leaves previewList empty, and an entry without
                // previewImgUrl adds null.
                JSONArray themeArray = JsonUtil.parseArray(JsonUtil.getString(themeObject, "themePreviewList", ""));
                if (themeArray != null && themeArray.length() > 0) {
                    for (int i = 0; i < themeArray.length(); i++) {
                        previewList.add(JsonUtil.getStringOrNull(JsonUtil.getObjectAt(themeArray, i), "previewImgUrl"));
                    }
                }
                retThemeDetail.setPreviewList(previewList);
                retThemeDetail.setVersion(JsonUtil.getStringOrNull(themeObject, "version"));
                retThemeDetail.setNewDate(JsonUtil.getStringOrNull(themeObject, "newDate"));
                retThemeDetail.setConfigValue(JsonUtil.getStringOrNull(themeObject, "configValue"));
                retThemeDetail.setDispStartDate(JsonUtil.getStringOrNull(themeObject, "displayStartDatetime"));
                retThemeDetail.setDispEndDate(JsonUtil.getStringOrNull(themeObject, "displayEndDatetime"));
                Intent intent = new Intent(context, AtvDownloadThemeDetail.class);
                Bundle bundle = new Bundle();
                // RetThemeDetail goes into an inner bundle as a Serializable under "retDetail",
                // and that bundle travels under the extra "ThemeDetail"; the detail screen must
                // read both keys.
                bundle.putSerializable("retDetail", retThemeDetail);
                intent.putExtra("ThemeDetail", bundle);
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            } else {
                // A reply that is not a JsonObject only shows a failure toast, and no screen is
                // opened.
                DialogHelper.showShortToast(context, context.getResources().getString(R.string.STR_theme_detail_get_failed));
            }
        }
    }

    @Override
    public String getCallerName() {
        // Returns the runtime class name, so a subclass reports its own name.
        return this.getClass().getName();
    }

    @Override public void onComplete(int i) {

    }

    @Override public void onError(int i, Throwable throwable) {

    }

}
