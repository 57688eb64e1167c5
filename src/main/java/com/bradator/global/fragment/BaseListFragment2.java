/*
 * Base list fragment that switches between a content container, an empty message with optional
 * image and info text, a retry button and a progress view, and also manages header and footer
 * views. In onCreate it looks for a fragment whose class name equals this fragment's tag and
 * implements ButtonPanel. If one is found, it becomes listCallbacks, and the state methods forward
 * to it instead of changing views. Otherwise onCreateView inflates frg_list_fragment, and
 * initEmptyViews caches the state views found under empty_container. Header and footer methods
 * look views up by id in rootView on first use and cache them in fields, falling back to views
 * added to the ListView; they need onCreateView to have run first.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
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
 * empty / retry / progress 상태 뷰와 header, footer 를 관리하는 ListFragment
 */
public abstract class BaseListFragment2 extends ListFragment implements View.OnTouchListener {

    /********************************************** FIELDS ******************************************************/
    private static final String LOG_TAG = "FrgListFragment";
    
    /**
     * Set only in onCreateView; every header, footer and edge method checks it for null and logs
     * instead of acting before the view exists.
     */
    protected View rootView = null;
    /**
     * When non-null, setContentShown, setEmptyText, showEmpty and setRetryListener delegate to it
     * and leave the state views below untouched, and onCreateView builds the standard ListFragment
     * layout instead of the custom one.
     */
    ButtonPanel listCallbacks = null;

    /**
     * Content area with id container, looked up on rootView; hidden whenever the empty or retry
     * state is shown and faded in or out by setContentShown.
     */
    private View container = null;
    // 1. empty
    private View emptyView = null;
    /**
     * Made visible by setEmptyText only while emptyImageEnabled is true.
     */
    private View emptyImage = null;
    // 2. retry
    private View retryView = null;
    // 3. progress
    private View progressView = null;

    /**
     * Inflated once on first access and added to the ListView; the cached reference is returned
     * afterwards.
     */
    private View innerHeader = null;
    private View innerFooter = null;
    /**
     * Looked up by id on first use and cached, including a fallback view. Getters and show/hide
     * methods share these fields, so the first method to fill one decides which view all later
     * calls use.
     */
    private View outerHeader = null;
    private View outerFooter = null;
    private View overHeader = null;
    private View overFooter = null;
    /**
     * Non-null only after initEmptyViews found empty_container; while null, setContentShown and
     * setEmptyText fall back to the ListFragment implementations.
     */
    private View emptyContainer = null;

    private View progressInfoView = null;
    private View emptyInfoView = null;
    
    /**
     * Defaults to true, so the empty image shows with the empty text unless a subclass turns it
     * off.
     */
    private boolean emptyImageEnabled = true;

    /**
     * Last value passed to setListShown or setListShownNoAnimation; it records the request, not
     * the real visibility of any view.
     */
    private boolean userVisible = false;

    /**
     * Read by onTouch; false by default, so touches do nothing until setHideKeyboardOnTouch(true).
     */
    boolean hideKeyboardOnTouch = false;

    // listener 설정을 받아 오기 위함
    public void setListCallbacks(ButtonPanel listCallbacks) {
        this.listCallbacks = listCallbacks;
    }


    /**
     * The callback lookup runs before super.onCreate, so onCreateView already sees whether
     * listCallbacks is set. The tag must be the fully qualified class name, for example a host
     * added with tag "com.example.HostFragment". The loop does not break, so if several fragments
     * match, the last one in the list wins.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        List<Fragment> fragmentList = null;

        // The fragment manager's list can be null, so the activity's support fragment manager is
        // tried next; if both yield nothing, no callbacks are set.
        if ( getFragmentManager() != null && getFragmentManager().getFragments() != null) {
            fragmentList = getFragmentManager().getFragments();

        } else if( getActivity() != null && getActivity().getSupportFragmentManager() != null && getActivity().getSupportFragmentManager().getFragments() != null ) {

            fragmentList = getActivity().getSupportFragmentManager().getFragments();
        }

        // 클래스 이름이 tag 와 같은 Fragment 를 listener 로 설정
        if ( fragmentList != null && fragmentList.size() > 0 ) {

            for ( int i = 0; i < fragmentList.size(); i++ ) {

                Fragment f = fragmentList.get( i );

                if ( f != null ) {

                    // A null tag never equals a class name, so a fragment added without a tag gets
                    // no callbacks.
                    if ( f.getClass().getName().equals( getTag() ) ) {

                        if ( f instanceof ButtonPanel ) {
                            
                            setListCallbacks( (ButtonPanel) f );
                        }
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);
    }


    /**
     * Clears the adapter once the activity exists; any adapter set before this point is dropped,
     * so subclasses must set theirs afterwards.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        setListAdapter( null );
    }



    /**
     * 기본 ListView ID : @android:id/list 이어야 함
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // With callbacks the state is shown by the ButtonPanel, so the plain ListFragment layout
        // is enough; without them the custom layout must supply the empty, retry and progress
        // views.
        if ( listCallbacks != null ) {
            rootView = super.onCreateView( inflater, container, savedInstanceState );
        } else {

            // If inflation throws InflateException, rootView becomes the parent passed in, so the
            // id lookups below search that parent's hierarchy instead.
            try {
                rootView = inflater.inflate( R.layout.frg_list_fragment, container, false );
            } catch ( InflateException e ) {
                rootView = container;
            }
        }


        // A missing empty_container leaves emptyContainer null, which routes later state changes
        // to the ListFragment defaults.
        initEmptyViews( rootView.findViewById( R.id.empty_container ) );


        return rootView;
    }

    /**
     * Tries the ListFragment lookup first, then searches rootView directly for android.R.id.list.
     * It returns null and logs when neither finds it, so callers such as getInnerHeader can
     * receive null.
     */
    @Override
    public ListView getListView() {

        ListView lv = null;

        try {

            lv = super.getListView();
        } catch ( Exception e ) {

            // android:id="@id/list" 가 없을 경우 super 에서 exception 이 발생 합니다.
        }

        if ( lv == null ) {

            if ( rootView != null ) {

                // The cast assumes the view with android.R.id.list is a ListView.
                lv = (ListView) rootView.findViewById( android.R.id.list );

                if ( lv == null ) {

                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에 ListView id는 @android:id/list 여야 합니다." );
                }
            }
        }

        return lv;
    }

    /**
     * The parameter is used as the shown flag, while animation is fixed to true;
     * setListShownNoAnimation below is the same with animation fixed to false.
     */
    @Override
    public void setListShown( boolean animate ) {

        userVisible = animate;
        setContentShown( animate, true );
    }

    @Override
    public void setListShownNoAnimation( boolean animate ) {

        userVisible = animate;
        setContentShown( animate, false );
    }

    /**
     * show true일 때, listCallbacks.setButtonVisible
     * show false일 때, listCallbacks.setProgressVisible
     *
     * listCallbacks 가 null 이면 empty container 의 뷰들을 직접 처리 함
     */
    public void setContentShown( boolean show, boolean animate ) {

        // With callbacks, show true calls setButtonVisible(true) and show false calls
        // setProgressVisible(true); false is never passed to either. Without callbacks, the custom
        // views are toggled when emptyContainer exists, and otherwise ListFragment's own
        // list/progress switch is used.
        if ( this.listCallbacks != null ) {

            if ( show ) {

                this.listCallbacks.setButtonVisible( true );
            } else {

                this.listCallbacks.setProgressVisible( true );
            }
        } else {

            if ( emptyContainer != null ) {

                // Showing content hides all the empty and retry views and swaps progress for the
                // container. Each fade runs only when the view actually changes state, so repeated
                // calls do not replay the animation.
                if ( show ) {

                    // Only a GONE container is faded in; one that is INVISIBLE matches neither
                    // this check nor the VISIBLE check below and is left as is.
                    if ( container != null && container.getVisibility() == View.GONE ) {

                        // A detached fragment has no activity to load the animation from, so it
                        // falls back to the no-animation path.
                        if ( animate && getActivity() != null ) {

                            Animation anim = AnimationUtils.loadAnimation( getActivity(), android.R.anim.fade_in );

                            container.startAnimation( anim );
                        } else {

                            // clearAnimation cancels a fade still running from an earlier call, so
                            // the new visibility takes effect at once.
                            container.clearAnimation();
                        }

                        container.setVisibility( View.VISIBLE );
                    }

                    if( emptyView != null ) {

                        emptyView.setVisibility( View.GONE );
                    }

                    if ( emptyInfoView != null ) {

                        emptyInfoView.setVisibility( View.GONE );
                    }

                    if ( emptyImage != null ) {

                        emptyImage.setVisibility( View.GONE );
                    }

                    if ( retryView != null ) {

                        retryView.setVisibility( View.GONE );
                    }

                    if( progressView != null && progressView.getVisibility() == View.VISIBLE ) {

                        if ( animate && getActivity() != null ) {

                            Animation anim = AnimationUtils.loadAnimation( getActivity(), android.R.anim.fade_out );

                            progressView.startAnimation( anim );
                        } else {

                            progressView.clearAnimation();
                        }

                        progressView.setVisibility(View.GONE);
                    }

                } else {

                    // Mirror of the branch above: the container fades out if it is VISIBLE, the
                    // empty and retry views are hidden, and the progress view fades in if it is
                    // GONE.
                    if ( container != null && container.getVisibility() == View.VISIBLE ) {

                        if ( animate && getActivity() != null ) {

                            Animation anim = AnimationUtils.loadAnimation( getActivity(), android.R.anim.fade_out );

                            container.startAnimation( anim );
                        } else {

                            container.clearAnimation();
                        }

                        container.setVisibility( View.GONE );
                    }

                    if( emptyView != null ) {

                        emptyView.setVisibility( View.GONE );
                    }

                    if ( emptyInfoView != null ) {

                        emptyInfoView.setVisibility( View.GONE );
                    }

                    if ( emptyImage != null ) {

                        emptyImage.setVisibility( View.GONE );
                    }

                    if ( retryView != null ) {

                        retryView.setVisibility( View.GONE );
                    }

                    if( progressView != null && progressView.getVisibility() == View.GONE ) {

                        if ( animate && getActivity() != null ) {

                            Animation anim = AnimationUtils.loadAnimation( getActivity(), android.R.anim.fade_in );

                            progressView.startAnimation( anim );
                        } else {

                            progressView.clearAnimation();
                        }

                        progressView.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                // Without the custom empty container, ListFragment's own progress and list views
                // are switched, keeping the animate choice.
                if ( animate ) {

                    super.setListShown( show );
                } else {

                    super.setListShownNoAnimation( show );
                }
            }
        }
    }

    /**
     * setEmptyText runs first and puts the views into the empty state; only the info line is
     * handled here. With callbacks, the panel receives setTitleAndMessage twice, first with a null
     * message and then with emptyInfo.
     */
    public void showEmpty( CharSequence emptyText, CharSequence emptyInfo ) {

        setEmptyText( emptyText );

        if ( this.listCallbacks != null ) {

            this.listCallbacks.setTitleAndMessage( emptyText, emptyInfo );
        } else {

            // The info view is made visible and then hidden again when emptyInfo is null or
            // StringUtil.isEmpty reports it empty, so an old message never stays on screen. For
            // example, showEmpty("No items", null) shows only the title.
            if ( emptyInfoView != null ) {

                emptyInfoView.setVisibility( View.VISIBLE );

                if ( emptyInfo != null && !StringUtil.isEmpty( emptyInfo.toString() ) ) {

                    ( (TextView) emptyInfoView ).setText( emptyInfo );
                } else {

                    emptyInfoView.setVisibility( View.GONE );
                }
            }
        }
    }

    /**
     * Switches the custom views to the empty state: it hides the container and retry view, shows
     * the empty text and the optional image, and removes the progress view.
     */
    @Override
    public void setEmptyText( CharSequence emptyText ) {

        if ( this.listCallbacks != null ) {

            this.listCallbacks.setTitleAndMessage( emptyText, null );
        } else {

            if ( emptyContainer != null ) {

                if ( container != null ) {

                    container.setVisibility( View.GONE );
                }

                if ( emptyView != null ) {

                    emptyView.setVisibility( View.VISIBLE );

                    // A null emptyText still shows the empty view, but keeps whatever text it had
                    // before.
                    if ( emptyText != null ) {

                        ( (TextView) emptyView ).setText( emptyText );
                    }
                }

                if ( emptyImage != null && this.emptyImageEnabled ) {

                    emptyImage.setVisibility( View.VISIBLE );
                }

                if ( retryView != null ) {

                    retryView.setVisibility( View.GONE );
                }

                // isShown also requires every ancestor to be visible, so a progress view marked
                // VISIBLE inside a hidden parent keeps that flag.
                if( progressView != null && progressView.isShown() ) {

                    progressView.setVisibility(View.GONE);
                }

            } else {

                // Without the custom empty container, the ListFragment implementation handles the
                // text.
                super.setEmptyText( emptyText );
            }
        }
    }

    /**
     * Besides setting the listener, this switches the custom views to the retry state. A null
     * listener still shows the retry view but leaves any listener already on btnRetry in place.
     * With callbacks, only the listener is forwarded and no view changes.
     */
    public void setRetryListener( View.OnClickListener onClickListener ) {

        if ( this.listCallbacks != null ) {

            this.listCallbacks.setButtonClickListener( onClickListener );
        } else {

            if ( emptyContainer != null ) {

                if ( container != null ) {

                    container.setVisibility( View.GONE );
                }

                if ( emptyView != null ) {

                    emptyView.setVisibility( View.GONE );
                }

                if ( emptyImage != null ) {

                    emptyImage.setVisibility( View.GONE );
                }

                if ( retryView != null ) {

                    retryView.setVisibility(View.VISIBLE);

                    if ( onClickListener != null ) {

                        // The button is found inside retryView by btnRetry, so a retry layout
                        // without that id cannot take a listener.
                        Button btnRetry = (Button) retryView.findViewById( R.id.btnRetry );

                        btnRetry.setOnClickListener( onClickListener );
                    }
                }

                if( progressView != null && progressView.isShown() ) {

                    progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    public View getEmptyContainer() {
        return emptyContainer;
    }

    /**
     * Needs rootView to be set, so it is called from onCreateView after inflation; if either view
     * is null, nothing changes. The container is found on rootView, and the state views only
     * inside container_empty. Any id the layout lacks leaves its field null, and the state methods
     * skip null views.
     */
    public void initEmptyViews( View container_empty ) {
        if ( container_empty != null && rootView != null ) {
            emptyContainer = container_empty;

            container =  rootView.findViewById( R.id.container );

            emptyView = emptyContainer.findViewById( R.id.empty );
            emptyInfoView =  emptyContainer.findViewById( R.id.emptyInfo );

            emptyImage =  emptyContainer.findViewById( R.id.emptyimg );

            retryView =  emptyContainer.findViewById( R.id.retry );

            progressView =  emptyContainer.findViewById( R.id.progress );
            progressInfoView = emptyContainer.findViewById( R.id.progressInfo );
        }
    }

    public View getContainer() {
        return container;
    }

    /**
     * Replacing a view through these setters changes which view the state methods toggle; the old
     * view keeps its current visibility.
     */
    public void setContainer( View container ) {
        this.container = container;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView( View emptyView ) {
        this.emptyView = emptyView;
    }

    public View getEmptyInfoView() {
        return emptyInfoView;
    }

    public void setEmptyInfoView( View emptyInfoView ) {
        this.emptyInfoView = emptyInfoView;
    }

    public View getEmptyImage() {
        return emptyImage;
    }

    public void setEmptyImage( View emptyImage ) {
        this.emptyImage = emptyImage;
    }

    public View getRetryView() {
        return retryView;
    }

    public void setRetryView( View retryView ) {
        this.retryView = retryView;
    }

    public View getProgressView() {
        return progressView;
    }

    public void setProgressView( View progressView ) {
        this.progressView = progressView;
    }


    public View getProgressInfoView() {
        return progressInfoView;
    }
    public void setProgressInfoView( View progressInfoView ) {
        this.progressInfoView = progressInfoView;
    }

    /**
     * When StringUtil.isEmpty reports the message empty, the text is still written but the view is
     * hidden; otherwise it is shown with the message. Without a progressInfo view this does
     * nothing.
     */
    public void setProgressInfo( String message ) {
        if( progressInfoView != null ) {
            if( StringUtil.isEmpty( message ) ) {
                (( TextView )progressInfoView).setText( message );
                progressInfoView.setVisibility( View.GONE );
            } else {
                (( TextView )progressInfoView).setText( message );
                progressInfoView.setVisibility( View.VISIBLE );
            }
        }
    }

	public boolean isEmptyImageEnabled() {
		return emptyImageEnabled;
	}

	/**
	 * Read only by setEmptyText, so turning it off does not hide an image that is already visible.
	 */
	public void setEmptyImageEnabled(boolean emptyImageEnabled) {
		this.emptyImageEnabled = emptyImageEnabled;
	}



    /**
     * inner header ( listview에 붙는다 )
     */
    public View getInnerHeader() {
        // Needs both rootView and an attached activity for inflation. The first call inflates
        // header_layout and adds it to the ListView as a header, so it scrolls with the items;
        // later calls return the cached view.
        if ( rootView != null && getActivity() != null ) {
            if( innerHeader != null ) {

                return innerHeader;
            } else {
                View header = rootView.findViewById( R.id.header );

                header = ViewUtil.inflate( getActivity(), R.layout.header_layout, null );

                getListView().addHeaderView( header );

                innerHeader = header;

                return innerHeader;
            }
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * out header ( @id/outHeader, 없으면 inner header )
     */
    public View getOuterHeader() {
        // Uses the outHeader view from the layout, or falls back to the inner header. The result
        // is cached, so the fallback sticks. If the fallback is null because no activity is
        // attached, the field stays null and the next call tries again.
        if ( rootView != null ) {

            if( outerHeader != null ) {

                return outerHeader;
            } else {

                View oH = rootView.findViewById( R.id.outHeader );

                if (  oH == null ) {

                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다." );
                    oH = getInnerHeader();
                }

                outerHeader = oH;

                return outerHeader;
            }
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * over header ( @id/overHeader, 없으면 inner header )
     */
    public View getOverHeader() {
        // Same lookup-or-fallback rule as getOuterHeader, for the overHeader id and its own cache
        // field.
        if ( rootView != null ) {

            if( overHeader != null ) {

                return overHeader;
            } else {

                View oH = rootView.findViewById( R.id.overHeader );

                if (  oH == null ) {

                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inHeader를 리턴합니다." );
                    oH = getInnerHeader();
                }

                overHeader = oH;

                return overHeader;
            }
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * innerFooter를 생성( 처음으로 접근할 때 )
     * innerFooter를 얻음 ( 다음번부터 ~~! )
     */
    public View getInnerFooter() {

        // Lazily creates the list footer the same way getInnerHeader creates the header, using
        // footer_layout and addFooterView.
        if( rootView != null && getActivity() != null ) {

            if( innerFooter != null ) {

                return innerFooter;
            } else {

                View footer = ViewUtil.inflate( getActivity(), R.layout.footer_layout, null );

                getListView().addFooterView( footer );

                innerFooter = footer;

                return innerFooter;
            }
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * Caches the outFooter view, or the inner footer when the layout has none; a null fallback
     * leaves the cache empty for a later retry.
     */
    public View getOuterFooter() {
        if ( rootView != null ) {

            if( outerFooter == null ) {

                View oF = rootView.findViewById( R.id.outFooter );

                if (  oF == null ) {

                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    oF = getInnerFooter();
                }

                outerFooter = oF;
            }

            return outerFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * Same as getOuterFooter, for the overFooter id.
     */
    public View getOverFooter() {
        if ( rootView != null ) {

            if( overFooter == null ) {

                View oF = rootView.findViewById( R.id.overFooter );

                if (  oF == null ) {

                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    oF = getInnerFooter();
                }

                overFooter = oF;
            }

            return overFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * id -> @id/outHeader 에 outer header를 보여 준다.
     *
     * @param animation    slide in 여부를 결정 합니다.
     *
     * @return      onCreateView가 수행되지 않은 경우 null, outHeader 가 없을 경우 innerFooter를 반환
     */
    public View showOuterHeader( boolean animation ) {
        // Shares the outerHeader cache with getOuterHeader, but its fallback is the inner footer
        // rather than the inner header. Whichever method fills the field first decides the view
        // both use. The slide-in runs only when the view was not already visible, so repeated
        // calls do not replay it.
        if ( rootView != null ) {

            if ( outerHeader == null ) {

                outerHeader = rootView.findViewById( R.id.outHeader );

                if ( outerHeader == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    outerHeader = getInnerFooter();
                }
            }

            if ( animation && outerHeader.getVisibility() != View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_top );

                outerHeader.startAnimation( anim );
            }

            outerHeader.setVisibility( View.VISIBLE );

            return outerHeader;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }



    /**
     * id -> @id/outHeader 를 사라지게 한다.
     *
     * @param animation    slide out 여부를 결정 합니다.
     *
     * @return      onCreateView가 수행되지 않은 경우 null, outHeader 가 없을 경우 innerFooter를 반환
     */
    public View hideOuterHeader( boolean animation ) {
        // Same lookup and fallback as showOuterHeader. The slide-out runs only if the view was
        // visible, and the view is then set GONE either way.
        if ( rootView != null ) {

            if ( outerHeader == null ) {

                outerHeader = rootView.findViewById( R.id.outHeader );

                if ( outerHeader == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    outerHeader = getInnerFooter();
                }
            }

            if ( animation && outerHeader.getVisibility() == View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_out_to_top );

                outerHeader.startAnimation( anim );
            }

            outerHeader.setVisibility( View.GONE );

            return outerHeader;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }


    /**
     * outFooter를 보여 줌
     *
     * @return outFooter를 찾을 수 없으면 innerFooter를 반환
     */
    public View showOuterFooter( boolean animation ) {
        // Shows the outFooter view, or the cached fallback, sliding it in from the bottom only
        // when it was not already visible; it shares the outerFooter cache with getOuterFooter.
        if ( rootView != null ) {

            if ( outerFooter == null ) {

                outerFooter = rootView.findViewById( R.id.outFooter );

                if ( outerFooter == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    outerFooter = getInnerFooter();
                }
            }

            if ( animation && outerFooter.getVisibility() != View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_bottom );

                outerFooter.startAnimation( anim );
            }

            outerFooter.setVisibility( View.VISIBLE );

            return outerFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * outFooter를 숨김
     *
     * @return outFooter를 찾을 수 없으면 innerFooter를 반환
     */
    public View hideOuterFooter( boolean animation ) {
        // Counterpart of showOuterFooter: slides out to the bottom only from the visible state,
        // then sets the view GONE.
        if ( rootView != null ) {

            if ( outerFooter == null ) {

                outerFooter = rootView.findViewById( R.id.outFooter );

                if ( outerFooter == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    outerFooter = getInnerFooter();
                }
            }

            if ( animation && outerFooter.getVisibility() == View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_out_to_bottom );

                outerFooter.startAnimation( anim );
            }

            outerFooter.setVisibility( View.GONE );

            return outerFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }


    /**
     * Same pattern as showOuterHeader, for overHeader; it shares that cache with getOverHeader,
     * whose fallback is the inner header.
     */
    public View showOverHeader( boolean animation ) {
        if ( rootView != null ) {

            if ( overHeader == null ) {

                overHeader = rootView.findViewById( R.id.overHeader );

                if ( overHeader == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    overHeader = getInnerFooter();
                }
            }

            if ( animation && overHeader.getVisibility() != View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_top );

                overHeader.startAnimation( anim );
            }

            overHeader.setVisibility( View.VISIBLE );

            return overHeader;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * Hides overHeader with the slide-out-to-top animation when it was visible.
     */
    public View hideOverHeader( boolean animation ) {
        if ( rootView != null ) {

            if ( overHeader == null ) {

                overHeader = rootView.findViewById( R.id.overHeader );

                if ( overHeader == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    overHeader = getInnerFooter();
                }
            }

            if ( animation && overHeader.getVisibility() == View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_out_to_top );

                overHeader.startAnimation( anim );
            }

            overHeader.setVisibility( View.GONE );

            return overHeader;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * Same pattern as showOuterFooter, for overFooter and its shared cache.
     */
    public View showOverFooter( boolean animation ) {
        if ( rootView != null ) {

            if ( overFooter == null ) {

                overFooter = rootView.findViewById( R.id.overFooter );

                if ( overFooter == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    overFooter = getInnerFooter();
                }
            }

            if ( animation && overFooter.getVisibility() != View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_in_from_bottom );

                overFooter.startAnimation( anim );
            }

            overFooter.setVisibility( View.VISIBLE );

            return overFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }

    /**
     * Hides overFooter with the slide-out-to-bottom animation when it was visible.
     */
    public View hideOverFooter( boolean animation ) {
        if ( rootView != null ) {

            if ( overFooter == null ) {

                overFooter = rootView.findViewById( R.id.overFooter );

                if ( overFooter == null ) {
                    LogUtil.error( "jdoe_FrgListFragment", "커스텀 뷰에서만 사용 가능 합니다. (iProgress 가 null인 경우) inFooter를 리턴합니다." );
                    overFooter = getInnerFooter();
                }
            }

            if ( animation && overFooter.getVisibility() == View.VISIBLE && getActivity() != null ) {

                Animation anim = AnimationUtils.loadAnimation( getActivity(), R.anim.slide_out_to_bottom );

                overFooter.startAnimation( anim );
            }

            overFooter.setVisibility( View.GONE );

            return overFooter;
        }

        LogUtil.error( "jdoe_FrgListFragment", "onCreateView가 수행되지 않았습니다." );
        return null;
    }



    public boolean isUserVisible() {
        return userVisible;
    }

    /**
     * Hidden uses INVISIBLE rather than GONE, so the edge image keeps its layout space. Before
     * onCreateView this returns without doing anything.
     */
    public void setEdgeVisible(boolean visible) {
        if( rootView == null ) {
            return;
        }

        ImageView edgeOfList = (ImageView) rootView.findViewById( R.id.edgeOfList );
        if( visible )
            edgeOfList.setVisibility( View.VISIBLE );
        else
            edgeOfList.setVisibility( View.INVISIBLE );
    }

    /**
     * Takes effect only on views this fragment is registered on as an OnTouchListener. It reacts
     * to ACTION_UP only and always returns false, so the touch still reaches the view's own
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if( event.getAction() == MotionEvent.ACTION_UP ) {

            if( hideKeyboardOnTouch && getActivity() != null ) {

                CommonUtil.hideKeyboard( getActivity() );
            }
        }
        return false;
    }

    public void setHideKeyboardOnTouch( boolean hideKeyboardOnTouch ) {
        this.hideKeyboardOnTouch = hideKeyboardOnTouch;
    }
}
