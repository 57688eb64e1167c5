/*
 * Shows a list of themes in a RecyclerView, binding each Theme to a data-bound item view. For each
 * item it works out the badge, the price/date line and the bottom state row (in use, apply or
 * download) from the theme's fields, the stored in-use theme setting, a database version check and
 * whether the theme file exists in app storage. The adapter owns the list and changes it only
 * through addTheme, addThemes and clearThemes, each of which notifies the RecyclerView. Taps go to
 * the listener set with setClickListener, with the theme id parsed to an int.
 */
package com.bradator.global.atv.theme;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.databinding.ThemeItemBinding;
import com.bradator.global.domain.Theme;
import com.bradator.global.domain.ThemeViewModel;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.FileSizeFormatter;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    /**
     * Used during binding for resources, settings, the database helper and the files directory.
     */
    private Context context;
    /**
     * Backing list; starts empty and is changed only through the add and clear methods, so every
     * change is followed by a notify call.
     */
    private List<Theme> themes;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnThemeClickListener clickListener;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated binding for theme_item; its rootFrame is the item view handed to the base
         * ViewHolder.
         */
        private ThemeItemBinding binding;

        public ThemeViewHolder(ThemeItemBinding binding) {
            super(binding.rootFrame);
            this.binding = binding;
        }
    }

    public ThemeAdapter(Context context) {
        this.context = context;
        themes = new ArrayList<>();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThemeItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.theme_item, parent, false);
        return new ThemeViewHolder(itemBinding);
    }

    /**
     * The base implementation forwards to the two-argument onBindViewHolder, so a bind with
     * payloads still does a full rebind.
     */
    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
        // The model feeds the layout's data bindings; the views looked up below are then set by
        // hand on top of what the binding shows.
        ThemeViewModel model = new ThemeViewModel(themes.get(position));
        holder.binding.setModel(model);

        final Theme theme = themes.get(position);
        final View itemView    = holder.binding.rootFrame;

        if (itemView == null) return;

        CardView cardView = (CardView) itemView.findViewById(R.id.card_view);
        if (cardView != null) {
            // Below API 21 the card's content padding is set to the negative of 3 dp in pixels on
            // every side, pulling the content outward over the card's inset.
            if (Build.VERSION.SDK_INT < 21) {
                int wRadius = -ImageUtil.dpToPx(context, 3);
                cardView.setContentPadding(wRadius, wRadius, wRadius, wRadius);
            }
        }

        // listen for theme clicks
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null && themes != null && themes.size() > 0) {
                    // A non-numeric theme id throws NumberFormatException inside this try, so the
                    // trace is printed and the listener is not called.
                    try {
                        String themeId = themes.get(position).getThemeId();
                        String themeName = themes.get(position).getConfigValue();

                        clickListener.onThemeClick(v, Integer.parseInt(themeId), themeName);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Default themes skip the new-tag, price and file checks below and are always offered as
        // apply when not in use.
        boolean isDefaultTheme = theme.getDefaultFlag();

        TextView   tvTitle         = (TextView) itemView.findViewById(R.id.tvTitle);
        TextView   tvMiddle        = (TextView) itemView.findViewById(R.id.tvMiddle);
        tvTitle.setText(theme.getThemeName());
        // The price line is made visible here for paid themes; the branches below may hide it
        // again or set its text.
        if (!StringUtil.isEmpty(theme.getPrice()) && !"0".equals(theme.getPrice())) { // 기본무료가 아닌경우
            tvMiddle.setVisibility(View.VISIBLE);
        }
        
        ImageView  ivNewTag        = (ImageView) itemView.findViewById(R.id.ivNewTag);         // new 이미지
        ImageView  ivThemeState    = (ImageView) itemView.findViewById(R.id.ivThemeState);     // 하단 아이콘
        LinearLayout llThemeState  = (LinearLayout) itemView.findViewById(R.id.llThemeState);  // 하단 아이콘, 텍스트
        TextView   tvThemeState    = (TextView) itemView.findViewById(R.id.tvThemeState);      // 하단 텍스트

        // Name of the theme recorded as in use; each theme's config value is compared with it to
        // mark the item as in use.
        String defaultTheme = AppSettings.isProviderMode().getWhowhoDownTheme(context);
        String currentThemeName = theme.getConfigValue();

        // Default badge, replaced by the update badge when the database reports a newer version.
        int newTagRes = R.drawable.svg_theme_thumb_new;
        int newTagVisibility;
        int stateVisibility;
        int stateTextRes;
        int stateIconRes;
        int stateColorRes;

        // When both the in-use theme and this theme are "BAS", the item is marked in use with no
        // badge and no price line, whatever its dates or files.
        if ("BAS".equals(defaultTheme) && "BAS".equals(currentThemeName)) {
            tvMiddle.setVisibility(View.GONE);
            newTagVisibility = View.GONE;
            stateVisibility = View.VISIBLE;

            // apply text
            stateTextRes = R.string.STR_theme_using;
            stateColorRes = R.color.whowho_blue;

            // apply icon
            stateIconRes = R.drawable.svg_theme_list_use;
        } else {
            boolean bUsedTheme  = defaultTheme.equals(currentThemeName);   // 다운 받은 테마가 쓰레드 테마이름과 같다면 사용중 아이콘
            boolean bExpiredTheme = StringUtil.isPastDate(theme.getDisplayEndDatetime());              // 테마 다운로드 기간만료
            boolean bDownloadedTheme;                               // 다운받은 테마여부

            if (!isDefaultTheme) {
                // if NEW TAG 아이템에 따른 체크
                boolean bShowNewTag = !StringUtil.isPastDate(theme.getNewEndDatetime());

                // An available update wins over the new window: the update badge shows even after
                // the new end date has passed.
                if (DbHelper.getInstance(context).hasNewVersion(theme.getConfigValue(), theme.getVersion())) {
                    newTagRes = R.drawable.svg_theme_thumb_update;
                    newTagVisibility = View.VISIBLE;
                } else {
                    newTagVisibility = bShowNewTag ? View.VISIBLE : View.GONE;
                }

                // if Download || Usage Apply
                String fullFilePath = context.getFilesDir().getAbsolutePath() + "/" + currentThemeName;
                bDownloadedTheme = FileSizeFormatter.exists(fullFilePath);

                // 가격
                String paramPrice = theme.getPrice();
                String paramExpired = theme.getDisplayEndDatetime();

                String strBtm = "";
                // Price text is built only for non-empty prices other than "0", so free themes
                // show only the date part.
                if (!StringUtil.isEmpty(paramPrice) && !paramPrice.equals("0")) {
                    strBtm = StringUtil.formatPrice(context, paramPrice, true);
                }

                String priceNdate = null;
                boolean bShowExpired;
                // The middle line shows only when an end date exists. Example: price "1000" with a
                // future end date gives the formatted price, a space, then "( ~", the formatted
                // date and ")"; an expired end date puts the expired text after the price instead.
                if (!StringUtil.isEmpty(paramExpired)) {
                    if (bExpiredTheme) {
                        priceNdate = context.getString(R.string.STR_theme_expired);
                    } else {
                        priceNdate = "( ~" + StringUtil.formatDate(paramExpired) + ")";
                    }
                    bShowExpired = true;
                } else {
                    bShowExpired = false;
                }

                // The separating space is added only when a price was formatted.
                if (!StringUtil.isEmpty(strBtm)) {
                    strBtm += " ";
                }

                tvMiddle.setText(strBtm + priceNdate);
                tvMiddle.setVisibility(bShowExpired ? View.VISIBLE : View.GONE);

                // Expired themes hide the whole bottom state row, so they show neither apply nor
                // download.
                if (bExpiredTheme) {
                    stateVisibility = View.GONE;
                } else {
                    stateVisibility = View.VISIBLE;
                }
            } else {
                // Default themes show no badge and no middle line; they are treated as not
                // downloaded because the apply choice below comes from isDefaultTheme.
                ivNewTag.setVisibility(View.GONE);
                tvMiddle.setVisibility(View.GONE);
                newTagVisibility = View.GONE;
                bDownloadedTheme = false;
                stateVisibility = View.VISIBLE;
            }

            // The theme in use gets the in-use icon and blue text; otherwise a default or
            // downloaded theme offers apply, and any other theme offers download.
            if (!bUsedTheme) {
                if (isDefaultTheme || bDownloadedTheme) {
                    stateIconRes = R.drawable.svg_theme_list_apply;
                    stateTextRes = R.string.STR_theme_apply;
                } else {
                    stateIconRes = R.drawable.svg_theme_list_download;
                    stateTextRes = R.string.STR_download;
                }
                stateColorRes = R.color.text_1;
            } else {
                // apply text
                stateTextRes = R.string.STR_theme_using;

                // apply icon
                stateIconRes = R.drawable.svg_theme_list_use;
                stateColorRes = R.color.whowho_blue;
            }
        }

        ivNewTag.setVisibility(newTagVisibility);
        // The image is set only when the badge is visible, so a hidden badge keeps whatever image
        // the recycled view last had.
        if (newTagVisibility == View.VISIBLE) ivNewTag.setImageResource(newTagRes);
        
        llThemeState.setVisibility(stateVisibility);

        tvThemeState.setText(stateTextRes);
        tvThemeState.setTextColor(context.getResources().getColor(stateColorRes));

        // apply icon
        ivThemeState.setImageResource(stateIconRes);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Appends the theme and notifies only the new last index; for example, adding to a list of 4
     * notifies position 4.
     */
    public void addTheme(Theme theme) {
        themes.add(theme);
        notifyItemInserted(themes.size() - 1);
    }

    public void addThemes(List<Theme> themeList) {
        themes.addAll(themeList);
        // The whole list is refreshed because any number of items may have been added.
        notifyDataSetChanged();
    }

    public void clearThemes() {
        themes.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped view, the theme id parsed to an int, and the theme's config value rather
     * than its display name.
     */
    public interface OnThemeClickListener {
        public void onThemeClick(View view, int theme_no, String themeName);
    }

    public void setClickListener(OnThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
