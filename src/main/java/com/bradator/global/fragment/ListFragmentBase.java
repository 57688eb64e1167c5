/*
 * Presents a paged list whose loading, empty and retry states go to one of three places: a
 * ButtonPanel fragment found in onCreate, the views under empty_container wired in onCreateView,
 * or the stock ListFragment behaviour. The callback must be set before onCreateView runs, because
 * it decides which layout is inflated and whether the empty-state views are looked up. Header and
 * footer accessors look up or inflate their views on first use and cache them in fields.
 * getListView registers this fragment as the scroll listener, and the scroll callbacks ask the
 * subclass's loadPage for the next block of fifty rows once the list rests at its bottom.
 */
package com.bradator.global.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.listener.ButtonPanel;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;

import java.util.List;

/**
 * Subclasses supply loadPage. Paging only starts once something has called getListView, since that
 * is where the scroll listener is attached.
 */
public abstract class ListFragmentBase extends ListFragment implements View.OnTouchListener, AbsListView.OnScrollListener {
	private static final String TAG = "FrgListFragment";
	private static final String LOG_TAG = "devuser_FrgListFragment";
	
	/**
	 * Assigned in onCreateView; until then the header, footer and edge methods log an error and
	 * return null or do nothing.
	 */
	protected View rootView;
	
	/**
	 * Button Panel 이 존재하는 경우에만 사용
	 */
	ButtonPanel callback = null;
	
	/**
	 * A non-null callback takes over every state method below, so none of the empty-container
	 * views are touched. To change the layout choice it must be set before onCreateView.
	 */
	public void setCallback(ButtonPanel callback) {
		this.callback = callback;
	}

	/*
	 * 등록된 Fragment 중 이 Fragment 의 태그와 같은 클래스 이름을 가진 ButtonPanel 이 있으면
	 * getFragmentManager().getFragments() 로 찾아서 callback 으로 지정한다.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Uses this fragment's own manager when it can list fragments, otherwise the activity's
		// support manager; if neither is available the callback stays as it is.
		List<Fragment> list = null;
		if(getFragmentManager() != null && getFragmentManager().getFragments() != null) {
			list = getFragmentManager().getFragments();
		} else if(getActivity() != null
				&& getActivity().getSupportFragmentManager() != null
				&& getActivity().getSupportFragmentManager().getFragments() != null) {
			list = getActivity().getSupportFragmentManager().getFragments();
		}
		
		if(list != null && list.size() > 0) {
			for(int i=0; i<list.size(); i++) {
				Fragment fragment = list.get(i);
				if(fragment == null) continue;
				
				// Matches only when a registered fragment's fully qualified class name equals this
				// fragment's tag. If several match, the last one in the list wins.
				if(fragment.getClass().getName().equals(getTag())
						&& fragment instanceof ButtonPanel) {
					setCallback((ButtonPanel) fragment);
				}
			}
		}
		
		// The superclass is called only after the scan, so the callback is already known when the
		// view is created.
		super.onCreate(savedInstanceState);
	}
	
	/*
	 * listAdapter 를 null 로 설정한다.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list starts each activity creation with no adapter, so a subclass must set its
		// adapter after calling this method.
		setListAdapter((ListAdapter) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// callback 이 전달되었을 때는 ListFragment 의 onCreateView 를 호출하도록 함.
		if(callback != null)
			rootView = super.onCreateView(inflater, container, savedInstanceState);
		else {
			try {
				rootView = inflater.inflate(R.layout.frg_list_fragment, container, false);
			} catch(InflateException e) {
				// If inflation fails, the parent container itself becomes rootView, so later
				// lookups search there.
				rootView = container;
			}
		}
		
		// When the layout has no empty_container, all state views stay null and the state methods
		// fall through to the superclass.
		setEmptyContainer(rootView.findViewById(R.id.empty_container));
		
		return rootView;
	}

	@Override
	public ListView getListView() {
		// The superclass throws when the view does not exist yet or the layout lacks the standard
		// list, so the exception is swallowed and the lookup falls back to rootView.
		ListView lv = null;
		try {
			lv = super.getListView();
		} catch (Exception e) {
			//	무시하고 rootView 에서 찾는다.
		}
		
		if(lv == null && rootView != null) {
			lv = (ListView) rootView.findViewById(android.R.id.list);
			if(lv == null)
				LogUtil.error(LOG_TAG, "커스텀 뷰에 ListView id는 @android:id/list 여야 합니다.");
		}

		// Called on every lookup, so the paging listener is re-attached each time; a listener set
		// elsewhere is replaced.
		lv.setOnScrollListener(this);
		return lv;
	}
	
	// Support for boolean control of the list states
	private boolean listShown = false;
	
	@Override
	public void setListShown(boolean shown){
		// The assignment stores the flag and passes the same value on in one step.
		setListShownInternal(listShown = shown, true);
	}
	
	@Override
	public void setListShownNoAnimation(boolean shown) {
		setListShownInternal(listShown = shown, false);
	}
	
	/**
	 * Chooses the presenter in a fixed order: panel, then empty container, then superclass. The
	 * animate flag has no effect on the panel path.
	 */
	public void setListShownInternal(boolean shown, boolean animate) {
		if(callback != null) {
			// The panel gets only a show call, never a hide, so it must switch its own button and
			// progress states.
			if(shown == true)
				callback.setButtonVisible(true);
			else
				callback.setProgressVisible(true);
		} else if(emptyContainer != null) {
			if(shown == true){
				// The fade runs only when the content really changes from GONE to VISIBLE, so
				// repeated calls do not replay it.
				if(contentContainer != null && contentContainer.getVisibility() == View.GONE) {
					if(animate && this.getActivity() != null)
						contentContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_in));
					else
						contentContainer.clearAnimation();
					contentContainer.setVisibility(View.VISIBLE);
				}
				
				// Both branches hide the empty, info, image and retry views. The two cases differ
				// only in whether content or progress ends up visible.
				if(emptyView != null) emptyView.setVisibility(View.GONE);
				if(emptyInfoView != null) emptyInfoView.setVisibility(View.GONE);
				if(emptyImage != null) emptyImage.setVisibility(View.GONE);
				if(retryView != null) retryView.setVisibility(View.GONE);
				if(progressView != null && progressView.getVisibility() == View.VISIBLE) {
					if(animate && this.getActivity() != null)
						progressView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out));
					else
						progressView.clearAnimation();
					progressView.setVisibility(View.GONE);
				}
			} else {
				// Mirror of the shown branch: content fades out only if it is VISIBLE, and
				// progress fades in only if it is GONE.
				if(contentContainer != null && contentContainer.getVisibility() == View.VISIBLE) {
					if(animate && this.getActivity() != null)
						contentContainer.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_out));
					else
						contentContainer.clearAnimation();
					contentContainer.setVisibility(View.GONE);
				}
					
				if(emptyView != null) emptyView.setVisibility(View.GONE);
				if(emptyInfoView != null) emptyInfoView.setVisibility(View.GONE);
				if(emptyImage != null) emptyImage.setVisibility(View.GONE);
				if(retryView != null) retryView.setVisibility(View.GONE);
				if(progressView != null && progressView.getVisibility() == View.GONE) {
					if(animate && this.getActivity() != null)
						progressView.startAnimation(AnimationUtils.loadAnimation(this.getActivity(), android.R.anim.fade_in));
					else
						progressView.clearAnimation();
					progressView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// Stock path, used when neither a panel nor an empty container exists.
			if (animate)
				super.setListShown(shown);
			else
				super.setListShownNoAnimation(shown);
		}
	}
	
	/**
	 * setEmptyText runs first, so on the panel path the panel receives the title twice: first with
	 * a null info message, then with this one.
	 */
	public void setEmptyMessage(final CharSequence message, final CharSequence message_info){
		setEmptyText(message);
		
		if(callback != null) {
			callback.setTitleAndMessage(message, message_info);
		} else {
			if(emptyInfoView != null) {
				// The info view is made visible first and hidden again when message_info is null
				// or StringUtil.isEmpty treats it as empty; otherwise it shows the text. This
				// needs it to be a TextView.
				emptyInfoView.setVisibility(View.VISIBLE);
				if(message_info == null || StringUtil.isEmpty(message_info.toString())) {
					emptyInfoView.setVisibility(View.GONE);
				} else {
					((TextView)emptyInfoView).setText(message_info);
				}
			}
		}
	}
	
	@Override
	public void setEmptyText(final CharSequence message){
		// On the container path the empty view must be a TextView. A null message keeps its
		// current text but still shows it.
		if(callback != null) {
			callback.setTitleAndMessage(message, null);
		} else if(emptyContainer != null) {
			if(contentContainer != null) contentContainer.setVisibility(View.GONE);
			if(emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
				if(message != null) {
					((TextView)emptyView).setText(message);
				}
			}
			// The image appears only while emptyImageEnabled is true; otherwise it keeps whatever
			// visibility it had.
			if(emptyImage != null && emptyImageEnabled) emptyImage.setVisibility(View.VISIBLE);
			if(retryView != null) retryView.setVisibility(View.GONE);
			// isShown also needs every ancestor to be visible, so progress inside a hidden parent
			// is left as it is.
			if(progressView != null && progressView.isShown()) {
				progressView.setVisibility(View.GONE);
			}
		} else {
			super.setEmptyText(message);
		}
	}

	/**
	 * Unlike the other state methods this has no superclass fallback, so without a panel or
	 * container it does nothing.
	 */
	public void setRetryListener(final View.OnClickListener listener){
		if(callback != null) {
			callback.setButtonClickListener(listener);
		} else if(emptyContainer != null) {
			if(contentContainer != null) contentContainer.setVisibility(View.GONE);
			if(emptyView != null) emptyView.setVisibility(View.GONE);
			if(emptyImage != null) emptyImage.setVisibility(View.GONE);
			// The retry view is shown even for a null listener, and then the button keeps any
			// listener it already had. A non-null listener needs a Button with id btnRetry inside
			// the retry view.
			if(retryView != null) {
				retryView.setVisibility(View.VISIBLE);
				if(listener != null)
					((Button)retryView.findViewById(R.id.btnRetry)).setOnClickListener(listener);
			}
			if(progressView != null && progressView.isShown()) progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * page is the count of data rows divided by fifty. For example, 50 rows loaded requests page 1
	 * and 100 rows requests page 2.
	 */
	public abstract void loadPage(int page);
	
	// ///////////////////////////////////////////////////////////////////////////
	// ProgressView, ContentView, EmptyView 등의 Visibility 를 자동으로 제어하기 위한 뷰들.
	// getEmptyContainer	-- empty_container 뷰
	// getContentContainer	-- container 뷰
	// getEmptyView			-- empty 뷰
	// getEmptyImage		-- emptyimg 뷰
	// getRetryView			-- retry 뷰
	// getProgressView 		-- progress 뷰
	private View emptyContainer, contentContainer, emptyView, emptyInfoView, emptyImage,
			retryView, progressView, progressInfoView; 
	/**
	 * When false, setEmptyText leaves the empty image hidden or as it was.
	 */
	private boolean emptyImageEnabled = true; 
	
	public View getEmptyContainer() { return emptyContainer; }
	/**
	 * Needs rootView assigned first, which is why onCreateView stores it before calling this. The
	 * content container is searched in the whole root; the other views only inside the empty
	 * container. Each call replaces all seven references, null where an id is absent.
	 */
	public void setEmptyContainer(View v) {
		if(v == null || rootView == null) return;
		
		emptyContainer = v;
		contentContainer = rootView.findViewById(R.id.container);
		emptyView = emptyContainer.findViewById(R.id.empty);
		emptyInfoView = emptyContainer.findViewById(R.id.emptyInfo);
		emptyImage = emptyContainer.findViewById(R.id.emptyimg);
		retryView = emptyContainer.findViewById(R.id.retry);
		progressView = emptyContainer.findViewById(R.id.progress);
		progressInfoView = emptyContainer.findViewById(R.id.progressInfo);
	}
	public View getContentContainer() { return contentContainer; }
	public void setContentContainer(View contentContainer) { this.contentContainer = contentContainer; }
	public View getEmptyView() { return emptyView; }
	public void setEmptyView(View emptyView) { this.emptyView = emptyView; }
	public View getEmptyInfoView() { return emptyInfoView; }
	public void setEmptyInfoView(View emptyInfoView) { this.emptyInfoView = emptyInfoView; }
	public View getEmptyImage() { return emptyImage; }
	public void setEmptyImage(View emptyImage) { this.emptyImage = emptyImage; }
	public View getRetryView() { return retryView; }
	public void setRetryView(View retryView) { this.retryView = retryView; }
	public View getProgressView() { return progressView; }
	public void setProgressView(View progressView) { this.progressView = progressView; }
	public View getProgressInfoView() { return progressInfoView; }
	public void setProgressInfoView(View progressInfoView) { this.progressInfoView = progressInfoView; }
	/**
	 * Empty text is still written to the view before it is hidden, so stale text does not reappear
	 * when the view is shown again.
	 */
	public void setProgressInfo(String text) {
		if(progressInfoView != null) {
			if(StringUtil.isEmpty(text)) {
				((TextView)progressInfoView).setText(text);
				progressInfoView.setVisibility(View.GONE);
			} else {
				((TextView)progressInfoView).setText(text);
				progressInfoView.setVisibility(View.VISIBLE);
			}
		}
	}
	public boolean isEmptyImageEnabled() { return emptyImageEnabled; }
	public void setEmptyImageEnabled(boolean emptyImageEnabled) { this.emptyImageEnabled = emptyImageEnabled; }

	// ///////////////////////////////////////////////////////////////////////////
	// List Header, Footer 제공
	// inHeader) header_layout 을 inflate 하여 리스트 헤더로 추가
	// outHeader) R.id.outHeader 뷰, 없으면 inHeader
	// overHeader) R.id.overHeader 뷰, 없으면 inHeader
	// inFooter) footer_layout 을 inflate 하여 리스트 푸터로 추가
	// outFooter) R.id.outFooter 뷰, 없으면 inFooter
	// overFooter) R.id.overFooter 뷰, 없으면 inFooter
	private View listHeader, listFooter;
	/**
	 * Each is cached after its first lookup. When its id is missing from the layout, it holds the
	 * in-list header or footer instead.
	 */
	private View outHeader, outFooter, overHeader, overFooter;
	
	/**
	 * The header layout is inflated and added to the list only once; later calls return the cached
	 * view. It returns null before the view or activity exists.
	 */
	public View getListHeader() {
		if(rootView != null && getActivity() != null) {
			if(listHeader != null) return listHeader;
			
			rootView.findViewById(R.id.header);
			
			View header = ViewUtil.inflate(this.getActivity(), R.layout.header_layout, null);
			getListView().addHeaderView(header);
			listHeader = header;
			return header;
		} else {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
	}
	
	/**
	 * The fallback result is cached too, so a later call does not look for the id again.
	 */
	public View getOutHeader() {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outHeader != null) return outHeader;
		
		outHeader = rootView.findViewById(R.id.outHeader);
		if(outHeader == null) {
			LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
			outHeader = getListHeader();
		}
		
		return outHeader;
	}
	
	/**
	 * Same lookup-then-fallback as getOutHeader, kept in its own field; both may end up holding
	 * the same in-list header.
	 */
	public View getOverHeader() {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overHeader != null) return overHeader;
		
		overHeader = rootView.findViewById(R.id.overHeader);
		if(overHeader == null) {
			LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
			overHeader = getListHeader();
		}
		
		return overHeader;
	}
	
	/**
	 * Footer counterpart of getListHeader: inflated and added once, then cached.
	 */
	public View getListFooter() {
		if(rootView != null && getActivity() != null) {
			if(listFooter != null) return listFooter;
			
			listFooter = ViewUtil.inflate(this.getActivity(), R.layout.footer_layout, null);
			getListView().addFooterView(listFooter);
			return listFooter;
		} else {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
	}
	
	/**
	 * Falls back to the in-list footer when the layout has no outFooter id.
	 */
	public View getOutFooter() {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outFooter != null) return outFooter;
		
		outFooter = rootView.findViewById(R.id.outFooter);
		if(outFooter == null) {
			LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
			outFooter = getListFooter();
		}
		
		return outFooter;
	}
	
	/**
	 * May share the in-list footer with outFooter when neither id exists.
	 */
	public View getOverFooter() {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overFooter != null) return overFooter;
		
		overFooter = rootView.findViewById(R.id.overFooter);
		if(overFooter == null) {
			LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
			overFooter = getListFooter();
		}
		
		return overFooter;
	}
	
	/**
	 * Repeats getOutHeader's lookup inline, then shows the view. It returns null only when
	 * rootView is missing.
	 */
	public View showOutHeader(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outHeader == null) {
			outHeader = rootView.findViewById(R.id.outHeader);
			if(outHeader == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
				outHeader = getListHeader();
			}
		}
		
		// Slides in only when the view is not already visible and an activity is attached;
		// visibility is set either way.
		if(anim && outHeader.getVisibility() != View.VISIBLE && getActivity() != null)
			outHeader.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_in_from_top));
		
		outHeader.setVisibility(View.VISIBLE);
		return outHeader;
	}

	/**
	 * The slide-out plays only when the header is currently visible; the view then ends GONE, so
	 * it takes no space.
	 */
	public View hideOutHeader(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outHeader == null) {
			outHeader = rootView.findViewById(R.id.outHeader);
			if(outHeader == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
				outHeader = getListHeader();
			}
		}
		
		if(anim && outHeader.getVisibility() == View.VISIBLE && getActivity() != null)
			outHeader.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_out_to_top));
		
		outHeader.setVisibility(View.GONE);
		return outHeader;
	}
	
	/**
	 * Footer version of showOutHeader, sliding in from the bottom instead of the top.
	 */
	public View showOutFooter(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outFooter == null) {
			outFooter = rootView.findViewById(R.id.outFooter);
			if(outFooter == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
				outFooter = getListFooter();
			}
		}
		
		if(anim && outFooter.getVisibility() != View.VISIBLE && getActivity() != null)
			outFooter.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_in_from_bottom));
		
		outFooter.setVisibility(View.VISIBLE);
		return outFooter;
	}

	/**
	 * Slides out only when visible, then sets GONE.
	 */
	public View hideOutFooter(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(outFooter == null) {
			outFooter = rootView.findViewById(R.id.outFooter);
			if(outFooter == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
				outFooter = getListFooter();
			}
		}
		
		if(anim && outFooter.getVisibility() == View.VISIBLE && getActivity() != null)
			outFooter.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_out_to_bottom));
		
		outFooter.setVisibility(View.GONE);
		return outFooter;
	}
	
	/**
	 * Same show logic applied to the over header, with the same fallback to the in-list header.
	 */
	public View showOverHeader(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overHeader == null) {
			overHeader = rootView.findViewById(R.id.overHeader);
			if(overHeader == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
				overHeader = getListHeader();
			}
		}
		
		if(anim && overHeader.getVisibility() != View.VISIBLE && getActivity() != null)
			overHeader.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_in_from_top));
		
		overHeader.setVisibility(View.VISIBLE);
		return overHeader;
	}
	
	/**
	 * Hides the over header, with the slide-out played only when it was visible.
	 */
	public View hideOverHeader(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overHeader == null) {
			overHeader = rootView.findViewById(R.id.overHeader);
			if(overHeader == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다.");
				overHeader = getListHeader();
			}
		}
		
		if(anim && overHeader.getVisibility() == View.VISIBLE && getActivity() != null)
			overHeader.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_out_to_top));
		
		overHeader.setVisibility(View.GONE);
		return overHeader;
	}
	
	/**
	 * Shows the over footer, sliding in from the bottom only when it was hidden.
	 */
	public View showOverFooter(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overFooter == null) {
			overFooter = rootView.findViewById(R.id.overFooter);
			if(overFooter == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
				overFooter = getListFooter();
			}
		}
		
		if(anim && overFooter.getVisibility() != View.VISIBLE && getActivity() != null)
			overFooter.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_in_from_bottom));
		
		overFooter.setVisibility(View.VISIBLE);
		return overFooter;
	}

	/**
	 * Hides the over footer, with the slide-out played only when it was visible.
	 */
	public View hideOverFooter(boolean anim) {
		if(rootView == null) {
			LogUtil.error(LOG_TAG, "onCreateView가 수행되지 않았습니다.");
			return null;
		}
		
		if(overFooter == null) {
			overFooter = rootView.findViewById(R.id.overFooter);
			if(overFooter == null) {
				LogUtil.error(LOG_TAG, "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다.");
				overFooter = getListFooter();
			}
		}
		
		if(anim && overFooter.getVisibility() == View.VISIBLE && getActivity() != null)
			overFooter.startAnimation(AnimationUtils.loadAnimation(ListFragmentBase.this.getActivity(), R.anim.slide_out_to_bottom));
		
		overFooter.setVisibility(View.GONE);
		return overFooter;
	}
	// ///////////////////////////////////////////////////////////////////////////
	
	
	// ///////////////////////////////////////////////////////////////////////////
	public boolean isListShown() {
		// Reports the last requested state, not the current visibility of any view.
		return listShown;
	}
	
	// ///////////////////////////////////////////////////////////////////////////
	// 리스트 edge view 표시 여부
	public void setEdgeVisible(boolean visible) {
		// Requires an ImageView with id edgeOfList in the layout. Hiding uses INVISIBLE, so the
		// edge keeps its space, unlike the GONE used elsewhere.
		if(rootView == null) return;
		
		final ImageView edge_of_list = (ImageView) rootView.findViewById(R.id.edgeOfList);
		if(visible)
			edge_of_list.setVisibility(View.VISIBLE);
		else
			edge_of_list.setVisibility(View.INVISIBLE);
	}

	//	setHideKeyboardOnTouch(true) 인 경우 onTouch 의 ACTION_UP 에서 키보드를 내린다.
	//	- setHideKeyboardOnTouch(true) 혹은 setHideKeyboardOnTouch(false) 
	//	- getListView().setOnTouchListener(this);
	boolean hideKeyboardOnTouch = false;


	/**
	 * Returns false so the list still handles the event itself, keeping scrolling and item clicks
	 * working. The keyboard is hidden only on finger lift.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP 
				&& this.hideKeyboardOnTouch
				&& getActivity() != null) {
			CommonUtil.hideKeyboard(getActivity());
		}
		return false;
	}
	
	public void setHideKeyboardOnTouch(boolean hideKeyboardOnTouch){
		this.hideKeyboardOnTouch = hideKeyboardOnTouch;
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// 페이지 처리를 위한 Scroll 제어.
	// 리스트 끝에 도달한 상태에서 스크롤이 멈추면 50개 단위로 다음 페이지를 loadPage 로 요청한다.
	boolean reachedBottom = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A load is considered only when scrolling stops, not during a fling.
		boolean loadMore = scrollState == SCROLL_STATE_IDLE; // if scroll stops
																// we load next
																// page

		if (loadMore && reachedBottom) {
			// Header and footer rows are subtracted so only data rows count. For example, 50 data
			// rows plus one header and one footer gives getCount 52, then count 50, then
			// loadPage(1).
			int count = view.getCount();
			if (view instanceof ListView)
				count -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
			// A count that is not a multiple of fifty means the last page came back short, so no
			// further page is requested. For example, 75 rows requests nothing; zero rows also
			// returns.
			if (count == 0 || count % 50 != 0)
				return;
			int pageToLoad = count / 50;
			loadPage(pageToLoad);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes header and footer rows. For example, first 40, visible 12 and
		// total 52 gives 52 >= 52, so reachedBottom is true; an empty list is never at the bottom.
		reachedBottom = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}
	// //////////////////////////////////////////////////////////////////////////
}
