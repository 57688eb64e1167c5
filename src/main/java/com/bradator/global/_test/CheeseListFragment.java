/*
 * A fragment whose view is a RecyclerView of 30 names drawn at random from CheeseData.CHEESES,
 * with repeats allowed. CheeseAdapter shows each name in a row and makes the row start
 * CheeseDetailActivity with that name. That detail screen in turn hosts a new list of this kind,
 * so the screens can nest.
 */
package com.bradator.global._test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CheeseListFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView. attachToRoot is false because the fragment
        // manager attaches the returned view.
        final RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.item_recyclerview, container, false);
        setupRecyclerView(recyclerView);
        return recyclerView;
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        final CheeseAdapter adapter = new CheeseAdapter(getActivity(), pickRandomCheeses(CheeseData.CHEESES, 30));
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, this list does not pass its scroll to a coordinating parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
    }

    /**
     * Each pick is an independent draw, so names can repeat, and the loop stops at exactly
     * cheeseCount entries. A count of 0 or less gives an empty list. An empty array makes
     * nextInt(0) throw IllegalArgumentException.
     */
    private List<String> pickRandomCheeses(final String[] cheeses, final int cheeseCount) {
        final List<String> result = new ArrayList<String>(cheeseCount);
        final Random random = new Random();
        while (result.size() < cheeseCount) {
            result.add(cheeses[random.nextInt(cheeses.length)]);
        }
        return result;
    }

    public static class CheeseAdapter extends RecyclerView.Adapter<CheeseAdapter.CheeseViewHolder> {

        /**
         * Reused once in the constructor to resolve the row background.
         */
        private final TypedValue typedValue = new TypedValue();
        private int backgroundResId;
        private List<String> cheeses;

        @Override
        public void onBindViewHolder(final CheeseViewHolder holder, final int pos) {
            bindCheeseViewHolder(holder, pos);
        }

        @Override
        public CheeseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return createCheeseViewHolder(parent, viewType);
        }

        public CheeseAdapter(final Context context, final List<String> items) {
            // Resolves the theme's selectableItemBackground to a resource id, following
            // references. Every row created later gets that background.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundResId = typedValue.resourceId;
            // The caller's list is stored as is; no copy is made.
            cheeses = items;
        }

        public String getCheese(final int position) {
            return cheeses.get(position);
        }

        public static class CheeseViewHolder extends RecyclerView.ViewHolder {
            public final View rootView;
            public final ImageView avatarView;
            public final TextView nameView;
            /**
             * Rewritten on every bind, so the click listener reads the name currently bound to
             * this holder rather than the first one.
             */
            public String cheeseName;

            public CheeseViewHolder(final View view) {
                super(view);
                rootView = view;
                avatarView = (ImageView) view.findViewById(R.id.avatar);
                nameView = (TextView) view.findViewById(android.R.id.text1);
            }

            @Override
            public String toString() {
                // Appends the current row text to the default description, for logging.
                return super.toString() + " '" + nameView.getText();
            }
        }

        public CheeseViewHolder createCheeseViewHolder(final ViewGroup parent, final int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // attachToRoot is false because RecyclerView adds the row itself.
            final View view = inflater.inflate(R.layout._cheese_list_item, parent, false);
            view.setBackgroundResource(backgroundResId);
            return new CheeseViewHolder(view);
        }

        public void bindCheeseViewHolder(final CheeseViewHolder holder, final int pos) {
            holder.cheeseName = cheeses.get(pos);
            holder.nameView.setText(cheeses.get(pos));
            // A new listener is set on each bind. At click time it reads holder.cheeseName, so a
            // recycled holder opens the item it shows now.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    final Context context = v.getContext();
                    final Intent intent = new Intent(context, CheeseDetailActivity.class);
                    intent.putExtra(CheeseDetailActivity.CHEESE_NAME_KEY, holder.cheeseName);
                    context.startActivity(intent);
                }

            });
        }

        @Override
        public int getItemCount() {
            return cheeses.size();
        }

    }

}
