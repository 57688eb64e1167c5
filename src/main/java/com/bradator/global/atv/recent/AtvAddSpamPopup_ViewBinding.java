/*
 * Connects AtvAddSpamPopup's annotated fields to views in its layout and routes clicks to
 * onViewClicked, in the generated-binding form ButterKnife.bind looks up for the activity. The
 * constructor finds each required view and assigns it to the target's field. For the seven
 * clickable views it also installs a DebouncingOnClickListener and keeps the view in a field of
 * its own. unbind reverses all of this, clearing the target's fields and detaching those
 * listeners, and may run only once.
 */
package com.bradator.global.atv.recent;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradator.global.R;
import com.bradator.global.widget.AnimatedCheckBox;

public class AtvAddSpamPopup_ViewBinding implements Unbinder 
{
	/**
	 * Set in the constructor and nulled by unbind; null means the bindings were already cleared.
	 */
	private AtvAddSpamPopup target;

	/**
	 * The clickable views are kept here so unbind can still reach them to remove their listeners
	 * after the target's fields are nulled.
	 */
	private View btnQuestionView;
	private View ivSpamEditDeleteView;
	private View layoutEditorRightBtnView;
	private View tvSpamBlockGuideView;
	private View btnCancelView;
	private View btnReportView;
	private View viewDimView;

	@UiThread
	public AtvAddSpamPopup_ViewBinding(AtvAddSpamPopup target) 
	{
		// The decor view contains the activity's whole content, so lookups search everything that
		// setContentView installed.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AtvAddSpamPopup_ViewBinding(final AtvAddSpamPopup target, View source)
	{
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
		// layout change breaks binding at once instead of leaving a null field.
		target.tvSpamGroupName = Utils.findRequiredViewAsType(source, R.id.tvSpamGroupName, "field 'tvSpamGroupName'", TextView.class);
		target.etSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'etSearch'", EditText.class);
		// For clickable views the lookup and the cast are split, so the plain View can take the
		// listener; the description string names both the field and the handler for error
		// messages.
		View view = Utils.findRequiredView(source, R.id.btnQuestion, "field 'btnQuestion' and method 'onViewClicked'");
		target.btnQuestion = Utils.castView(view, R.id.btnQuestion, "field 'btnQuestion'", Button.class);
		btnQuestionView = view;
		// DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
		// thread, so a rapid double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ivSpamEditDelete, "field 'ivSpamEditDelete' and method 'onViewClicked'");
		target.ivSpamEditDelete = Utils.castView(view, R.id.ivSpamEditDelete, "field 'ivSpamEditDelete'", ImageView.class);
		ivSpamEditDeleteView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		target.layoutEditor = Utils.findRequiredViewAsType(source, R.id.layoutEditor, "field 'layoutEditor'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.layoutEditorRightBtn, "field 'layoutEditorRightBtn' and method 'onViewClicked'");
		target.layoutEditorRightBtn = Utils.castView(view, R.id.layoutEditorRightBtn, "field 'layoutEditorRightBtn'", RelativeLayout.class);
		layoutEditorRightBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		target.chkBoxSpamBlock = Utils.findRequiredViewAsType(source, R.id.chkBoxSpamBlock, "field 'chkBoxSpamBlock'", AnimatedCheckBox.class);
		view = Utils.findRequiredView(source, R.id.tvSpamBlockGuide, "field 'tvSpamBlockGuide' and method 'onViewClicked'");
		target.tvSpamBlockGuide = Utils.castView(view, R.id.tvSpamBlockGuide, "field 'tvSpamBlockGuide'", TextView.class);
		tvSpamBlockGuideView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		target.bottomSpamEditContainer = Utils.findRequiredViewAsType(source, R.id.bottomSpamEditContainer, "field 'bottomSpamEditContainer'", LinearLayout.class);
		view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onViewClicked'");
		target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", Button.class);
		btnCancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btnReport, "field 'btnReport' and method 'onViewClicked'");
		target.btnReport = Utils.castView(view, R.id.btnReport, "field 'btnReport'", Button.class);
		btnReportView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.viewDim, "field 'viewDim' and method 'onViewClicked'");
		// viewDim is declared as a plain View, so no cast is needed.
		target.viewDim = view;
		viewDimView = view;
		view.setOnClickListener(new DebouncingOnClickListener() 
		{
			@Override
			public void doClick(View v) 
			{
				target.onViewClicked(v);
			}
		});
		target.bottomSpamPopContainer = Utils.findRequiredViewAsType(source, R.id.bottomSpamPopContainer, "field 'bottomSpamPopContainer'", LinearLayout.class);
		
		// setupViews and reportSpam both read this row's visibility, so they depend on it being
		// bound here.
		target.layoutBlockChkBox = Utils.findRequiredViewAsType(source, R.id.layoutBlockChkBox, "field 'layoutBlockChkBox'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() 
	{
		AtvAddSpamPopup target = this.target;
		// A second unbind throws IllegalStateException instead of quietly repeating the work on
		// nulled fields.
		if (target == null)
		{
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.tvSpamGroupName = null;
		target.etSearch = null;
		target.btnQuestion = null;
		target.ivSpamEditDelete = null;
		target.layoutEditor = null;
		target.layoutEditorRightBtn = null;
		target.chkBoxSpamBlock = null;
		target.tvSpamBlockGuide = null;
		target.bottomSpamEditContainer = null;
		target.btnCancel = null;
		target.btnReport = null;
		target.viewDim = null;
		target.bottomSpamPopContainer = null;
		target.layoutBlockChkBox = null;
		
		// Listeners are detached through the kept views, because the target's own fields are
		// already null at this point.
		btnQuestionView.setOnClickListener(null);
		btnQuestionView = null;
		ivSpamEditDeleteView.setOnClickListener(null);
		ivSpamEditDeleteView = null;
		layoutEditorRightBtnView.setOnClickListener(null);
		layoutEditorRightBtnView = null;
		tvSpamBlockGuideView.setOnClickListener(null);
		tvSpamBlockGuideView = null;
		btnCancelView.setOnClickListener(null);
		btnCancelView = null;
		btnReportView.setOnClickListener(null);
		btnReportView = null;
		viewDimView.setOnClickListener(null);
		viewDimView = null;
	}
}
