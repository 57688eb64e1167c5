/*
 * Shows one conversation's MMS parts in a three-column grid. LoadPhotosTask reads the parts off
 * the main thread, then fills the shown list with at most the first 30 parts. When more parts
 * remain, it appends a null entry. The adapter treats that null as a full-width footer. Tapping
 * the footer makes the task's listener copy every part into the same shown list and rebind the
 * grid. Tapping an image opens AtvPhotoView with the image's index among image parts and the
 * string form of the shown list.
 */
package com.bradator.global.fragment.recent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.atv.AtvSherlockActivityBase;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.MMSPartData;
import com.bradator.global.listener.TimeoutListener;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.CacheWebImageView;

public class AtvPhotoListView extends AtvSherlockActivityBase {

    RecyclerView recyclerView;
    PhotoAdapter photoAdapter;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_photo_list_view);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) { /* keep the current orientation */ }
        // With no intent or no extra, the phone number is null and is passed through to the part
        // query as is.
        String phoneNumber = getIntent() != null ? getIntent().getStringExtra("PHONE_NUMBER") : null;
        final LoadPhotosTask loadPhotosTask = new LoadPhotosTask(phoneNumber);
        // The task starts before the grid is set up. This is fine because onPostExecute runs on
        // the main thread after onCreate has returned, so recyclerView is assigned by then.
        loadPhotosTask.execute();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 3);
        // The lookup reads photoAdapter, which exists only from onPostExecute on. The lookup is
        // consulted only once an adapter is attached, and that happens right after photoAdapter is
        // assigned.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For example, with 30 parts plus the null footer there are 31 items. Positions 0
                // to 29 take one column each, filling ten rows, and position 30 fills a whole row
                // of 3.
                switch (photoAdapter.getItemViewType(position)) {
                    case PhotoAdapter.TYPE_PHOTO:
                        return 1;
                    case PhotoAdapter.TYPE_FOOTER:
                        return 3;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Adapts a list in which each non-null entry is an MMS part cell and a null entry is the
     * load-more footer. The list is shared with LoadPhotosTask, so its contents can change under
     * the adapter until notifyDataSetChanged is called.
     */
    class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_PHOTO = 0;
        private static final int TYPE_FOOTER = 1;

        private TimeoutListener loadMoreListener;
        private final TypedValue typedValue = new TypedValue();
        /**
         * Keeps the footer from firing the listener twice. It is reset whenever a new footer
         * holder is created.
         */
        private boolean loadingMore = false;
        /**
         * Highest position that showItemAnimation has animated, so each position slides in only
         * the first time it is passed.
         */
        private int lastAnimatedPosition = -1;
        private int backgroundResId;

        private BaseList<MMSPartData> parts;
        private Context context;

        public void setLoadMoreListener(TimeoutListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public PhotoAdapter(Context context, BaseList<MMSPartData> parts) {
            // Resolves the theme's selectable background to a resource id once. Every photo cell
            // created afterwards gets it as its background.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundResId = typedValue.resourceId;
            this.parts = parts;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return parts == null ? 0 : parts.size();
        }

        public MMSPartData getPart(int position) {
            if(parts == null) {
                return null;
            }
            return parts.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry marks the footer. Any other entry is a photo cell, whether or not its
            // type is an image.
            return parts.get(position) != null ? TYPE_PHOTO : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_PHOTO:
                    View photoView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_photo_card_view, parent, false);
                    try {
                        photoView.setBackgroundResource(backgroundResId);
                    } catch (Exception e) { /* IGNORE */ }
                    return new PhotoViewHolder(photoView);

                case TYPE_FOOTER:
                    View moreLoadView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.footer_photo_more_load_view, parent, false);
                    loadingMore = false;
                    return new FooterViewHolder(moreLoadView);
            }

            // Only reached for a view type other than the two that getItemViewType returns.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if(holder instanceof PhotoViewHolder) {
                bindPhoto(position, (PhotoViewHolder)holder);
            } else if(holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap calls the listener and sets loadingMore. Later taps on the
                        // same footer do nothing until a new footer holder resets the flag.
                        if (!loadingMore && loadMoreListener != null) {
                            loadMoreListener.onTimeout();
                            loadingMore = true;
                        }
                    }
                });
            }
        }

        private void bindPhoto(final int position, PhotoViewHolder photoViewHolder) {
            long st = System.currentTimeMillis();
            MMSPartData part = parts.get(position);

            if(part == null) {
                return;
            }

            String path = part.getSMS_DATA_PATH();
            String partId = part.getId();
            String contentType = part.getType();
            String fileName = part.getFileName();

            // Only parts whose MIME type starts with "image" are loaded and made tappable. Any
            // other part gets an empty cell.
            if(!StringUtil.isEmpty(contentType) && contentType.startsWith("image")) {
                // The image is addressed through the MMS part content URI built from the part id.
                // AtvPhotoView rebuilds the same URI form from the ids it receives.
                Uri uri = Uri.parse("content://mms/part/" + partId);
                // ---- Photo View ----
                try {
                    photoViewHolder.image.setPartUrl(uri.toString());
                    photoViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(AtvPhotoListView.this, AtvPhotoView.class);
                            // The viewer keeps only the image parts, so pos counts the image parts
                            // before the tapped one; the string form of the shown list becomes its
                            // SMS_DATA_PATH extra.
                            int imagePosition = 0;
                            // For example, if position 0 is an image, position 1 is a non-image
                            // part and position 2 is an image, tapping position 2 sends pos 1.
                            for (int i = 0; i < position; i++) {
                                MMSPartData before = parts.get(i);
                                if (before != null && !StringUtil.isEmpty(before.getType()) && before.getType().startsWith("image")) {
                                    imagePosition++;
                                }
                            }
                            intent.putExtra("pos", imagePosition);
                            intent.putExtra("SMS_DATA_PATH", parts.toString());
                            startActivity(intent);
                        }
                    });
                } catch(Exception e) {
                    e.printStackTrace();
                }

            } else {
                // A recycled cell drops the image, pending load and click of the part it showed.
                photoViewHolder.image.reset();
                photoViewHolder.image.setImageDrawable(null);
                photoViewHolder.image.setOnClickListener(null);
            }
        }

        /**
         * Slides a view in from the left only when its position is beyond every position already
         * animated. Scrolling back up therefore never replays it.
         */
        private void showItemAnimation(android.view.View view, int position) {
            if (position > lastAnimatedPosition) {
                android.view.animation.Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public CacheWebImageView image;
            public TextView title;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = (CacheWebImageView) itemView.findViewById(R.id.image);
                title = (TextView) itemView.findViewById(R.id.title);
            }
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public View view = null;

            public FooterViewHolder(View itemView) {
                super(itemView);
                this.view = itemView;
            }
        }
    }

    /**
     * Loads every part for the phone number in the background. On the main thread it then builds
     * the first page and the adapter, and wires the footer to show the rest.
     */
    private class LoadPhotosTask extends AsyncTask<Void, Void, Void> {
        private final String phoneNumber;
        /**
         * Holds every part read from the database. It stays empty if the background step is
         * skipped.
         */
        private BaseList<MMSPartData> allParts = new BaseList<>();
        /**
         * The list that PhotoAdapter shows. Both the first page and the load-more listener refill
         * this same instance, so the adapter sees their changes.
         */
        private BaseList<MMSPartData> shownParts = new BaseList<>();

        public LoadPhotosTask(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        protected Void doInBackground(Void... params) {
            // A task cancelled before it runs leaves allParts empty, so the grid ends up with no
            // items.
            if(isCancelled()) {
                return null;
            }

            allParts = DbHelper.getInstance(AtvPhotoListView.this).getMmsParts(AtvPhotoListView.this, phoneNumber);

            return null;
        }

        protected void onPostExecute(Void parts) {
            super.onPostExecute(parts);

            // Guards against the view not being found.
            if(recyclerView == null) {
                return;
            }

            // Clearing shownParts makes start 0, so this always builds the first page.
            shownParts.clear();

            final int pageSize = 30;
            int start = shownParts.size(); // 0
            int end = start + pageSize;
            boolean addOtherImageButton = true;

            // For example, with 45 parts, end stays 30 and the footer is added. With exactly 30
            // parts, end is 30, which is ≥ 30, so all 30 are shown with no footer. With 10 parts,
            // end becomes 10.
            if(end >= allParts.size()) {
                end = allParts.size();
                addOtherImageButton = false;
            }

            for(int i=start; i < end; i++) {
                MMSPartData part = allParts.get(i);
                shownParts.add(part);
            }

            if(addOtherImageButton) {
                // The null entry becomes the footer cell through getItemViewType.
                shownParts.add(null);
            }

            photoAdapter = new PhotoAdapter(AtvPhotoListView.this, shownParts);
            photoAdapter.setLoadMoreListener(new TimeoutListener() {
                @Override
                public void onTimeout() {
                    // Refills shownParts with every part and no trailing null, so the footer
                    // disappears after loading. The adapter is then notified and attached again.
                    recyclerView.removeAllViews();
                    shownParts.clear();
                    for (int i = 0; i < allParts.size(); i++) {
                        MMSPartData part = allParts.get(i);
                        shownParts.add(part);
                    }

                    photoAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(photoAdapter);
                }
            });

            recyclerView.setAdapter(photoAdapter);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
