/*
 * Supplies the in-call keypad screen: it inflates a layout with twelve keypad buttons and a dial
 * text field, sets fixed colours, and binds each button to this fragment with a key derived from
 * its array index. The buttons can then pass characters back through appendCharacter, which adds
 * them to the end of the text field.
 */
package com.bradator.global.callui.incallservice.keypad;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradator.global.R;
import com.bradator.global.callui.incallservice.BaseFragment;
import com.bradator.global.util.NumberParser;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.widget.WhoWhoKeypadButton;

public class KeypadFragment extends BaseFragment {
	private View rootView = null;
	
	private WhoWhoKeypadButton[] buttons = null;
	
	private AppCompatEditText dialInput;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = ViewUtil.inflate(getActivity(), R.layout.frg_incall_keypad, null);
		dialInput = (AppCompatEditText)rootView.findViewById(R.id.etDialNumber);

		rootView.findViewById(R.id.line).setBackgroundColor(0x12FFFFFF);
		rootView.setBackgroundColor(0xFF1C273F);
		
		// The array order fixes each button's index: pad0 to pad9 take 0 to 9, star takes 10 and
		// shape takes 11.
		buttons = new WhoWhoKeypadButton[] {
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad0),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad1),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad2),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad3),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad4),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad5),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad6),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad7),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad8),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad9),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad_star),
				(WhoWhoKeypadButton)rootView.findViewById(R.id.pad_shape),
		};
		
		// Each button gets this fragment and its index converted to text by
		// NumberParser.toStringSafe, so reordering the array changes the key each button sends.
		for(int i = 0 ; i < buttons.length ; i++) {
			buttons[i].setupInCall(this, NumberParser.toStringSafe(i));
		}
		
		return rootView;
	}
	
	/**
	 * Appends at the end of the field; dialInput is set in onCreateView, so this must not be
	 * called before the view is created.
	 */
	public void appendCharacter(Character c) {
		dialInput.append(c.toString());
	}
	
}
