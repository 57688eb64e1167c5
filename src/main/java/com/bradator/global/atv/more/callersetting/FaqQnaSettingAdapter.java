/*
 * Builds the help and account settings list. FAQ and Q&A rows show "new" badges read from
 * AppSettings, and a third row expands through loadSubItems into terms, licenses and sign-out
 * rows. Taps log a statistics event where applicable, clear the badge in both AppSettings and the
 * row, and open the matching screen. Sign-out asks for confirmation, then sends
 * requestAccountCheck and calls CommonUtil.signOutAll. The WhoApiManager created in the
 * constructor is cleared whenever a row view detaches, through detachHolder.
 */
package com.bradator.global.atv.more.callersetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.main.AtvWebview;
import com.bradator.global.atv.more.AtvOpenLicenses;
import com.bradator.global.atv.more.AtvQuestionList;
import com.bradator.global.atv.more.AtvTerms;
import com.bradator.global.atv.more.BannerState;
import com.bradator.global.atv.more.SettingListAdapter;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.api.WhoApiManager;

import java.util.ArrayList;

public class FaqQnaSettingAdapter extends SettingListAdapter {

    private final String tag = "FaQnaSettingAdapter";
    private WhoApiManager accountRequester = null;

    /**
     * Every detached holder goes through detachHolder. A holder that is not an ItemViewHolder
     * makes this cast throw.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        detachHolder((ItemViewHolder) holder);
    }

    protected FaqQnaSettingAdapter(Activity activity) {
        super(activity);

        accountRequester = new WhoApiManager();

        ArrayList<BannerState> items = new ArrayList<>();
        BannerState b = new BannerState();
        b.setLabel("untitle");
        b.setDescription(getString(R.string.STR_faq_sub));
        b.setIndex(0);
        // The FAQ and Q&A badges come from separate AppSettings flags, which onItemClicked clears
        // when each row is opened.
        b.setNew(AppSettings.getInstance().isGuideNew(activity));
        items.add(b);

        b = new BannerState();
        b.setDescription(getString(R.string.STR_qna_sub));
        b.setIndex(0);
        b.setNew(AppSettings.getInstance().isQnaNew(activity));
        items.add(b);

        b = new BannerState();
        b.setLabel("untitle");
        b.setDescription(getString(R.string.MENU_customer));
        // This description is the key that loadSubItems expands into the three sub-rows.
        b.setIndex(2);
        items.add(b);

        this.setItems(items, 0, -1);
    }

    @Override
    public void onViewAttached(View view) {
    }

    @Override
    public void onViewDetached(View view) {
    }

    @Override
    public void onSwitchChanged(int position, String title, SwitchCompat switchView) {
    }

    @Override
    public ArrayList<BannerState> loadSubItems(String title) {
        ArrayList<BannerState> subItem = new ArrayList<>();

        // Only MENU_customer has sub-rows. Any other title returns an empty list.
        if (title.equals(getString(R.string.MENU_customer))) {
            BannerState item = new BannerState();
            item.setDescription(getString(R.string.MENU_term_title));
            item.setIndex(4098);
            subItem.add(item);

            item = new BannerState();
            item.setDescription(getString(R.string.MENU_open_source_licenses));
            item.setIndex(4098);
            subItem.add(item);

            item = new BannerState();
            item.setDescription(getString(R.string.MENU_signout));
            item.setIndex(4098);
            subItem.add(item);

            // Runs after all three rows are added, so index 0 is the terms row and size() - 1 is
            // the sign-out row.
            subItem.get(0).setLoaded(true);
            subItem.get(subItem.size() - 1).setPressed(true);

        }
        return subItem;
    }

    @Override
    public void onItemClicked(int position, String title, TextView descView) {
        // FAQ clears its badge in both AppSettings and the row before opening the webview with the
        // guide link.
        if (title.equals(getString(R.string.STR_faq_sub))) {
            StatUtil.getInstance().sendEvent(activity, "2016_더보기탭", "FAQ", "FAQ");

            Intent intent = new Intent(activity, AtvWebview.class);
            intent.putExtra("URL", AppSettings.getInstance().getGuideLink(activity));
            AppSettings.getInstance().setGuideNew(activity, false);
            setItemNew(title, false);
            activity.startActivity(intent);

        } else if (title.equals(getString(R.string.STR_qna_sub))) {
            // Q&A opens only when a profile email is stored. Otherwise the tap does nothing and
            // the badge stays.
            if (!(StringUtil.isEmpty(AppSettings.getInstance().getProfileEmail(activity)))) {
                StatUtil.getInstance().sendEvent(activity, "2016_더보기탭", "문의하기", "문의하기");

                AppSettings.getInstance().setQnaNew(activity, false);
                setItemNew(title, false);
                Intent i = new Intent(activity, AtvQuestionList.class);
                activity.startActivity(i);
            }
        } else if (title.equals(getString(R.string.MENU_term_title))) {
            Intent intent = new Intent(activity, AtvTerms.class);
            activity.startActivity(intent);

        } else if (title.equals(getString(R.string.MENU_open_source_licenses))) {
            Intent intent = new Intent(activity, AtvOpenLicenses.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else if (title.equals(getString(R.string.MENU_signout))) {
            confirmSignOut();
        }
    }

    public void confirmSignOut() {
        DialogHelper helper = new DialogHelper();
        helper.createTitledButtonsDialog(activity,
                getString(R.string.COMP_moreatv_account_unregist_ask),
                getString(R.string.COMP_moreatv_account_unregist_msg),
                true,
                new String[]{getString(R.string.STR_ok), getString(R.string.STR_cancel)}).create().show();
        helper.setButtonListener(new DialogHelper.ButtonListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, int index) {
                // Only index 1, the first button, acts. requestAccountCheck is sent with a null
                // callback, and signOutAll runs straight after without waiting for it.
                if (1 == index) {
                    if (accountRequester != null) {
                        LogUtil.info("FaQnaSettingAdapter_hs", "reqDelAccount");
                        accountRequester.requestAccountCheck(activity, null);

                        CommonUtil.signOutAll(activity);
                    }

                }
            }
        });
    }

    @Override
    public void onItemAction(int index, String title) {
    }

    /**
     * Calls the base detach first, then clears the shared requester. confirmSignOut keeps using
     * that same instance afterwards.
     */
    public void detachHolder(@NonNull ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        accountRequester.clear();

    }
}
