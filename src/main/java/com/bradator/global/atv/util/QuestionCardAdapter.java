/*
 * Turns a list of Q&A records into a display list that puts a year header entry before each run of
 * records sharing a year, and binds each entry either as a header or as a question card with an
 * optional answer. A scroll listener stores the item count and the last visible position on every
 * scroll. Once scrolling stops within preloadThreshold items of the end, it calls the listener's
 * onTimeout so the caller can load more. For each card, a runnable posted after binding measures
 * the question and answer texts and shows a more button for any text cut at three lines; the
 * button expands that text and scrolls to the card.
 */
package com.bradator.global.atv.util;

import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.listener.TimeoutListener;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.lib.model.ResQna;

import java.util.ArrayList;
import java.util.List;

public class QuestionCardAdapter extends RecyclerView.Adapter<QuestionCardAdapter.QuestionViewHolder> {
	private final String TAG =  "QuestionCardAdapter";

	private TimeoutListener listener;
	private List<ResQna> resQnaList;
	/**
	 * Source records mixed with header entries of type 1. getItemCount and binding read only this
	 * list, so changes to resQnaList show up only after buildDisplayList runs again.
	 */
	private List<ResQna> displayList;
	private RecyclerView recyclerView;

	/**
	 * Refreshed on each scroll and read when scrolling stops; both stay 0 until the first scroll.
	 */
	private int totalItemCount;
	private int lastVisibleItem;
	private boolean isLoading;

	private final String normalType = "GNR";
	private final String spamType = "SPM";
	private final String shareType = "SHR";

	/**
	 * Index in displayList of the most recently added card.
	 */
	private int lastTitlePosition = 0;

	/**
	 * How many items before the end count as close enough to request more.
	 */
	private int preloadThreshold = 3;

	private int lastAnimatedPosition = -1;

	public QuestionCardAdapter(List<ResQna> resQnaList, RecyclerView recyclerView){
		this.resQnaList = resQnaList;
		this.recyclerView = recyclerView;
		LogUtil.info("QuestionCardAdapter_hs", "constructor resQnaList : " + resQnaList.toString());
		// The load-more listener is attached only for a LinearLayoutManager or a subclass; with
		// any other layout manager onTimeout is never called from here.
		if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();

			this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);

					// State 0 is idle, so the check runs once when a scroll settles rather than on
					// every scroll step. Example: 20 items, last visible 17 and threshold 3 give
					// 20 <= 20, so onTimeout fires.
					if(newState == 0) {
						if(totalItemCount <= (lastVisibleItem + preloadThreshold)) {
							if (listener != null) {
								listener.onTimeout();
							}
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					totalItemCount = linearLayoutManager.getItemCount();
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
					LogUtil.info("QuestionCardAdapter_hs", "totalItemCount : " + totalItemCount);
					LogUtil.info("QuestionCardAdapter_hs", "lastVisibleItem : " + lastVisibleItem);
				}
			});
		}

		buildDisplayList();
	}

	/**
	 * Rebuilds displayList from resQnaList in order, adding a header whenever a record's year
	 * prefix differs from the previous record's. Grouping relies on the input being ordered by
	 * date: years 2021, 2020, 2021 give three headers. A null or empty source leaves an empty
	 * display list.
	 */
	public void buildDisplayList(){
		displayList = new ArrayList<ResQna>();
		if (displayList != null && displayList.size() > 0) {
			displayList.clear();
		}

		if (resQnaList != null && resQnaList.size() > 0){
			ResQna fDto = resQnaList.get(0);

			// The year is the text before the first hyphen, so "2021-05-03 10:00:00" gives "2021";
			// createDatetime must be non-null for every record.
			String prevYear = fDto.createDatetime.split("-")[0];
			addYearHeader(prevYear);

			for(int i=0; i<resQnaList.size(); i++){
				ResQna dto = resQnaList.get(i);

				String currYear = dto.createDatetime.split("-")[0];

				if(!prevYear.equals(currYear)) {
					addYearHeader(currYear);
					prevYear = currYear;
				}

				if (prevYear.equals(currYear)) {
					// Stores the formatted date on the same record object held in resQnaList, and
					// binding later reads it for the date line.
					dto.editDatetime = StringUtil.formatDatetime(dto.createDatetime);
					LogUtil.info("QuestionCardAdapter_hs", "init() editDatetime : " + dto.editDatetime);
					lastTitlePosition = displayList.size();
					displayList.add(dto);
				}
			}
		}
	}

	/**
	 * Header entries are new records marked only by type 1 and titleYear, and onBindViewHolder
	 * tells them apart by type.
	 */
	private void addYearHeader(String year) {
		LogUtil.info("QuestionCardAdapter_hs", "init() year : " + year);
		ResQna currDto = new ResQna();
		currDto.type = 1;
		currDto.titleYear = year;
		displayList.add(currDto);
	}

	@Override
	public QuestionViewHolder onCreateViewHolder(ViewGroup viewGroup, int p1) {
	    LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		View mainView = mInflater.inflate(R.layout.row_mywhowho_list_item, viewGroup, false);

	    return new QuestionViewHolder(mainView);
	}

	/**
	 * Holders are reused, so every bind first restores empty texts, three-line limits, hidden
	 * answer links and fresh layout params before filling in the entry. Without this, an expanded
	 * text or links from an earlier card would carry over.
	 */
	@Override
	public void onBindViewHolder(final QuestionViewHolder holder, int position) {
		LogUtil.info("QuestionCardAdapter_hs", "onBindViewHolder resultList : " + displayList.toString());
		LogUtil.info("QuestionCardAdapter_hs", "resultList.size : " + displayList.size());

		// A position past the end of displayList leaves the holder as it was.
		if (displayList.size() > position){
			final ResQna item = displayList.get(position);
			LogUtil.info("QuestionCardAdapter_hs", "item : " + item.toString());
			holder.answerMessageText.setText("");
			holder.messageText.setText("");
			holder.messageText.setMaxLines(3);
			holder.answerMessageText.setMaxLines(3);

			if(holder.answerUrlList.getVisibility() != View.GONE) {
				holder.answerUrlList.removeAllViews();
				holder.answerUrlList.setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, and only the question text gets them.
			layoutParams1.setMargins(0, 8, 0, 8);
			holder.messageText.setLayoutParams(layoutParams1);
			holder.answerMessageText.setLayoutParams(layoutParams2);

			holder.root.requestLayout();

			switch (item.type){
				case 0: // question card
					holder.yearHeader.setVisibility(View.GONE);
					holder.contentLayout.setVisibility(View.VISIBLE);

					// editDatetime must have been set by buildDisplayList, or this dereference
					// fails.
					holder.dateText.setText(item.editDatetime.toString());
					holder.messageText.setText(item.contents);

					// Any qnaType other than the spam or share code, null included, is shown as
					// normal.
					if(spamType.equals(item.qnaType)) {
						holder.qnaTypeMark.setText("Q "+holder.contentLayout.getContext().getString(R.string.STR_recent_detail_spam));
						holder.qnaTypeMark.setTextColor(
								holder.contentLayout.getContext().getResources()
										.getColor(R.color.color_mywhowho_spam_count_text_color));
					} else if(shareType.equals(item.qnaType)) {
						holder.qnaTypeMark.setText("Q "+holder.contentLayout.getContext().getString(R.string.STR_share));
						holder.qnaTypeMark.setTextColor(
								holder.contentLayout.getContext().getResources()
										.getColor(R.color.color_mywhowho_share_count_text_color));
					} else{
						holder.qnaTypeMark.setText("Q "+holder.contentLayout.getContext().getString(R.string.STR_normal));
						holder.qnaTypeMark.setTextColor(
								holder.contentLayout.getContext().getResources()
										.getColor(R.color.color_mywhowho_my_number_info_text_color));
					}

					holder.answerTypeMark.setText("A "+holder.contentLayout.getContext().getString(R.string.STR_whowho_team));
					// Opaque ARGB colour for the answer label.
					holder.answerTypeMark.setTextColor(0xff242D3B);
					// With no reply text, the whole answer section is hidden.
					if(StringUtil.isEmpty(item.replyContents)) {
						holder.answerLayout.setVisibility(View.GONE);
					} else {
						// Keeps the date plus hour and minute: "2021-05-03 14:25:09" becomes
						// "2021-05-03 14:25". Whenever a reply exists, replyDatetime needs at
						// least 16 characters.
						String replyDate = item.replyDatetime.substring(0,10) + " " + item.replyDatetime.substring(11,16);
						holder.answerLayout.setVisibility(View.VISIBLE);
						holder.answerMessageText.setText(item.replyContents);
						holder.answerDateText.setText(replyDate);

					}

					// the text layout is only known after the view has been laid out
					Handler handler = new Handler();
					// The Handler uses the binding thread's looper, so the check runs on a later
					// pass of that thread's message queue.
					handler.post(new Runnable() {
						@Override
						public void run() {
							bindExpandToggles(holder);
						}
					});

					break;

				case 1: // year header
					// Headers show only the year text and hide the card content.
					holder.yearHeader.setVisibility(View.VISIBLE);
					holder.contentLayout.setVisibility(View.GONE);
					holder.yearHeader.setText(item.titleYear);
					break;
			}
		}
	}

	@Override
	public int getItemCount() {
		LogUtil.info("QuestionCardAdapter_hs", "resQnaList size : " + displayList.size());
		// The count includes header entries as well as cards.
		return displayList.size();
	}

	public void setListener(TimeoutListener listener) {
		this.listener = listener;
	}

	/**
	 * Animates a view only when its position is past every position animated before, so scrolling
	 * back does not replay it. A view that still has an animation is cleared instead, and its
	 * position is not recorded.
	 */
	private void animateItem(View view, int currentPosition) {
		if (currentPosition > lastAnimatedPosition) {
			if(view.getAnimation() != null) {
				view.clearAnimation();
			} else {
				Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_in_from_bottom);
				view.startAnimation(animation);
				lastAnimatedPosition = currentPosition;
			}
		}
	}


	public void resetLoading() {
		this.isLoading = false; // 다시 로딩할 수 있도록
	}

	/**
	 * Reports whether the text is cut. It returns true when the last laid-out line has ellipsized
	 * characters, or on API 16 and later when the text has more than three lines while the limit
	 * is still three. Before layout, getLayout returns null and the result is false, which is why
	 * callers wait until after layout. Example: five lines under a limit of three gives true;
	 * after expanding to 100 lines it gives false.
	 */
	public boolean isEllipsized(TextView tv) {
		LogUtil.info("HSJ", "=======================================================");
		Layout layout = tv.getLayout();

		// Logs only the first eight characters of longer texts.
		if(tv.getText().length() > 10) {
			LogUtil.info("HSJ", "text : " + tv.getText().subSequence(0, 8));
		} else {
			LogUtil.info("HSJ", "text : " + tv.getText());
		}

		if(layout != null){
			int lines = layout.getLineCount();
			LogUtil.info("HSJ", "getLineCount : " + lines);
			int ellipsisCount = layout.getEllipsisCount(lines - 1);
			LogUtil.info("HSJ", "getEllipsisCount : " + ellipsisCount);

			if(lines > 0 && ellipsisCount > 0) {
				LogUtil.debug("HSJ", "Text is ellipsized");
				return true;
			} else if(Build.VERSION.SDK_INT >= 16) {
				if(lines > 3 && tv.getMaxLines() == 3) {
					LogUtil.debug("HSJ", "Text is 3 line more");
					return true;
				}
			} else if(lines > 3) {
				LogUtil.debug("HSJ", "Text is 3 line more");
				return true;
			}
		}

		return false;
	}

	/**
	 * The question and answer sections contain children with the same ids, so each lookup is
	 * scoped to its section view to get two separate sets of views.
	 */
	public static class QuestionViewHolder extends RecyclerView.ViewHolder{
		public View root;
		public LinearLayout contentLayout;
		public TextView yearHeader;
		public View questionLayout;
		public TextView qnaTypeMark, dateText, messageText;
		public Button moreButton;
		public LinearLayout urlList;
		public View answerLayout;
		public TextView answerTypeMark, answerDateText, answerMessageText;
		public Button answerMoreButton;
		public LinearLayout answerUrlList;

		public QuestionViewHolder(View parent) {
			super(parent);
	
			root = parent;
			contentLayout = (LinearLayout) root.findViewById(R.id.content);
			yearHeader = (TextView) root.findViewById(R.id.tvYearHeader);
			questionLayout = root.findViewById(R.id.question_layout);
			qnaTypeMark = (TextView) questionLayout.findViewById(R.id.tvQNA_TYPE_mark);
			dateText = (TextView) questionLayout.findViewById(R.id.tvDate);
			messageText = (TextView) questionLayout.findViewById(R.id.tvMessage);
			moreButton = (Button) questionLayout.findViewById(R.id.btnMore);
			urlList = (LinearLayout) questionLayout.findViewById(R.id.ll_url_list);
			answerLayout = root.findViewById(R.id.answer_layout);
			answerTypeMark = (TextView) answerLayout.findViewById(R.id.tvQNA_TYPE_mark);
			answerDateText = (TextView) answerLayout.findViewById(R.id.tvDate);
			answerMessageText = (TextView) answerLayout.findViewById(R.id.tvMessage);
			answerMoreButton = (Button) answerLayout.findViewById(R.id.btnMore);
			answerUrlList = (LinearLayout) answerLayout.findViewById(R.id.ll_url_list);
		}
	}

	/**
	 * Sets up each text's more button from the current layout. A cut text shows the button, and a
	 * click raises the limit to 100 lines, scrolls to the card and hides the button. A text that
	 * fits hides the button and gets a listener that restores the three-line limit.
	 */
	private void bindExpandToggles(final QuestionViewHolder holder) {
		if(isEllipsized(holder.messageText)) {
			holder.moreButton.setVisibility(View.VISIBLE);
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int viewTop = holder.messageText.getHeight();
					holder.messageText.setMaxLines(100);
					LogUtil.info("HSJ", "holder.getLayoutPosition() : " + holder.getLayoutPosition());

					// The position is read at click time, so it follows the card if items have
					// moved since binding.
					recyclerView.smoothScrollToPosition(holder.getLayoutPosition());

					holder.moreButton.setVisibility(View.GONE);
				}
			});
		} else {
			holder.moreButton.setVisibility(View.GONE);
			holder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.messageText.setMaxLines(3);
					holder.moreButton.setVisibility(View.VISIBLE);
				}
			});
		}

		if(isEllipsized(holder.answerMessageText)) {
			holder.answerMoreButton.setVisibility(View.VISIBLE);
			holder.answerMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int viewTop = holder.answerMessageText.getHeight();
					holder.answerMessageText.setMaxLines(100);
					LogUtil.info("HSJ", "holder.getLayoutPosition() : " + holder.getLayoutPosition());

					recyclerView.smoothScrollToPosition(holder.getLayoutPosition());

					holder.answerMoreButton.setVisibility(View.GONE);
				}
			});
		} else {
			holder.answerMoreButton.setVisibility(View.GONE);
			holder.answerMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.answerMessageText.setMaxLines(3);
					holder.answerMoreButton.setVisibility(View.VISIBLE);
				}
			});
		}
	}
    
    /**
     * Animates a view's height from startHeight to endHeight by writing its layout height on each
     * frame. For example, from 100 to 300 the delta is 200, so at interpolated time 0.5 the height
     * is 200.
     */
    public class HeightAnimation extends Animation {
        View target;
        int startHeight;
        final int heightDelta;
    
        public HeightAnimation(View targetView, int endHeight, int startHeight) {
            target = targetView;
            this.startHeight = startHeight;
            heightDelta = endHeight - this.startHeight;
        }
    
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            int newHeight;

            newHeight = (int) (startHeight + heightDelta * interpolatedTime);
            // Changing the params alone does not resize the view; requestLayout makes the new
            // height take effect.
            target.getLayoutParams().height = newHeight;

            target.requestLayout();
        }
    
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    
        /**
         * Returning true tells the animation framework that the view's bounds change while this
         * runs.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    
    }
}
