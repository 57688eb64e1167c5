/*
 * Binds grouped recent-communication rows (calls, SMS and MMS) from a cursor into a RecyclerView
 * list. Grouping and section titles come from a CallLogGroupBuilder, which can be swapped along
 * with the cursor. For each row, bindRow reads fields through helper, builds a Recent, fills the
 * views through RecentItemDetailsHelper and attaches click handlers for calling, opening the
 * detail screen or toggling selection. Contact, number and MMS lookups name this adapter as their
 * listener. Their results arrive in onEvent, which passes them to itemHelper.notifyListeners, and
 * each view holder registered its own listener there. A holder rebinds only when the event's name
 * matches its stored number or display name.
 */
package com.android.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.cache.ContactCache;
import com.android.cache.NumberInfoCache;
import com.android.cache.PartDataCache;
import com.android.cache.SortedMergeCursor;
import com.bradator.global.R;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.callui.incallservice.extras.SimInfoManager;
import com.bradator.global.domain.ContactInfo;
import com.bradator.global.domain.MMSData;
import com.bradator.global.domain.Recent;
import com.bradator.global.domain.RecentGroup;
import com.bradator.global.domain.RowNumberInfo;
import com.bradator.global.listener.CountListener;
import com.bradator.global.listener.MessageListener;
import com.bradator.global.recent.RecentItemDetailsHelper;
import com.bradator.global.recent.RecentViewHolder;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

/**
 * Adapter class to fill in data for the Call Log.
 */
public class RecentCallLogAdapter extends GroupingListAdapter
        implements CallLogGroupBuilder.GroupListener, MessageListener {

    /**
     * Used for cursor reads, cache lookups, toasts and starting the detail activity.
     */
    protected final Context context;
    /**
     * Called unguarded from onDataChanged, so it must be non-null.
     */
    private final DataChangeListener2 dataChangeListener;
    /**
     * Binds row views and relays asynchronous lookup events to every holder's listener.
     */
    private final RecentItemDetailsHelper itemHelper;
    /**
     * Not final: setCache and swapCursorWithCache replace it. It supplies both the group list and
     * the position-to-title map.
     */
    private CallLogGroupBuilder cache;
    /**
     * May be null; each row holder forwards its context-menu creation here only when it is set.
     */
    private final View.OnCreateContextMenuListener contextMenuListener;
    /**
     * Given the row's address after a row click opens the detail screen; may be null.
     */
    private final MessageListener callListener;
    /**
     * Given the bound position each time a row is toggled in selection mode; may be null.
     */
    private final CountListener selectionListener;
    public final static String TAG = "CallLogAdapter";
    private int listMode;
    /**
     * Address of the row most recently opened into the detail screen.
     */
    private String lastPhoneNumber;
    /**
     * Read once in the constructor. When false, bindRow never touches the SIM icon's visibility.
     */
    private boolean dualSimEnabled = false;

    /** 0: normal list, 1: rows are selectable with check boxes */
    private int selectionMode = 0;


    /**
     * Callback notified when the underlying data changes.
     */
    public interface DataChangeListener2 {
        /**
         * Invoked from this adapter's onDataChanged override whenever the base adapter reports a
         * change.
         */
        void onDataChanged();
    }

    /**
     * Constructor.
     *
     * @param context Context to use.
     * @param dataChangeListener notified when the underlying data changes.
     */
    public RecentCallLogAdapter(Context context, DataChangeListener2 dataChangeListener,
            View.OnCreateContextMenuListener contextMenuListener, MessageListener listener,
                                 CountListener selectionListener) {
        super(context);
        this.context = context;
        this.dataChangeListener = dataChangeListener;
        this.itemHelper = new RecentItemDetailsHelper(context);
        // Initial builder; swapCursorWithCache or setCache may replace it later.
        this.cache = new CallLogGroupBuilder(context);
        this.contextMenuListener = contextMenuListener;
        this.callListener = listener;
        this.selectionListener = selectionListener;
        // Captured once, so a SIM configuration change after construction does not affect rows
        // until a new adapter is built.
        this.dualSimEnabled = SimInfoManager.getInstance().isDualSim();
    }

    /**
     * Same count RecyclerView sees; setSelectionMode walks positions 0 to getCount() - 1 with it.
     */
    public int getCount() {
        return super.getItemCount();
    }



    /**
     * The builder is set before the swap, so grouping done during swapCursor uses newCache.
     * Exceptions from the swap are discarded: the new builder stays installed even if the swap
     * fails, and the caller gets no error.
     */
    public void swapCursorWithCache(Cursor newCursor, String query, CallLogGroupBuilder newCache) {
        setCache(newCache);
        try {
            swapCursor(newCursor, query);
        } catch (Exception ignore) {

        }

    }

    /**
     * Builds a lightweight Recent holding number, type and exactly one SIM identifier. Precedence
     * is SIM id when it is above -1, then a subscription id that is non-empty and not "-1", and
     * otherwise the slot. Example: simId -1 and subscription "-1" falls through to readSimSlot.
     * Returns null when the group has no Cursor.
     */
    public Recent getRecent(int position) {
        Object cursor = getCursorForGroup(position);
        if (cursor instanceof Cursor) {
            Cursor cursor2 = (Cursor) cursor;
            int currentPosition = 0;
            // A merged cursor reports which sub-cursor the current row came from, and that index
            // selects which columns to read. Plain cursors use index 0.
            if (cursor2 instanceof SortedMergeCursor)
                currentPosition = ((SortedMergeCursor) cursor2).getCurrentCursorIndex();
            String phoneNumber = helper.readAddress(context, cursor2, currentPosition);
            int type = helper.readType(cursor2, currentPosition);

            Recent item = new Recent();
            item.setUSER_PH(phoneNumber);
            item.setCALL_TYPE(type);
            // Unlike the address and type reads, the SIM reads take no sub-cursor index.
            int simId = helper.readSimId(cursor2);
            if (simId > -1) {
                item.setSIM_ID(simId);
            } else {
                String iccId = helper.readSubscriptionId(cursor2);
                if (!StringUtil.isEmpty(iccId) && !"-1".equals(iccId)) {
                    item.setICCID(iccId);
                } else {
                    item.setSIM_SLOT(helper.readSimSlot(cursor2));
                }
            }
            return item;
        }
        return null;
    }


    /**
     * Smallest date getLatestDate has produced so far; 0 means none yet.
     */
    long lastDate = 0;

    /**
     * Reads the date from the base adapter's last cursor but never returns more than the smallest
     * value seen before. Example: reads of 500, then 800, then 300 return 500, 500, 300, leaving
     * lastDate at 300. Returns -1 when there is no Cursor. The value is passed to the detail
     * screen on row click.
     */
    public long getLatestDate() {
        long ret = -1;
        Object cursor = getLastCursor();
        if (cursor instanceof Cursor) {
            Cursor cursor2 = (Cursor) cursor;
            int currentPosition = 0;
            if (cursor2 instanceof SortedMergeCursor)
                currentPosition = ((SortedMergeCursor) cursor2).getCurrentCursorIndex();
            ret = helper.readDate(cursor2, currentPosition);
            if (lastDate == 0 || lastDate > ret) lastDate = ret;
            else ret = lastDate;
        }
        return ret;
    }

    /**
     * Same cursor lookup as getRecent but returns only the address, or null when the group has no
     * Cursor.
     */
    public String getPhoneNumber(int position) {
        Object cursor = getCursorForGroup(position);
        if (cursor instanceof Cursor) {
            Cursor cursor2 = (Cursor) cursor;
            int currentPosition = 0;
            if (cursor2 instanceof SortedMergeCursor)
                currentPosition = ((SortedMergeCursor) cursor2).getCurrentCursorIndex();
            return helper.readAddress(context, cursor2, currentPosition);
        }
        return null;
    }

    /**
     * First title for a position wins; later calls for the same position are ignored until onReset
     * clears the map.
     */
    @Override
    public void onTitle(int position, String title) {
        if (!cache.getTitles().containsKey(position)) cache.getTitles().put(position, title);
    }

    /**
     * Clears titles only in the current builder; a builder installed later keeps its own map.
     */
    @Override
    public void onReset() {
        cache.getTitles().clear();
    }

    @Override
    protected ArrayList<RecentGroup> getGroups() {
        return cache.getGroups();
    }

    /**
     * Does not notify the list; the caller must trigger a rebind (for example through
     * swapCursorWithCache) to show the new groups.
     */
    public void setCache(CallLogGroupBuilder cache) {
        this.cache = cache;
    }

    @Override
    protected void buildGroups(Cursor cursor) {
        cache.buildGroups(cursor);
    }

    @Override
    protected void buildFilteredGroups(Cursor cursor, String s) {
        cache.searchGroups(cursor, s);
    }

    @Override
    protected void onDataChanged() {
        dataChangeListener.onDataChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_recent_list_item_layout, parent, false);
        return new RecentRowViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof RecentRowViewHolder) {
            RecentRowViewHolder holder = (RecentRowViewHolder) viewHolder;
            bindRow(position, holder);
        }
    }

    /**
     * Binding order: read the row, handle the hidden unknown-entry case, fill type-specific
     * content, set the SIM icon, header and call button, resolve the name, then attach click
     * behaviour for the current selection mode.
     */
    private void bindRow(final int position, final RecentRowViewHolder holder) {
        Cursor cursor = (Cursor) getCursorForGroup(position);
        // With no usable cursor the recycled holder keeps whatever it showed before.
        if (cursor == null || cursor.isClosed()) return;
        int currentPosition = 0;
        if (cursor instanceof SortedMergeCursor)
            currentPosition = ((SortedMergeCursor) cursor).getCurrentCursorIndex();
        final String phoneNumber = helper.readAddress(context, cursor, currentPosition);
        holder.setPhoneNumber(phoneNumber);
        // Number of entries folded into this row, shown by bindRecentItem.
        final int groupSize = getGroupItemCount(position);
        long timestamp = helper.readDate(cursor, currentPosition);
        int type = helper.readType(cursor, currentPosition);
        final int direction = helper.readDirection(context, cursor, currentPosition);


        final Recent item = new Recent();

        item.setUSER_PH(phoneNumber);
        item.setCALL_TYPE(type);
        item.setDATE(timestamp);
        final long id = helper.readId(cursor, currentPosition);

        // Unknown numbers with no valid id (below 1) hide the header and call button and return
        // early, skipping all other binding.
        if (StringUtil.isUnknownNumber(context, phoneNumber) && id < 1) {
            itemHelper.bindRecentHeaderHidden(holder.views);
            holder.views.headerView.setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.btnCall).setVisibility(View.GONE);
            return;
        }

        // Sub-cursor index 0 is treated as a call, 1 as SMS and 2 as MMS. The display name holds
        // the row id for calls and MMS and null for SMS. The holder's listener matches MMS content
        // events (state 1) against this value.
        if (currentPosition == 0) {       //CALL
            holder.setDisplayName(String.valueOf(id));
            // Duration is read by column name through helper and narrowed to int.
            item.setCALL_DURATION((int) helper.getLong(CallLog.Calls.DURATION));
        } else if (currentPosition == 1) {  //SMS
            holder.setDisplayName(null);
            item.setSMS_CONTENT(helper.getString("body"));
        } else if (currentPosition == 2) {    //MMS
            holder.setDisplayName(String.valueOf(id));
            // When part data is not yet available the content starts empty. A later state-1 event
            // whose name equals this id fills it in through updateMms.
            MMSData mmsData = PartDataCache.getInstance().requestPartData(context, String.valueOf(id), this, 0);
            if (mmsData != null) item.setSMS_CONTENT(mmsData.getText());
            else item.setSMS_CONTENT("");
        }

        item.set_ID(id);
        holder.setPosition(position);
        // May be null, in which case the check box state is not set from it.
        final RecentGroup currentGroup = getGroup(position);
        final String title = getTitle(position);

        // SIM icon precedence matches getRecent: SIM id, then subscription string, then slot. Each
        // case shows icon 1 or 2 or hides the icon.
        if (dualSimEnabled) {
            int simId = helper.readSimId(cursor);
            if (simId > -1) {
                item.setSIM_ID(simId);
                // A valid SIM id is compared with the subscription ids of the first and second
                // SIM; any other id hides the icon.
                if (SimInfoManager.getInstance().getSubId1() == simId) {// first SIM
                    holder.views.simIcon.setVisibility(View.VISIBLE);
                    holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_01);
                } else if (SimInfoManager.getInstance().getSubId2() == simId) {// second SIM
                    holder.views.simIcon.setVisibility(View.VISIBLE);
                    holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_02);
                } else {
                    holder.views.simIcon.setVisibility(View.GONE);
                }
            } else {
                String iccId = helper.readSubscriptionId(cursor);
                if (!StringUtil.isEmpty(iccId) && !"-1".equals(iccId)) {
                    item.setICCID(iccId);
                    // The subscription string matches a SIM in any of three forms: its sub id as
                    // text, its ICC id, or the two concatenated. Example: sub id 3 and ICC id "X"
                    // match "3", "X" or "3X".
                    if (iccId.equals(String.valueOf(SimInfoManager.getInstance().getSubId1())) ||
                            iccId.equals(SimInfoManager.getInstance().getIccId1()) ||
                            iccId.equals(SimInfoManager.getInstance().getSubId1() + SimInfoManager.getInstance().getIccId1())) {
                        holder.views.simIcon.setVisibility(View.VISIBLE);
                        holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_01);
                    } else if (iccId.equals(String.valueOf(SimInfoManager.getInstance().getSubId2())) ||
                            iccId.equals(SimInfoManager.getInstance().getIccId2()) ||
                            iccId.equals(SimInfoManager.getInstance().getSubId2() + SimInfoManager.getInstance().getIccId2())) {
                        holder.views.simIcon.setVisibility(View.VISIBLE);
                        holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_02);
                    } else {
                        holder.views.simIcon.setVisibility(View.GONE);
                    }
                } else {
                    // Slot 0 maps to the first icon and slot 1 to the second; other slots hide it.
                    int simSlotId = helper.readSimSlot(cursor);
                    item.setSIM_SLOT(simSlotId);
                    if (simSlotId == 0) {
                        holder.views.simIcon.setVisibility(View.VISIBLE);
                        holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_01);
                    } else if (simSlotId == 1) {
                        holder.views.simIcon.setVisibility(View.VISIBLE);
                        holder.views.simIcon.setImageResource(R.drawable.svg_call_usim_ic_02);
                    } else {
                        holder.views.simIcon.setVisibility(View.GONE);
                    }

                }
            }
        }
        // Restored because the unknown-entry early return hides it on holders that may be
        // recycled.
        holder.itemView.findViewById(R.id.btnCall).setVisibility(View.VISIBLE);

        // A header appears only on positions that received a title; its text is cleared otherwise
        // so recycled rows show none.
        if (!StringUtil.isEmpty(title)) {
            holder.views.headerView.setVisibility(View.VISIBLE);
            holder.views.headerText.setText(title);
        } else {
            holder.views.headerView.setVisibility(View.GONE);
            holder.views.headerText.setText("");
        }

        final String address = phoneNumber;
        // Dims the button and clears its click handler when the formatted number is not callable.
        holder.updateCallButton(address);
        // Known, unrestricted numbers resolve a display name. Unknown or restricted ones go to the
        // else branch, which shows only an icon and blocks calling.
        if (!StringUtil.isUnknownNumber(context, address) && !StringUtil.isRestrictedNumber(context, address)) {
            itemHelper.bindRecentItem(holder.views, item, groupSize, direction);
            final ContactInfo contactInfo = ContactCache.getInstance().getContactInfo(address);
            final RowNumberInfo numberInfo = NumberInfoCache.getInstance().getNumberInfo(address);
            // Name precedence: a cached contact with id above -1, then a synchronously loaded
            // contact when number info is cached, then the cached number info.
            if (contactInfo != null && contactInfo.getId() > -1) {
                itemHelper.bindContactInfo(holder.views, contactInfo, address);
                itemHelper.setProgressVisible(holder.views, false);
            } else if (numberInfo != null) {
                ContactInfo contactInfo2 = ContactCache.getInstance().loadContactInfo(context, address);
                if (contactInfo2 != null && contactInfo2.getId() > -1) {
                    itemHelper.bindContactInfo(holder.views, contactInfo2, address);
                    itemHelper.setProgressVisible(holder.views, false);
                } else {
                    itemHelper.bindNumberInfo(holder.views, numberInfo, address);
                    itemHelper.setProgressVisible(holder.views, false);
                }
            } else {
                // With nothing cached, the fetch reports back through onEvent with state 0 or 4.
                // The progress indicator stays as it is until updateContact or updateNumber runs.
                NumberInfoCache.getInstance().fetchNumberInfo(context, address, this);
            }
            // Selection mode swaps the call button for a check box, and the row click toggles the
            // group's checked flag.
            if (selectionMode == 1) {
                holder.views.callButton.setVisibility(View.GONE);
                holder.views.checkBox.setVisibility(View.VISIBLE);
                if (currentGroup != null)
                    holder.views.checkBox.setChecked(currentGroup.isChecked());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The box is set to the negated flag before the flag flips, so both end
                        // equal. Example: unchecked group becomes box true, then flag true.
                        holder.views.checkBox.setChecked(!currentGroup.isChecked());
                        currentGroup.setChecked(!currentGroup.isChecked());
                        if (selectionListener != null) {
                            // Reports the position captured at bind time, not a freshly queried
                            // one.
                            selectionListener.onCount(position);
                        }
                    }
                });
            } else {
                holder.views.checkBox.setVisibility(View.GONE);
                holder.views.callButton.setVisibility(View.VISIBLE);

                holder.updateCallButton(address);

                // Callable numbers get the active icon, background and call action. Non-callable
                // ones keep the dimmed state from updateCallButton.
                if (StringUtil.isCallable(StringUtil.formatNumber(context, address))) {
                    holder.views.callButton
                            .setImageResource(R.drawable.svg_recent_call_btn);
                    holder.views.callButton
                            .setBackground(context.getResources().getDrawable(R.drawable.dial_button_background));
                    holder.views.callButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.debug(TAG, "onCall ");
                                    if (context == null)
                                        return;
                                    // The statistics event is sent only for known, unrestricted
                                    // numbers, but the call is placed in every case.
                                    if (!(StringUtil.isUnknownNumber(context, address) || StringUtil.isRestrictedNumber(context, address))) {
                                        StatUtil.getInstance().sendEvent(context.getApplicationContext(),
                                                "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d", "\ud1b5\ud654\ubc84\ud2bc",
                                                "\ud1b5\ud654\ubc84\ud2bc");
                                    }
                                    ActionUtil.callNumber(context, address);
                                }
                            });
                }
                // Outside selection mode, a row click opens the detail screen for this number.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unknown numbers show a toast instead of opening the detail screen.
                        if (StringUtil.isUnknownNumber(context, address)) {
                            DialogHelper.showShortToastRes(context, R.string.TOAST_unknown_sender_into_msg);
                            return;
                        }

                        Intent intent = new Intent(context, AtvRecentDetail.class);
                        // Clear-top and single-top reuse an existing detail activity rather than
                        // stacking another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_KEY_DETAIL", "RECENTLIST");
                        // Passes the clamped value from getLatestDate, not this row's own
                        // timestamp.
                        intent.putExtra("EXTRA_KEY_DETAIL_LAST_DATE", getLatestDate());
                        intent.putExtra("PHONE_NUMBER", address);
                        lastPhoneNumber = address;
                        StatUtil.getInstance().sendEvent(context.getApplicationContext(),
                                "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d",
                                "\uc0c1\uc138\ucd5c\uadfc\uae30\ub85d\uc9c4\uc785",
                                "\uc0c1\uc138\ucd5c\uadfc\uae30\ub85d\uc9c4\uc785");
                        context.startActivity(intent);
                        // Notified only after the activity has been started.
                        if (callListener != null) {
                            callListener.onMessage(address);
                        }
                    }
                });
            }
        } else {
            // Unknown or restricted numbers get an icon with no contact lookup or asynchronous
            // fetch, and hide the progress indicator right away.
            itemHelper.bindNumberIcon(holder.views, address);
            itemHelper.bindRecentItem(holder.views, item, groupSize, direction);
            itemHelper.setProgressVisible(holder.views, false);
            // For these numbers the call button only shows a do-not-call toast.
            holder.views.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.debug(TAG, "onCall ");
                    try {
                        // Any exception while showing the toast is discarded.
                        DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_do_not_call));
                    } catch (Exception ignore) {

                    }
                }
            });
            // If the number is not callable, this dims the button and clears the toast listener
            // set just above.
            holder.updateCallButton(address);
            // Same selection behaviour as the known-number branch.
            if (selectionMode == 1) {
                holder.views.callButton.setVisibility(View.GONE);
                holder.views.checkBox.setVisibility(View.VISIBLE);
                if (currentGroup != null)
                    holder.views.checkBox.setChecked(currentGroup.isChecked());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.views.checkBox.setChecked(!currentGroup.isChecked());
                        currentGroup.setChecked(!currentGroup.isChecked());
                        if (selectionListener != null) {
                            selectionListener.onCount(position);
                        }
                    }
                });
            } else {
                holder.views.checkBox.setVisibility(View.GONE);
                holder.views.callButton.setVisibility(View.VISIBLE);
                // Restricted numbers can still open the detail screen; only unknown numbers are
                // stopped with a toast.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StringUtil.isUnknownNumber(context, address)) {
                            DialogHelper.showShortToastRes(context, R.string.TOAST_unknown_sender_into_msg);
                            return;
                        }

                        Intent intent = new Intent(context, AtvRecentDetail.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("EXTRA_KEY_DETAIL", "RECENTLIST");
                        intent.putExtra("EXTRA_KEY_DETAIL_LAST_DATE", getLatestDate());
                        intent.putExtra("PHONE_NUMBER", address);
                        lastPhoneNumber = address;
                        StatUtil.getInstance().sendEvent(context.getApplicationContext(),
                                "2016_\ucd5c\uadfc\uae30\ub85d\ubaa9\ub85d",
                                "\uc0c1\uc138\ucd5c\uadfc\uae30\ub85d\uc9c4\uc785",
                                "\uc0c1\uc138\ucd5c\uadfc\uae30\ub85d\uc9c4\uc785");
                        context.startActivity(intent);
                        if (callListener != null) {
                            callListener.onMessage(address);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onEvent(int state, String name, boolean nicon, Object extra) {
        itemHelper.notifyListeners(state, name, nicon, extra);
    }

    @Override
    public void onMessage(String number) {

    }


    /**
     * Keeps the number and display name from the last bind so asynchronous events can be matched
     * to the row now shown. Also forwards context-menu creation to the adapter's listener.
     */
    public class RecentRowViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        public RecentViewHolder views;
        public final View itemView;
        private String phoneNumber;
        private String displayName;

        public RecentRowViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // Looks up the row's child views once, and bindRow reuses them on every bind.
            views = RecentViewHolder.from(itemView);
            // Registers this holder's listener with itemHelper once, at creation, so every later
            // event reaches it.
            itemHelper.addListener(listener);
            itemView.setOnCreateContextMenuListener(this);
        }

        public void setPhoneNumber(String data) {
            phoneNumber = data;
        }

        public void setDisplayName(String data) {
            displayName = data;
        }

        /**
         * Stores the adapter position as the item view's tag. The view passed to
         * onCreateContextMenu is this item view, so its tag identifies the row.
         */
        public void setPosition(int data) {
            itemView.setTag(data);
        }

        /**
         * Dispatches by state: 1 updates MMS content when name equals the display name; 2 updates
         * the check state; 0 and 4 refresh contact or number info. States 2, 0 and 4 require name
         * to match the row's number after normalizing both. Other states and a null name are
         * ignored.
         */
        public MessageListener listener = new MessageListener() {
            @Override
            public void onMessage(String number) {

            }

            @Override
            public void onEvent(int state, String name, boolean nicon, Object extra) {
                switch (state) {
                    case 1: {
                        if (name != null && name.equals(displayName))
                            updateMms(phoneNumber, nicon, extra);
                        break;
                    }
                    case 2: {
                        if (name != null && StringUtil.normalizeNumber(name).equals(StringUtil.normalizeNumber(phoneNumber)))
                            updateCheckState(phoneNumber, nicon, extra);
                        break;
                    }
                    case 0:
                    case 4: {
                        if (name != null && StringUtil.normalizeNumber(name).equals(StringUtil.normalizeNumber(phoneNumber))) {
                            // The contact is reloaded rather than taken from extra. When it has a
                            // valid id it is passed on as the extra for updateContact; otherwise
                            // the original extra goes to updateNumber.
                            ContactInfo contactInfo = ContactCache.getInstance().loadContactInfo(context, phoneNumber);
                            if (contactInfo != null && contactInfo.getId() > -1)
                                updateContact(phoneNumber, nicon, contactInfo);
                            else updateNumber(phoneNumber, nicon, extra);
                        }
                        break;
                    }
                }
            }
        };

        /**
         * Binds only when extra is a ContactInfo; any other extra leaves the row untouched,
         * including the progress indicator.
         */
        private void updateContact(final String phoneNumber, boolean isCall, Object extra) {
            if (extra instanceof ContactInfo) {
                itemHelper.bindContactInfo(views, (ContactInfo) extra, phoneNumber);
                itemHelper.setProgressVisible(views, false);
            }
        }

        /**
         * Always hides progress first. A RowNumberInfo extra binds that info; anything else falls
         * back to the plain number icon.
         */
        private void updateNumber(final String phoneNumber, boolean isCall, Object extra) {
            itemHelper.setProgressVisible(views, false);
            if (extra instanceof RowNumberInfo) {
                itemHelper.bindNumberInfo(views, (RowNumberInfo) extra, phoneNumber);
            } else {
                itemHelper.bindNumberIcon(views, phoneNumber);
            }
        }

        /**
         * Accepts either MMS part data or a ready text string as the content; other extras are
         * ignored.
         */
        private void updateMms(final String phoneNumber, boolean isCall, Object extra) {
            if (extra instanceof MMSData) {
                itemHelper.bindContent(views, ((MMSData) extra).getText());
            } else if (extra instanceof String) {
                itemHelper.bindContent(views, (String) extra);
            }
        }

        /**
         * Only a Boolean extra changes the check state.
         */
        private void updateCheckState(final String phoneNumber, boolean isCall, Object extra) {
            if (extra instanceof Boolean) {
                itemHelper.setChecked(views, phoneNumber, (Boolean) extra);
            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (contextMenuListener != null) contextMenuListener.onCreateContextMenu(menu, v, menuInfo);
        }

        /**
         * Only dims and disables. Restoring the active look is left to bindRow's callable branch.
         */
        private void updateCallButton(String address) {
            if (!StringUtil.isCallable(StringUtil.formatNumber(context, address))) {
                views.callButton.setImageResource(R.drawable.svg_recent_call_btn_dim);
                views.callButton.setBackground(null);
                views.callButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Leaving selection mode (0) clears every group's checked flag; entering mode 1 keeps existing
     * flags. All rows are then rebound.
     */
    public void setSelectionMode(int selectionMode) {
        if (selectionMode == 0) {
            for (int i = 0; i < getCount(); i++)
                getGroup(i).setChecked(false);

        }
        this.selectionMode = selectionMode;

        notifyDataSetChanged();
    }

    /**
     * Returns null when no title was recorded for the position, which makes bindRow hide the
     * header.
     */
    private String getTitle(int position) {
        return cache.getTitles().get(position);
    }
}
