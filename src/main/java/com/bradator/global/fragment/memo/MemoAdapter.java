/*
 * Binds Memo items to list rows in one of two modes: memo mode shows a date and an alarm toggle,
 * and contact mode shows a profile photo, a name and an optional date header. A selection flag
 * adds a checkbox to each row and hides the date, and turning the flag off clears every item's
 * checked state. Rows are reused through a ViewHolder kept in the view tag. The alarm button's
 * shared click listener finds its memo from the position stored in the button's tag and keeps at
 * most one loaded memo shown, writing each change to the database before refreshing.
 */
package com.bradator.global.fragment.memo;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradator.global.R;
import com.bradator.global.domain.Memo;
import com.bradator.global.util.DbHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.widget.RoundedImageView;

import java.util.List;

public class MemoAdapter extends ArrayAdapter<Memo> {

	public static final int MODE_MEMO = 0;
	public static final int MODE_CONTACT = 1;
	
	private Context context;
	private int layoutResId = -1;
	
	private int viewMode = MODE_MEMO;
	
	/**
	 * Stores 1 for on and 0 for off; isSelectionMode tests only for 1.
	 */
	private int selectionMode = 0;
	
	public MemoAdapter(Context context, int layoutId, List<Memo> memos, int mode) {
		super(context, layoutId, memos);
		this.context = context;
		this.layoutResId = layoutId;
		this.viewMode = mode;
	}
	
    public boolean isSelectionMode(){
        return this.selectionMode == 1;
    }

    public void setSelectionMode(boolean enabled){

        if(enabled){
            this.selectionMode = 1;
        }else{
            this.selectionMode = 0;

            // Leaving selection mode unchecks every item so old selections are not shown when the
            // mode is entered again.
            for(int i=0; i < getCount(); i++){
                Memo memo = getItem(i);
                if(memo.isChecked()){
                    memo.setChecked(false);
                }
            }
        }
        // Redraws the rows so getView shows or hides the checkboxes.
        notifyDataSetChanged();
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
   		
		View view = convertView;

		// A recycled row keeps the previous item's content and visibility, so every branch below
		// sets each view it uses explicitly.
		if (view == null) {
			view = View.inflate(context, layoutResId, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag(); 
		}

		Memo item = getItem(position);
		
		// 컨텐츠 영역
		View container = holder.container;
		// 컨텐츠 영역내 날짜 레이아웃
		View headerContainer = holder.headerContainer; 
		// 컨텐츠 영역내 알람 버튼
		ImageView alarmBuutton = holder.alarmButton;
		// 컨텐츠 영역내 프로필 사진
		RoundedImageView photo = holder.photo;
		// 컨텐츠 영역내 첫번째 날짜
		TextView headDate = holder.headDate;
		// 컨텐츠 영역내 헤드 문자
		TextView header = holder.header;
		// 컨텐츠 영역내 고객명
		TextView name = holder.name;
		// 컨텐츠 영역내 스케줄
		TextView schedule = holder.schedule;
		// 컨텐츠 영역내 코멘트(메모)
		TextView memo = holder.memo;
		// 컨텐츠 영역내 날짜
		TextView date = holder.date;
		// 컨텐츠 영역내 체크 박스
		CheckBox checkBox = holder.checkBox;

		String memoString = item.getMEMO();
		String dateString = item.getDATES();

		String headerString = item.getHEADLINE();
		long timestamp = item.getDATE();
		
		// 메모 문자열이 있는 경우
		if(!StringUtil.isEmpty(memoString)){
			memo.setText(Html.fromHtml(memoString));
			memo.setVisibility(View.VISIBLE);
		}else{
			memo.setVisibility(View.GONE);
		}	
		
		// String concatenation turns a null headline into "[null]".
		header.setText("["+headerString+"]");

		schedule.setText(dateString);
		
		if(this.viewMode == MODE_MEMO){
			// A positive timestamp is formatted as yy/MM/dd; zero or negative falls back to the
			// item's stored date string.
			if(timestamp > 0){
			    date.setText(StringUtil.formatDate(timestamp, "yy/MM/dd"));
			
			} else {
			    date.setText(item.get_DATE());
		    }
			
		    date.setVisibility(View.VISIBLE);
			
			if(item.getISSHOW() == 1){
				alarmBuutton.setSelected(true);
				alarmBuutton.setImageResource(R.drawable.memo_btn_alram);
			}else{
				alarmBuutton.setSelected(false);
				alarmBuutton.setImageResource(R.drawable.memo_btn_alram_none);
			}
			
			// The position in the tag is how the shared alarmClickListener finds which memo was
			// tapped.
			alarmBuutton.setTag(position);
			alarmBuutton.setOnClickListener(alarmClickListener);
			alarmBuutton.setVisibility(View.VISIBLE);
			
			photo.setVisibility(View.GONE);
			
			headDate.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			headerContainer.setVisibility(View.GONE);
		}else {
			/// 전화번호
			String phoneNumber = item.getUSER_PH();

			/// 연락처 ID
			int contactId = item.getContactId();
			/// 고객명
			String contactName = item.getName();
			/// 날짜 헤더 표시 여부
			boolean hasFirstIndexed = item.isIndex();

			// Contact rows get a 75dp minimum height, converted to pixels, and a smaller memo text
			// size.
			container.setMinimumHeight(ImageUtil.dipToPx(context, 75));
			memo.setTextSize(12);
			photo.setVisibility(View.VISIBLE);
			photo.reset();
			// The placeholder is set on every bind; a photo is requested only when the row has a
			// positive contact id or a name.
			photo.setImageResource(R.drawable.profile_img_none_45);
						
			// The phone number is shown only when there is neither a positive contact id nor a
			// name. A contact id of 0 is passed to the photo view as an empty string.
			if(contactId <= 0 && StringUtil.isEmpty(contactName)){
				// 고객명이 없다면 전화번호를 표시함
				name.setText(StringUtil.getDisplayName(context, phoneNumber));
			}else{
				// 고객명이 null이 아닐경우 고객명을 설정함
				name.setText(item.getName());
				photo.setUrlPhoneAndContact(null, phoneNumber, contactId == 0 ? "" : String.valueOf(contactId));
			}
			
			// Only items whose isIndex flag is set show the date header.
			if(hasFirstIndexed == true) {
				headerContainer.setVisibility(View.VISIBLE);
				headDate.setText(StringUtil.formatDate(timestamp, "yy/MM/dd"));
			} else {
				headerContainer.setVisibility(View.GONE);
			}	
			
			name.setVisibility(View.VISIBLE);
			date.setVisibility(View.GONE);
			alarmBuutton.setVisibility(View.GONE);
		}
		
		// 선택 모드
		if(this.selectionMode == 1){
			boolean bChecked = item.isChecked();
			
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(bChecked);
			
			date.setVisibility(View.GONE);
			
		}else{
			checkBox.setVisibility(View.GONE);
			
			if(this.viewMode == MODE_MEMO){
				date.setVisibility(View.VISIBLE);
			}else{
				date.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	
	
	public class ViewHolder {
		public View container = null;
		public View headerContainer = null;
	    public ImageView alarmButton = null;
		public RoundedImageView photo = null;
		public TextView headDate = null;
		public TextView header = null;
		public TextView name = null;
		public TextView schedule = null;
		public TextView memo = null;
		public TextView date = null;
		public CheckBox checkBox = null;
		private View rootView;
		
		ViewHolder(View v){
			rootView = v;
			container = v.findViewById(R.id.container);
			headerContainer = v.findViewById(R.id.headerContainer);
			alarmButton = (ImageView) v.findViewById(R.id.btnNoti);
		    photo = (RoundedImageView) v.findViewById(R.id.ivPhoto);
			headDate = (TextView) v.findViewById(R.id.tvHeadDate);
			header = (TextView) v.findViewById(R.id.tvHeader);
			name = (TextView) v.findViewById(R.id.tvName);
			schedule = (TextView) v.findViewById(R.id.tvSchedule);
			memo = (TextView) v.findViewById(R.id.tvMemo);
			date = (TextView) v.findViewById(R.id.tvDate);
			
			checkBox = (CheckBox) v.findViewById(R.id.checkBox);
		}
	}

	
	private View.OnClickListener alarmClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(context == null){
				return;
			}

			// pos stays -1 when the tag is missing or not an Integer, and the range check then
			// rejects it.
			int pos = -1;
			if(v.getTag() != null && v.getTag() instanceof Integer){
				pos = (Integer) v.getTag();
			}
			
			if(pos >=0 && pos < getCount()){
				Memo memo = getItem(pos);
				
				// Tapping a shown memo switches off only that memo.
				if(memo.getISSHOW() == 1){
					int id = memo.get_ID();
					DbHelper.getInstance(context).updateShowState(0, id);
					memo.setISSHOW(0);
				}else{
					int id = memo.get_ID();
					// Otherwise every shown memo in the adapter is switched off in memory and in
					// the database before this one is switched on. For example, with A shown and B
					// hidden, tapping B sets A to 0 and then B to 1.
					for(int i=0; i < getCount(); i++){
						Memo m = getItem(i);
						if(m.getISSHOW() > 0){
							m.setISSHOW(0);
							int _id = m.get_ID();
							DbHelper.getInstance(context).updateShowState(0, _id);
						}
					}
					
					DbHelper.getInstance(context).updateShowState(1, id);
					memo.setISSHOW(1);
				}
				notifyDataSetChanged();
			}
		}
	};
	
}
