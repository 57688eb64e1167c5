/*
 * Shows a paged list of ResQna items in a RecyclerView, with progress, retry and empty views held
 * inside emptyContainer. onCreate binds the views, gives the adapter the shared items list and
 * requests page 0. Results arrive through the ResultCallback methods: onNext appends a page or
 * switches to the empty or retry view, and onError shows the retry view. onResume installs the
 * adapter's TimeoutListener, which advances page and requests the next page. Because of that, page
 * and items are shared state, and every reload path resets both together before asking for page 0
 * again.
 */
package com.bradator.global.atv.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.atv.AtvBaseToolbar;
import com.bradator.global.atv.util.QuestionCardAdapter;
import com.bradator.global.listener.TimeoutListener;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.widget.layoutmanager.ListStyleLayoutManager;
import com.bradator.lib.api.WhoApiManager;
import com.bradator.lib.callback.ResultCallback;
import com.bradator.lib.model.ResQna;

import java.util.ArrayList;
import java.util.List;

public class AtvQuestionList extends AtvBaseToolbar implements ResultCallback
{
    //TraceLog
    private final String logTag = this.getClass().getSimpleName().toString();
    /**
     * Number of items asked for in every loadQnaList call, for the first load, later pages and
     * every reload.
     */
    private final int pageSize =  30;
    //MainView
    private RecyclerView cardList = null;
    /**
     * Holds the same list object as items, so pages appended in onNext appear only after
     * buildDisplayList and notifyDataSetChanged run.
     */
    private QuestionCardAdapter adapter = null;
    private RecyclerView.LayoutManager layoutManager = null; //현재 레이아웃의 정보를 어디에 무슨형태로 뿌릴지 정하는 추상화 class
    private RelativeLayout emptyContainer = null;
    private LinearLayout progressView = null;
    private LinearLayout retryLayout = null;
    private TextView retryMessage = null;
    private TextView emptyText = null;
    private Button retryButton = null;
    private Button submitButton = null;
    private ImageView emptyImage = null;
    //Data!!
    private List<ResQna> items = null;

    //API
    WhoApiManager qnaLoader = null;

    //Check for error & page way
    int page = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews, since every findViewById there searches
        // this layout.
        setContentView(R.layout.atv_question_list);
        bindViews();
        initToolbar();
        qnaLoader = new WhoApiManager();
        items = new ArrayList<>();
        cardList.setHasFixedSize(true);
        layoutManager = new ListStyleLayoutManager(this);
        cardList.setLayoutManager(layoutManager); //=> layoutManager : 실제 view 를 붙여주는 인터페이스
        // items is created first because the adapter is given this exact list and reads it when
        // rebuilding.
        adapter = new QuestionCardAdapter(items, cardList);
        cardList.setAdapter(adapter);
        // The progress view stays visible until onNext or onError hides it for this first request.
        progressView.setVisibility(View.VISIBLE);
        // The first request always asks for page 0; later pages are requested only by the
        // TimeoutListener set in onResume.
        qnaLoader.loadQnaList(getApplicationContext(), page, pageSize, this);

        if(submitButton != null)
        {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection, the submit screen is not opened and only a short toast
                    // is shown.
                    if(!CommonUtil.isNetworkConnected(getApplicationContext()))
                    {
                        DialogHelper.showShortToast(AtvQuestionList.this,
                                getString(R.string.NET_network_instability));
                        return;
                    }
                    Intent intent = new Intent(AtvQuestionList.this, AtvQuestion.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); //액티비티 없으면 생성 있으면 위에 있는 스택들 다 없애
                    // Request code 0 is the value onActivityResult checks before reloading the
                    // list from page 0 when this screen returns.
                    startActivityForResult(intent, 0);
                }
            });
        }



    }// End Oncreate

    @Override
    public String getToolbarTitle()
    {
        return getString(R.string.STR_qna_sub);
    }

    @Override
    protected void onStart()
    {

        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The counter restarts at 0 on resume only while nothing is loaded, so it matches items.
        if(items == null || items.isEmpty())
        {
            page = 0;
        }
        if(adapter != null)
        {
            adapter.setListener(new TimeoutListener()
            {
                @Override
                public void onTimeout()
                {
                    // page is advanced before the request, so a timeout after the first load asks
                    // for page 1.
                    page++;
                    LogUtil.info(logTag + "_hs", "onLoadMore : " + page);
                    qnaLoader.loadQnaList(getApplicationContext(), page, pageSize, AtvQuestionList.this);
                    // The adapter's loading flag is reset as soon as the request is sent, before
                    // its result arrives.
                    adapter.resetLoading();
                }
            });
        }



    }


    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected void bindViews()
    {
        cardList         = (RecyclerView)findViewById(R.id.rvCardList);
        submitButton     = (Button)findViewById(R.id.btnSubmit);
        emptyContainer   = (RelativeLayout)findViewById(R.id.rlempty_container);
        // The progress, retry and empty views are looked up inside emptyContainer, so
        // emptyContainer must exist in the layout or these calls throw NullPointerException.
        progressView     = (LinearLayout)emptyContainer.findViewById(R.id.progress);
        retryLayout      = (LinearLayout)emptyContainer.findViewById(R.id.retry);
        retryMessage     = (TextView)emptyContainer.findViewById(R.id.retryMsg);
        retryButton      = (Button)emptyContainer.findViewById(R.id.btnRetry);
        emptyImage       = (ImageView)emptyContainer.findViewById(R.id.emptyimg);
        emptyText        = (TextView)emptyContainer.findViewById(R.id.empty);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Guarded because qnaLoader is only created in onCreate.
        if(qnaLoader != null)
        {
            qnaLoader.clear();
        }

    }

    @Override
    public void onError(int requester, Throwable e)
    {
        // Only errors tagged with requester 24, the same code onNext accepts, are handled; any
        // other code is ignored and its exception is dropped.
        if(requester == 24)
        {
            Toast.makeText(this, getString(R.string.NET_network_instability), Toast.LENGTH_SHORT).show();
            progressView.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            // Retry resets page to 0 and clears items before asking for page 0 again, so the
            // reloaded page replaces the old list instead of being appended to it.
            retryButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    retryLayout.setVisibility(View.INVISIBLE);
                    cardList.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    page = 0;
                    items.clear();
                    qnaLoader.loadQnaList(getApplicationContext(), 0, pageSize, AtvQuestionList.this);
                    ImageUtil.setViewAnimation(progressView, android.R.anim.fade_in);
                    ImageUtil.setViewAnimation(retryLayout, android.R.anim.fade_out);
                }
            });
            // Fades the progress view out and the retry panel in, matching the reverse fades in
            // the retry click handler.
            ImageUtil.setViewAnimation(progressView, android.R.anim.fade_out);
            ImageUtil.setViewAnimation(retryLayout, android.R.anim.fade_in);

            // If the device is connected, the failure is shown as a server delay; otherwise it is
            // shown as network instability.
            if(CommonUtil.isNetworkConnected(getApplicationContext()))
            {
                retryMessage.setText(getString(R.string.NET_server_delay_error));
            }
            else
            {
                retryMessage.setText(getString(R.string.NET_network_instability));
            }
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            ((RelativeLayout)emptyContainer.getParent()).setBackgroundColor(getResources().getColor(R.color.color_bg_tabwidget));
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens on completion; all view changes are made in onNext and onError.
     */
    @Override
    public void onComplete(int requester)
    {

    }

    @Override
    public void onNext(int requester, Object obj)
    {
        // Payloads that are not a List, or that carry any requester other than 24, are ignored.
        if(requester == 24 && obj instanceof List)
        {
            progressView.setVisibility(View.GONE);
            // Unchecked cast: the elements are taken to be ResQna without any check.
            List<ResQna> list = (List<ResQna>)obj;
            LogUtil.info(logTag + "_hs", "list : " + list.toString());
            if (list == null)
            {
                // A null list gets the same retry panel and retry handler as onError.
                retryLayout.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                retryButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        retryLayout.setVisibility(View.INVISIBLE);
                        cardList.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        page = 0;
                        items.clear();
                        qnaLoader.loadQnaList(getApplicationContext(), 0, pageSize, AtvQuestionList.this);
                        ImageUtil.setViewAnimation(progressView, android.R.anim.fade_in);
                        ImageUtil.setViewAnimation(retryLayout, android.R.anim.fade_out);
                    }
                });
                ImageUtil.setViewAnimation(progressView, android.R.anim.fade_out);
                ImageUtil.setViewAnimation(retryLayout, android.R.anim.fade_in);

                if(CommonUtil.isNetworkConnected(getApplicationContext()))
                {
                    retryMessage.setText(getString(R.string.NET_server_delay_error));
                }
                else
                {
                    retryMessage.setText(getString(R.string.NET_network_instability));
                }
                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                ((RelativeLayout)emptyContainer.getParent()).setBackgroundColor(getResources().getColor(R.color.color_bg_tabwidget));
            }
            else if(list.size() > 0)
            {
                // Each new page is added to the end of items. For example, a page 0 of 30 items
                // followed by a page 1 of 12 items leaves 42 items.
                items.addAll(list);

                retryLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                cardList.setVisibility(View.VISIBLE);

                emptyImage.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                ((RelativeLayout)emptyContainer.getParent()).setBackgroundColor(getResources().getColor(R.color.color_bg_tabwidget));

                // The adapter rebuilds its display data from items first; only then is the
                // RecyclerView told to redraw.
                adapter.buildDisplayList();
                adapter.notifyDataSetChanged();
            }
            else
            {
                // An empty page undoes the increment made in onTimeout. For example, if page went
                // from 1 to 2 and page 2 came back empty, page returns to 1, and the next timeout
                // asks for page 2 again.
                page--;
                // The empty message appears only when nothing has been loaded at all; an empty
                // later page leaves the current list on screen.
                if(items.size() == 0)
                {
                    emptyContainer.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    cardList.setVisibility(View.GONE);
                    ImageUtil.setViewAnimation(progressView, android.R.anim.fade_out);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    ImageUtil.setViewAnimation(emptyImage, android.R.anim.fade_in);
                    ImageUtil.setViewAnimation(emptyText, android.R.anim.fade_in);
                    emptyText.setText(getString(R.string.COMP_moreatv_no_question_data));
                    ((RelativeLayout)emptyContainer.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white));
                }

            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the submit screen, whatever its result code, triggers a full reload.
        if(requestCode == 0)
        {
            // The reload runs one second later on a Handler created on the calling thread.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    progressView.setVisibility(View.VISIBLE);
                    cardList.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.INVISIBLE);
                    // page and items are reset before page 0 is requested, so the fresh page 0
                    // does not get appended after the old items.
                    page = 0;
                    items.clear();
                    qnaLoader.loadQnaList(getApplicationContext(), 0, pageSize, AtvQuestionList.this);
                }
            }, 1000);
        }

    }

    @Override
    public String getCallerName()
    {
        // Returns null.
        return null;
    }
}
