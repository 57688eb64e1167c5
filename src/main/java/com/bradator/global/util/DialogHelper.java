/*
 * Builds and wires the app's AlertDialogs, custom popups and toasts, and reports user choices back
 * through listener interfaces. A caller creates one DialogHelper, registers the listener kinds it
 * needs through the setters, then calls a create method and usually shows the returned builder or
 * dialog itself. Each click handler reads the listener fields at click time, so setting a listener
 * after building, or even after showing, still takes effect. The toast methods are static and
 * share one Toast across the whole process. The delete and popup dialogs also read the DbHelper
 * and platform state while building.
 */
package com.bradator.global.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.WhoWhoAPP;
import com.bradator.global.atv.more.BannerState;
import com.bradator.global.common.ActivityPermissionPopup;
import com.bradator.global.fragment.dialer.QuickDialList;
import com.bradator.global.fragment.recent.FrgLinkyPopup;
import com.bradator.global.fragment.recent.RecentUrlItem;
import com.bradator.global.listener.ReadyListener;
import com.bradator.global.net.INetWorkHandleMethod;
import com.bradator.global.util.DialogUtil2.CustomAlertBuilder;
import com.bradator.global.widget.AnimatedCheckBox;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds no per-dialog state except the listener fields and selectedOption, so reusing one instance
 * for several open dialogs makes them share listeners and the selected popup code.
 */
public class DialogHelper {
	/**
	 * The process-wide Toast that every showToast and showToastWithVisibility call replaces or
	 * reuses, so only one toast from this class is visible at a time.
	 */
	protected static Toast toast = null;
	/**
	 * Remembers the last valid duration given to showToast; a call with any other value reuses it.
	 */
	protected static int toastDuration = Toast.LENGTH_SHORT;    

	private String tag = "Alert";
	/**
	 * Written by createNewPopupDialog with one of the POPUP_CODE constants and read again when its
	 * buttons are clicked, so a later createNewPopupDialog call on the same instance changes what
	 * an earlier popup reports.
	 */
	private int selectedOption = -1;
	/**
	 * RESULT_CANCEL is -1, the same value as DialogInterface.BUTTON_POSITIVE, and the list-based
	 * dialogs send raw item indices through the same int channel, so item 1 arrives as
	 * RESULT_POSITIVE; listeners must know which dialog produced the value.
	 */
	public static final int RESULT_CANCEL = -1;
	public static final int RESULT_POSITIVE = 1;
	public static final int RESULT_NEGATIVE = 2;
	public static final int RESULT_OPTION_3 = 3;
	public static final int RESULT_OPTION_4 = 4;
	
	private String defaultText = "";
	
	/**
	 * One listener per kind is kept; calling a setter again replaces the previous listener for
	 * every dialog this instance built.
	 */
	protected ButtonListener buttonListener = null;
	protected PopupActionListener popupListener = null;
	protected ShowListener showListener = null;
	protected DismissListener dismissListener = null;
	protected InputListener inputListener = null;
	protected DeleteListener deleteListener = null;
	protected UrlActionListener urlListener = null;
	protected DetailActionListener detailListener = null;
	protected ListActionListener listListener = null;
	protected AdvertClickListener advertListener = null;
	
	public static final int ITEM_0 = 0;
	public static final int ITEM_1 = 1;
	public static final int ITEM_2 = 2;
	public static final int ITEM_3 = 3;
	public static final int ITEM_4 = 4;
	public static final int ITEM_5 = 5;
	public static final int NO_SELECTION = -1;
	
	public DialogHelper() {
	}

	// ok button dialog
	public AlertDialog.Builder createOkDialog(Context context, String message) {
		// Passes a single OK label, so createStyledButtonsDialog takes its one-button branch with
		// the default theme and a cancelable dialog.
		return createTitledButtonsDialog(context, null, message, true, context.getResources().getString(R.string.STR_ok));
	}

	// ok button dialog
	public AlertDialog.Builder createOkDialogCancelable(Context context, String message, boolean cancelable) {
		return createTitledButtonsDialog(context, null, message, cancelable, context.getResources().getString(R.string.STR_ok));
	}
	
	// ok button dialog
	public AlertDialog.Builder createTitledOkDialog(Context context, String title, String message, boolean cancelable) {
		return createTitledButtonsDialog(context, title, message, cancelable, context.getResources().getString(R.string.STR_ok));
	}

	// button dialog
	public AlertDialog.Builder createButtonsDialog(Context context, String message, boolean cancelable, String... buttons) {
		return createTitledButtonsDialog(context, null, message, cancelable, buttons);
	}

	// button dialog
	public AlertDialog.Builder createTitledButtonsDialog(Context context, String title, String message, boolean cancelable, String... buttons) {
		// Passing -1 as the style selects CustomAlertTheme in createStyledButtonsDialog.
		return createStyledButtonsDialog(context, -1, title, message, cancelable, buttons);
	}

	// button dialog
	public AlertDialog.Builder createStyledButtonsDialog(Context context, int styleResId, String title, String message, boolean cancelable, String... buttons) {
		AlertDialog.Builder builder = null;
		// Any style id of 0 or above is used as given; negative ids fall back to CustomAlertTheme.
		if(styleResId > -1)
			builder = new AlertDialog.Builder(context, styleResId);
		else 
			builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		
		// When cancelable is false, back presses and outside touches do not cancel, so the
		// RESULT_CANCEL callback below never fires for this dialog.
		builder.setCancelable(cancelable);
		builder.setTitle(title);
		// The leading newline puts a blank line between title and message; the other builders in
		// this class follow the same convention.
		builder.setMessage("\n" + message);

		// A cancel by back press or outside touch reaches the listener as RESULT_CANCEL, separate
		// from any button result.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		// A null array adds no buttons. Exactly two labels become positive and negative buttons.
		// Any other length uses only buttons[0], so a call with no labels produces an empty
		// varargs array and buttons[0] throws ArrayIndexOutOfBoundsException.
		if (buttons != null){
			if (buttons.length == 2){
			    builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
			    		if (buttonListener != null) {
			    			buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
			    		}
			    	}
			    });
			    builder.setNegativeButton(buttons[1], new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
			    		if (buttonListener != null) {
			    			buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
			    		}
			    	}
			    });
			} else {
				 // With one label, or with three or more, only the first label becomes a positive
				 // button reporting RESULT_POSITIVE.
				 builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {
				    		if (buttonListener != null) {
				    			buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
				    		}
				    	}
				    });
			}
		 }

		return builder;
	}
	
	public AlertDialog.Builder createThemedDialogBuilder(Context context) {
		return new AlertDialog.Builder(context, R.style.CustomAlertTheme);
	}	
	
	// sms option menu
	public AlertDialog.Builder createSmsMenuDialog(final Context context) {
		return createSmsOptionsDialog(context, false);
	}
	
	// sms option menu
	public AlertDialog.Builder createSmsOptionsDialog(final Context context, final boolean autoReply) {
		// Builds a plain list menu with no buttons; a row tap maps the row position to a RESULT
		// code.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setCancelable(true);
		String items[] = null;
		// With autoReply an extra row is inserted at index 2, so the COMP_sms_menu3 row moves from
		// index 2 (RESULT_OPTION_3) to index 3 (RESULT_OPTION_4); the listener must know which
		// variant it opened to read the code.
		if (autoReply) {
			items = new String[] {
					context.getResources().getString(R.string.COMP_sms_menu1),
					context.getResources().getString(R.string.COMP_sms_menu2),
					context.getResources().getString(R.string.COMP_sms_menu2_1),
					context.getResources().getString(R.string.COMP_sms_menu3)
			};
		} else {
			items = new String[] {
					context.getResources().getString(R.string.COMP_sms_menu1),
					context.getResources().getString(R.string.COMP_sms_menu2),
					context.getResources().getString(R.string.COMP_sms_menu3)
			};
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs, so the listener receives an
				// already closing dialog and may open a new one.
				dialog.dismiss();
				if (autoReply) {
					// Positions map as 0 to RESULT_POSITIVE (1), 1 to RESULT_NEGATIVE (2), 2 to
					// RESULT_OPTION_3 and 3 to RESULT_OPTION_4.
					switch(which) {
					case 0:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
						}
						break;
						
					case 1:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
						}
						break;
						
					case 2:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
						}
						break;
						
					case 3:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_4);
						}
						break;
					}
				} else {
					switch(which) {
					case 0:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
						}
						break;
						
					case 1:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
						}
						break;
						
					case 2:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
						}
						break;
					}
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		return builder;
	}
	
	// call option menu
	public AlertDialog.Builder createCallOptionsDialog(final Context context) {
		// Three fixed rows, mapped by position to RESULT_POSITIVE, RESULT_NEGATIVE and
		// RESULT_OPTION_3; a cancel reports RESULT_CANCEL.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setCancelable(true);
		String items[] = null;
		items = new String[] {
					context.getResources().getString(R.string.COMP_not_use),
					context.getResources().getString(R.string.COMP_memo_voice_call_all),
					context.getResources().getString(R.string.COMP_memo_voice_call_select)
			};
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();

					switch(which) {
					case 0:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
						}
						break;
						
					case 1:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
						}
						break;
						
					case 2:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
						}
						break;
					}
		        }
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		return builder;
	}
	// call theme time menu
		public AlertDialog.Builder createCallThemeTimeDialog(Context context, int type) { 
		// Type 0 takes its rows from the call array and every other type from the sms array; both
		// are resource arrays, so their length is set outside this method.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setCancelable(true);
		String items[] = null;
		if(type==0)
			items = context.getResources().getStringArray(R.array.COMP_call_theme_time);
		else
			items = context.getResources().getStringArray(R.array.COMP_sms_theme_time);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();

					// Only positions 0 to 3 have a case, so a fifth or later row in the resource
					// array just dismisses the dialog without calling the listener.
					switch(which) {
					case 0:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
						}
						break;
						
					case 1:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
						}
						break;
						
					case 2:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
						}
						break;
						
					case 3:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_4);
						}
						break;
					}
		        }
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		return builder;
	}

	// voice options menu
	public AlertDialog.Builder createVoiceOptionsDialog(final Context context, int type) {
		// Type 0 lists the voice target array and any other type the voice repeat array; rows map
		// to result codes as in createCallThemeTimeDialog, and rows past index 3 report nothing.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setCancelable(true);
		String items[] = null;
		if(type==0)
			items = context.getResources().getStringArray(R.array.STR_voice_target);
		else
			items = context.getResources().getStringArray(R.array.STR_voice_repeat);
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();

					switch(which) {
					case 0:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
						}
						break;
						
					case 1:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
						}
						break;
						
					case 2:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
						}
						break;
						
					case 3:
						if (buttonListener != null) {
							buttonListener.onButtonClick(dialog, RESULT_OPTION_4);
						}
						break;
					}
		        }
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		return builder;
	}
	
	
	public AlertDialog.Builder createSingleChoiceDialog(Context context, String title, String[]items) {
		// Unlike most builders here, this one shows the dialog itself and returns the builder that
		// was used.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setCancelable(true);
		builder.setTitle(title);
		
		builder.create();
		
		// No row is preselected (-1). Because show() is already called below, calling show() on
		// the returned builder opens another dialog.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            
		            if (buttonListener != null) {
						// The raw 0-based row index is sent, not a RESULT code, so row 0 arrives
						// as 0 and row 1 is numerically equal to RESULT_POSITIVE; a cancel arrives
						// as -1.
						buttonListener.onButtonClick(dialog, which);
					}
		        }
		});
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});
		
		builder.show();
		
		return builder;
	}
	
	//Toast Message 
	public static void showShortToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void showShortToastRes(Context context, int message) {
		showToast(context, context.getString(message), Toast.LENGTH_SHORT);
	}
	
	public static void showLongToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}
	
	public static void showLongToastRes(Context context, int message) {
		showToast(context, context.getString(message), Toast.LENGTH_LONG);
	}
	
	public static void showToast(Context context, String message, int duration) {
		
		// Skips a null context and an Activity that is finishing; other Context types are not
		// checked further.
		if (context == null || (context instanceof Activity && ((Activity)context).isFinishing())) {
			return;
		}
		// Only LENGTH_SHORT and LENGTH_LONG update toastDuration. For example, after a LONG call,
		// showToast(ctx, "a", 5) is shown with the long duration.
		switch (duration) {
			case Toast.LENGTH_SHORT:
				toastDuration = Toast.LENGTH_SHORT;
				break;
			case Toast.LENGTH_LONG:
				toastDuration = Toast.LENGTH_LONG;
				break;
			default:
				break;
		}
		
		// The previous toast is cancelled and a new one is built, so rapid calls replace each
		// other instead of queueing.
		if (toast == null) {
			// Using the application context keeps the Toast from holding a reference to an
			// Activity after that Activity ends.
			toast = Toast.makeText(context.getApplicationContext(), message, toastDuration);
		} else {
			toast.cancel();
			toast = Toast.makeText(context.getApplicationContext(), message, toastDuration);
		}
        // Makes sure the toast's view is visible before showing; showToastWithVisibility may hide
        // the view of the shared toast.
        View v = toast.getView();
        if (v != null && v.getVisibility() ==  View.GONE){
        	v.setVisibility(View.VISIBLE);
        } 
        
		toast.show();
	}
	
	/**
	 * Unlike showToast, this reuses the existing Toast by changing its text and duration, and
	 * passes duration through without checking it.
	 */
	public static void showToastWithVisibility(Context context, String message, int duration, boolean hideView) {
		
		if(context == null || (context instanceof Activity && ((Activity)context).isFinishing())) {
			return;
		}
		
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, duration);
		} else {
			toast.setText(message);
			toast.setDuration(duration);
		}
		
		// Once hidden, the view stays GONE on the shared toast, so a later call here with hideView
		// false still shows nothing visible. showToast restores visibility because it builds a
		// fresh Toast.
		if(hideView) {
			toast.getView().setVisibility(View.GONE);
		}
		
		toast.show();
	}
	
	public AlertDialog.Builder createQuickDialDialog(final Context context, final QuickDialList quick) {
		// Uses the platform default theme instead of CustomAlertTheme, and requires a non-null
		// quick entry because its name is read for the log and the title.
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setCancelable(true);
		LogUtil.info("QDL", "showAlertQuickDial title name : " + quick.name);
		builder.setTitle(quick.name);
		
		String[] items = new String[]{
				context.getResources().getString(R.string.MENU_recentlist_longclick1),
				context.getResources().getString(R.string.MENU_recentlist_longclick2),
				context.getResources().getString(R.string.STR_modify),
				context.getResources().getString(R.string.STR_delete),
		};

		// The four rows map by position to RESULT_POSITIVE, RESULT_NEGATIVE, RESULT_OPTION_3 and
		// RESULT_OPTION_4; the dialog is dismissed before the listener runs.
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch(which) {
				case 0:
					if (buttonListener != null) {
						buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
					}
					break;
				case 1:
					if (buttonListener != null) {
						buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
					}
					break;
				case 2: // 수정
					if (buttonListener != null) {
						buttonListener.onButtonClick(dialog, RESULT_OPTION_3);
					}
					break;
				case 3: // 삭제
					if (buttonListener != null) {
						buttonListener.onButtonClick(dialog, RESULT_OPTION_4);
					}
					break;
				}
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (buttonListener != null) {
					buttonListener.onButtonClick(dialog, RESULT_CANCEL);
				}
			}
		});

		return builder;
	}
	
	/**
	 * Returns the value the FAVORITE flag would toggle to for the contact's USER_PH: a stored "Y"
	 * gives "N", and any other value or a missing row gives "Y".
	 */
	private String getFavoriteState(Context context, JSONObject contactJSON) {
		Cursor c = null;
		SQLiteDatabase db = null;
		String ret = "Y", favoriteOnOff = "";
		
		try {
			db = DbHelper.getInstance(context).getWritableDatabase();
			String query = "SELECT FAVORITE FROM TBL_USER_FRIEND WHERE USER_PH=?;";
			c = db.rawQuery(query, new String[] { String.valueOf(JsonUtil.getStringOrNull(contactJSON, "USER_PH")) });	

			c.moveToFirst();
			
			// With no matching row the flag stays "", so the result is "Y".
			if (c.getCount() != 0) {
				favoriteOnOff = c.getString(0);
			}
			
			if ("Y".equals(favoriteOnOff))
				ret = "N";
		} catch (Exception e) {
			// On an exception the result is whatever was read before the failure, which is "" if
			// nothing was read.
			ret = favoriteOnOff;
			e.printStackTrace();
		} finally {
			db.isOpen();
			if (c != null){
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * Chooses between a confirm-style dialog and a row-picking list, and reports the outcome
	 * through callback.onOptionConfirmed with the given type, a computed option, and the banner
	 * and switch passed in.
	 */
	public AlertDialog.Builder createBlockOptionDialog(final Context context, String title, String msg, boolean cancelable, final int type, final int option, BlockOptionCallback callback , BannerState banner, SwitchCompat switchBtn) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		builder.setTitle(title);
		builder.setMessage("\n" + msg);
		builder.setCancelable(cancelable);
		
		boolean bisDialog = false;
		
		// bisDialog is true on API 19 and above.
		if(Build.VERSION.SDK_INT > 18) bisDialog = true;
		
		LogUtil.debug(tag, "[DBG_BLO]type "+type+" subType "+option);
		
		// The confirm form is used on API 19 and above, or for any nonzero type; the list form
		// only for type 0 on API 18 and below.
		if(bisDialog==true||type!=0){
			View view = View.inflate(context, R.layout.item_popup_safe_block, null);
			LinearLayout llsafeblock = (LinearLayout) view.findViewById(R.id.llsafeblock);
			llsafeblock.setVisibility(View.GONE);
				
			builder.setNegativeButton(R.string.STR_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int subOption) {
					// Cancel reports option -1 through the callback rather than through the cancel
					// listener.
					if(callback!=null)callback.onOptionConfirmed(type, -1, banner , switchBtn);
				}
			});

			builder.setPositiveButton(R.string.STR_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int subOption) {
					LogUtil.debug(tag, "Ok");
					
					// OK reports the flipped option: option 0 gives 1, and any other option, for
					// example 2 or -1, gives 0.
					int resultOption =  option == 0 ? 1 : 0;
					
					if(callback!=null){
						LogUtil.debug(tag, "[DBG_BLO]1type "+type+" option "+resultOption);
						callback.onOptionConfirmed(type, resultOption , banner , switchBtn);
					}
				}
			});
			
			// Back press or outside touch bypasses the callback and clears switchBtn and banner
			// directly, so both must be non-null when the dialog is cancelable.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					switchBtn.setChecked(false);					
					banner.setSelected(false);
				}
			});
			// The inflated view is attached only for option 0 or above; its safe-block section is
			// hidden either way.
			if(option >= 0) {
				builder.setView(view);
			}
			
		}else{
			// List form: each row tap reports a combined block type but does not dismiss the
			// dialog.
			View view = View.inflate(context, R.layout.dlg_item_list, null);
			ListView listView = (ListView) view.findViewById(R.id.items);
			LinearLayout llsafe = (LinearLayout) view.findViewById(R.id.llsafe);
			String[] items = context.getResources().getStringArray(R.array.block_select_option);
			ArrayAdapter<String> reasonSelectAdapter = new ArrayAdapter<String>(context,R.layout.item_simple_text, items);
			llsafe.setVisibility(View.GONE);
			listView.setAdapter(reasonSelectAdapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// the parent option is scaled by 8 and combined with the selected row
					int blockType = 0;
					
					// Rows 0 to 2 give (position+1)%4, which is 1 to 3. For example option 1 and
					// row 2 give 1*8 + 3 = 11, and option -1 and row 0 give 0*8 + 1 = 1. Row 3 and
					// later report 0.
					if(position<3){
						int parentOption = 0;
						if(option >= 0) parentOption = option;
						blockType = (parentOption*8) + ((position+1)%4);
					}
					
					LogUtil.debug(tag, "type "+type+" option "+blockType);

					if(callback!= null) callback.onOptionConfirmed(type, blockType, banner, switchBtn);
					
				}
			});
			builder.setView(view);
		}
		
		return builder;
	}
	
	public CustomAlertBuilder createSearchingUrlDialog(final Context context, String title, String msg, boolean cancelable) {
		// The numeric arguments are handed to CustomAlertBuilder unchanged; their effect lives in
		// that class.
		CustomAlertBuilder alert = new CustomAlertBuilder( context, 4,  cancelable, 0);
		alert.setTitleText(title);
		alert.setMessageText("\n" + msg);
		// The dialog is always made non-cancelable here; the cancelable argument instead controls
		// which rows are shown.
		alert.setCancelable(false);
		
		
		View dialogView = View.inflate(context, R.layout.dlg_searching_url, null);
		RelativeLayout rlurlconn = (RelativeLayout) dialogView.findViewById(R.id.rlurlconn);
		RelativeLayout rlexechk = (RelativeLayout) dialogView.findViewById(R.id.rlexechk);
		RelativeLayout rlclose = (RelativeLayout) dialogView.findViewById(R.id.rlclose);
		View vconnline = dialogView.findViewById(R.id.vconnline);
		
		alert.addCustomView(dialogView);
		// The ad click opens a fixed address through ActionUtil.openUrl before notifying
		// advertListener.
		alert.setAdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.openUrl(context, "http://advert.dorvira.com/?event=201808027082721");
				if (advertListener != null) {
					advertListener.onAdvertClick();
				}
			}
		});
		
		
		
		// With cancelable true, the URL-connect row and its divider line are hidden.
		if(cancelable){
			vconnline.setVisibility(View.GONE);
			rlurlconn.setVisibility(View.GONE);
		}
		FrgLinkyPopup fl = new FrgLinkyPopup();
		
		rlurlconn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					urlListener.onUrlAction("URL");
					
				}
			}
		});
		
		rlexechk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The progress indicator is shown only when a urlListener is set, before "CHK" is
				// reported; the urlListener actions use the strings "URL", "CHK" and "CLOSE".
				if (urlListener != null) {
					alert.showProgress();
					urlListener.onUrlAction("CHK");
				}
			}
		});
		
		rlclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog onClose()");
				if (urlListener != null) {
					LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog mALyacListener onClose()");
					urlListener.onUrlAction("CLOSE");	
				}
			}
		});
		
		
		
		// The callback hides the alert's progress when the local FrgLinkyPopup reports ready.
		fl.setCallback(new ReadyListener() {
			
			@Override
			public void onReady() {
				if(alert != null){
					alert.hideProgress();
				}
			}
		});
		
		return alert;
	}
	
	public CustomAlertBuilder createAlyacDetailDialog(final Context context, String title, String msg, boolean cancelable) {
		LogUtil.debug(tag, "[DBG_KISA]alyacDetailReq");
		// The dialog is forced non-cancelable; the cancelable argument instead hides the email
		// field and turns off email checking.
		CustomAlertBuilder alert = new CustomAlertBuilder( context, 5,  cancelable, 0);
		LogUtil.debug(tag, "[DBG_KISA]alyacDetailReq1");
		alert.setTitleText(title);
		alert.setMessageText(msg);
		alert.setCancelable(false);
		
		
		View dialogView = View.inflate(context, R.layout.dlg_alyac_detail_req, null);
		RelativeLayout rlsend = (RelativeLayout) dialogView.findViewById(R.id.rlsend);
		RelativeLayout rlclose = (RelativeLayout) dialogView.findViewById(R.id.rlclose);
		final EditText etinput = (EditText) dialogView.findViewById(R.id.etinput); 
		
		// With cancelable true the email box is hidden, so "SEND" carries whatever text the hidden
		// field holds.
		if(cancelable){
			etinput.setVisibility(View.GONE);
		}
	
		
		alert.addCustomView(dialogView);
		LogUtil.debug(tag, "[DBG_KISA]alyacDetailReq2");
		alert.setAdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.openUrl(context, "http://advert.dorvira.com/?event=201808027082721");
				if (advertListener != null) {
					advertListener.onAdvertClick();
				}
			}
		});
		
		rlsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog onClose()");
				
				String email = etinput.getText().toString();
				
				// Only in the non-cancelable form, an empty or invalid email shows a long toast
				// and stops before the listener is called, leaving the dialog open.
				if(cancelable == false && (StringUtil.isEmpty(email)||!StringUtil.isValidEmail(email))){
					DialogHelper.showLongToast(context, context.getResources().getString(R.string.COMP_moreatv_wrong_email_format));
					return;
				}
				
				if (detailListener != null) {
					LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog mALyacListener onClose()");
					// "SEND" carries the entered email; the close row sends "CLOSE" with an empty
					// value.
					detailListener.onDetailAction("SEND",email);	
				}
				
			}
		});
		
		rlclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog onClose()");
				if (detailListener != null) {
					LogUtil.debug(tag, "[DBG_ALY]alyacSelectDialog mALyacListener onClose()");
					detailListener.onDetailAction("CLOSE","");	
				}
			}
		});
		
		return alert;
	}
	
	
	
	public CustomAlertBuilder createSearchingWarningDialog(final Context context, String title, String msg, int DialogType, boolean cancelable, final String alyacType) {
		// DialogType is passed both to CustomAlertBuilder and to the row visibility check below.
		CustomAlertBuilder alert = new CustomAlertBuilder( context, DialogType,  cancelable, 0);
		alert.setTitleText(title);
		alert.setMessageText(msg);
		alert.setCancelable(false);
		
		
		View dialogView = View.inflate(context, R.layout.dlg_searching_warning, null);
		RelativeLayout rlurlconn = (RelativeLayout) dialogView.findViewById(R.id.rlurlconn);
		RelativeLayout rlclose = (RelativeLayout) dialogView.findViewById(R.id.rlclose);
		View vwline1 = dialogView.findViewById(R.id.vwline1);
		
		alert.addCustomView(dialogView);
		alert.setAdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.openUrl(context, "http://advert.dorvira.com/?event=201808027082721");
				if (advertListener != null) {
					advertListener.onAdvertClick();
				}
			}
		});
		
		// Type 2 hides the URL-connect row and its divider; every other type shows the row.
		if(DialogType == 2){
			rlurlconn.setVisibility(View.GONE);
			vwline1.setVisibility(View.GONE);
		}else{
			rlurlconn.setVisibility(View.VISIBLE);	
		}
		
		rlurlconn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					
					// The connect row reports the caller's alyacType string, so the listener tells
					// this action from "CLOSE" by that value.
					urlListener.onUrlAction(alyacType);
					
				}
			}
		});
		
		rlclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					urlListener.onUrlAction("CLOSE");
				}
			}
		});
		
		return alert;
	}
	
	
	/*
	 * (0:무해한 URL, 1: 의심 URL, 2: 유해한 URL)
	 */
	
	public CustomAlertBuilder createSearchingDoubtDialog(final Context context, String title, String msg, boolean cancelable, final String alyacType,int Level) {
		// Level is passed to CustomAlertBuilder as its last argument; the three rows report
		// alyacType, "CLOSE" and "DETAIL".
		CustomAlertBuilder alert = new CustomAlertBuilder( context, 1,  cancelable,Level);
		alert.setTitleText(title);
		alert.setMessageText(msg);
		alert.setCancelable(false);
		
		
		View dialogView = View.inflate(context, R.layout.dlg_searching_doubt, null);
		RelativeLayout rlexechk = (RelativeLayout) dialogView.findViewById(R.id.rlexechk);
		RelativeLayout rlclose = (RelativeLayout) dialogView.findViewById(R.id.rlclose);
		RelativeLayout rldetailchk = (RelativeLayout) dialogView.findViewById(R.id.rldetailchk);
		
		alert.addCustomView(dialogView);
		alert.setAdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.openUrl(context, "http://advert.dorvira.com/?event=201808027082721");
				if (advertListener != null) {
					advertListener.onAdvertClick();
				}
			}
		});
		rlexechk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					
					urlListener.onUrlAction(alyacType);
					
				}
			}
		});
		
		rlclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					urlListener.onUrlAction("CLOSE");
				}
			}
		});
		
		rldetailchk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (urlListener != null) {
					urlListener.onUrlAction("DETAIL");
				}
			}
		});
		
		return alert;
	}
	
	public CustomAlertBuilder createAlyacListDialog(final Context context, String title, String msg, boolean cancelable, List<RecentUrlItem> arr) {

		// A null list returns null, so callers must check before showing; an empty list still
		// builds the dialog.
		if(arr==null)return null;
		
		CustomAlertBuilder alert = new CustomAlertBuilder( context, 3,  cancelable, 0);
		alert.setTitleText(title);
		alert.setMessageText(msg);
		alert.setCancelable(true);
		
		
		View dialogView = View.inflate(context, R.layout.dlg_alyac_item_list, null);
		ListView lvitems = (ListView) dialogView.findViewById(R.id.lvitems);
		RelativeLayout rldetailchk = (RelativeLayout) dialogView.findViewById(R.id.rldetailchk);
		RelativeLayout rlclose = (RelativeLayout) dialogView.findViewById(R.id.rlClose);

		// isWarning becomes true only if some item has detection level 1; a list whose items are
		// all level 2 leaves it false.
		boolean isWarning = false;
		if(arr != null && arr.size() > 0){
			 for (int i=0;i < arr.size();i++) {
				 if(arr.get(i).getDetectionLevel()==1){
					 isWarning = true;
				 	break;
				 }
			 }
		 }

		// The adapter receives the detail row so it can reveal that row while binding items.
		lvitems.setAdapter(new AlyacAdapter(context, R.layout.item_alyac_url, arr,rldetailchk,isWarning));
		
		alert.addCustomView(dialogView);
		alert.setAdClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionUtil.openUrl(context, "http://advert.dorvira.com/?event=201808027082721");
				if (advertListener != null) {
					advertListener.onAdvertClick();
				}
			}
		});
		
		// The detail row reports "SEND" and the close row "CLOSE", both with an empty value,
		// through listListener.
		rldetailchk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listListener != null) {
					listListener.onListAction("SEND","");
				}
			}
		});
		
		rlclose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listListener != null) {
					listListener.onListAction("CLOSE","");
				}
			}
		});
		
		return alert;
	}
	
	/**
	 * Inner, non-static class, so it uses the outer instance's tag and must be created through a
	 * DialogHelper.
	 */
	public class AlyacAdapter extends ArrayAdapter<RecentUrlItem>{
		
		Context context;
		int layoutResourceId;
		List<RecentUrlItem> items;
		RelativeLayout rldetailchk;
		boolean isShow;
		
		public AlyacAdapter(Context context, int layoutResourceId,List<RecentUrlItem> items,RelativeLayout rldetailchk,boolean isShow){
			super(context, layoutResourceId, items);
			this.items = items;
			this.context = context;
			this.layoutResourceId = layoutResourceId;
			this.rldetailchk = rldetailchk;
			this.isShow = isShow; 
			LogUtil.debug(tag, "[DBG_ALY]AlyacAdapter con: ");
		}
		
		
		@Override
		public int getCount() {
			return super.getCount();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtil.debug(tag, "[DBG_ALY]getView: ");
			View row = convertView;
			AlyacViewHolder alyacViewHolder = null;
			
			// Rows are recycled: a new row gets its AlyacViewHolder stored as the tag, and a
			// recycled row reads it back, which saves the view lookups.
			if(row == null){
				
				row = View.inflate(context, layoutResourceId, null);
		    	alyacViewHolder = new AlyacViewHolder(row);
		    	row.setTag(alyacViewHolder);
				 
			   }
			  else{
			    	alyacViewHolder = (AlyacViewHolder)row.getTag();
			   }
			  
			  
			   TextView tvalyacurl = alyacViewHolder.getUrlTextView();
			   TextView tvalyaclevel = alyacViewHolder.getCaseTextView();
			   
			   RecentUrlItem rui = items.get(position);
			   
			   LogUtil.debug(tag, "[DBG_ALY]getAlyacLevel: "+rui.getDetectionLevel());
			   LogUtil.debug(tag, "[DBG_ALY]getAlyacurl: "+rui.getUrl());
			   
			   // The detail row is made visible on every bind when isShow is set and is never
			   // hidden here, so it stays visible once shown.
			   if(isShow){
				   rldetailchk.setVisibility(View.VISIBLE);
			   }
			   
			   // Levels 0, 1 and 2 set both the label and the background. For any other level a
			   // recycled row keeps the label and background from its previous item.
			   if(rui.getDetectionLevel()==0){
				   tvalyaclevel.setText(context.getResources().getString(R.string.STR_url_smishing_title_safe));
				   tvalyaclevel.setBackgroundResource(R.drawable.pop_url_03);
			   }else if(rui.getDetectionLevel()==1){
				   // The statistics event is sent each time a level-1 row is bound, so scrolling
				   // the row back into view sends it again.
				   StatUtil.getInstance().sendEvent(context, "문자수신창", "알약","알약 검사결과 : 의심");
				   tvalyaclevel.setText(context.getResources().getString(R.string.STR_url_smishing_title_doubt));
				   tvalyaclevel.setBackgroundResource(R.drawable.pop_url_02);
			   }else if(rui.getDetectionLevel()==2){
				   tvalyaclevel.setText(context.getResources().getString(R.string.STR_url_smishing_title_warning));
				   tvalyaclevel.setBackgroundResource(R.drawable.pop_url_01);
			   }
			   
			   // Rows are numbered from 1, for example position 0 shows "1. " followed by the URL.
			   tvalyacurl.setText((position+1)+". "+rui.getUrl());
			return row;
		}


		
	  }
		
	  /**
	   * Looks up each TextView on first access and caches it, so later binds of the same row skip
	   * findViewById.
	   */
	  public class AlyacViewHolder {
	    	
		   	private View rootView = null; 
			private TextView tvurl = null;
			private TextView tvcase = null;
			
			AlyacViewHolder(View rootView){
				this.rootView = rootView;
			}
		  
			TextView getUrlTextView(){
				if(tvurl ==null){
					tvurl = ((TextView)rootView.findViewById(R.id.tvalyacurl));

				}
				return tvurl;
			}
			
			TextView getCaseTextView(){
				if(tvcase==null){
					tvcase = ((TextView)rootView.findViewById(R.id.tvalyaccase));
				}
				return tvcase;
			} 
		  
	  }
	

	// listener
	public interface ButtonListener {
		/**
		 * which is a RESULT code for the menu and button dialogs, but a raw row index from
		 * createSingleChoiceDialog.
		 */
		public void onButtonClick(DialogInterface dialog, int which);
	}
	
	// recent listener
	public interface PopupActionListener {
		/**
		 * which is RESULT_CANCEL or RESULT_POSITIVE, selectOption is a POPUP_CODE value, and
		 * bSelect is true only from the extended right button of createNewPopupDialog.
		 */
		public void onPopupAction(int which, int selectOption, boolean bSelect);
	}
	
	public interface ShowListener {
		public void onShow();
	}
	
	public interface DismissListener {
		public void onDismiss();
	}
	
	
	public interface InputListener {
		/**
		 * keep is the entered text; which is RESULT_POSITIVE from the block input dialogs but the
		 * platform button id (-1) from createDeleteRequestDialog.
		 */
		public void onInputConfirmed(DialogInterface dialog, int which, String keep);
	}
	
	public interface DeleteListener{
		/**
		 * keep is "Y" when the never-show check box was ticked, otherwise "N".
		 */
		public void onDeleteConfirmed(DialogInterface dialog, String keep);
	}

	public interface UrlActionListener{
		/**
		 * type is one of the fixed action strings or the caller-supplied alyacType.
		 */
		public void onUrlAction(String type);
	}
	
	public interface DetailActionListener{
		/**
		 * action is "SEND" with the email or "CLOSE" with an empty value.
		 */
		public void onDetailAction(String action, String value);
	}
	
	public interface ListActionListener{
		public void onListAction(String action, String value);
	}
	
	public interface AdvertClickListener {
		public void onAdvertClick();
	}
	
	/**
	 * The listener fields are read when a click happens, so they can be set before or after the
	 * dialog is built or shown.
	 */
	public void setButtonListener(ButtonListener listener) {
		this.buttonListener = listener;
	}
	
	public void setPopupListener(PopupActionListener listener) {
		this.popupListener = listener;
	}
	
	public void setShowListener(ShowListener listener) {
		this.showListener = listener;
	}
	
	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}
	
	public ButtonListener getButtonListener() {
		return this.buttonListener;
	}
	
	public void setInputListener(InputListener listener) {
		this.inputListener = listener;
	}
	
	public InputListener getInputListener() {
		return this.inputListener;
	}
	
	public void setDeleteListener(DeleteListener listener) {
		this.deleteListener = listener;
	}
	
	/**
	 * Returns the same field as getInputListener.
	 */
	public InputListener getInputListenerRef() {
		return this.inputListener;
	}
	
	public void setUrlListener(UrlActionListener listener) {
		this.urlListener = listener;
	}
	
	public UrlActionListener getUrlListener() {
		return this.urlListener;
	}
	
	public void setDetailListener(DetailActionListener listener) {
		this.detailListener = listener;
	}
	
	public DetailActionListener getDetailListener() {
		return this.detailListener;
	}
	
	public void setListListener(ListActionListener listener) {
		this.listListener = listener;
	}
	
	public ListActionListener getListListener() {
		return this.listListener;
	}
	
	public void setAdvertListener(AdvertClickListener listener) {
		this.advertListener = listener;
	}
	
	// disables motion event splitting on the view group and all nested view groups
	@SuppressLint("NewApi")
	protected void setMotionSplittingDisabled(View view) {
		// The view must be a ViewGroup or the cast throws. Child groups are visited depth-first,
		// so every nested group is changed while plain child views are skipped.
		ViewGroup group = (ViewGroup)view;
		group.setMotionEventSplittingEnabled(false);
		int childcount = group.getChildCount();
		
		for(int idx = 0; idx < childcount; idx++) {
			if(group.getChildAt(idx) instanceof ViewGroup) {
				setMotionSplittingDisabled((ViewGroup)group.getChildAt(idx));
			}
		}
	}

	public static Dialog showNetworkDialog(final Context context, final INetWorkHandleMethod method){
		
		// Creates its own helper so the listener set here cannot clash with a caller's helper;
		// createNetworkErrorDialog shows the dialog itself.
		final DialogHelper dialogHelper = new DialogHelper();
		Dialog alert = dialogHelper.createNetworkDialog(context);
		alert.show();
		// Registering after show still works because the OK handler reads buttonListener only when
		// it is clicked.
		dialogHelper.setButtonListener(new ButtonListener() {
			@Override
			public void onButtonClick(DialogInterface dialog, int which) {
				// The OK button sends RESULT_CANCEL (-1), which equals
				// DialogInterface.BUTTON_POSITIVE, so pressing OK runs
				// method.networkHandleMethod() when a method is given.
				if(which == DialogInterface.BUTTON_POSITIVE){
					if(method != null){
						method.networkHandleMethod();
					}
				}else{
					((WhoWhoAPP)context.getApplicationContext()).exitApp(context);
				}
				
			}
		});
		
		return alert;
	}
	

	public Dialog createNetworkDialog(Context context){
		return createNetworkErrorDialog(context, -1);
	}
	
	// network dialog
	public Dialog createNetworkErrorDialog(Context context, int errorCode) {
		// Shows a non-cancelable notice whose only button reports RESULT_CANCEL and then
		// dismisses; the returned Dialog is already showing.
		Dialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme)
	    	.setTitle(context.getResources().getString(R.string.STR_noti))
	    	.setMessage("\n"+context.getResources().getString(R.string.NET_network_instability))
	    	.setPositiveButton(context.getResources().getString(R.string.STR_ok), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    			if (buttonListener != null) {
	    				buttonListener.onButtonClick(dialog, RESULT_CANCEL);
	    			}
	    			dialog.dismiss();
	    		}
	    	})
	    	.setCancelable(false)
	    	.create();
		
		dialog.show();
		return dialog;
	}

	/**
	 * Returns the Dialog without showing it. A null okListener falls back to a listener that only
	 * dismisses, and Cancel only dismisses.
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListener) {
		Dialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme)
				.setTitle(title)
				.setMessage("\n"+message)
				.setPositiveButton(context.getResources().getString(R.string.STR_ok), okListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : okListener)
				.setNegativeButton(context.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setCancelable(cancelable)
				.create();
		return dialog;
	}

	/**
	 * Single-button version with a caller-chosen label; a null okListener again only dismisses.
	 */
	public static Dialog createConfirmDialogCustomOk(Context context, String title, String message, String button, boolean cancelable, DialogInterface.OnClickListener okListener) {
		Dialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme)
				.setTitle(title)
				.setMessage("\n"+message)
				.setPositiveButton(button, okListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : okListener)
				.setCancelable(cancelable)
				.create();
		return dialog;
	}

	/**
	 * Both buttons fall back to dismiss-only handlers when their listener is null; the dialog is
	 * returned unshown.
	 */
	public static Dialog createTwoButtonDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener){
		Dialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme)
				.setTitle(title)
				.setMessage("\n"+message)
				.setPositiveButton(context.getResources().getString(R.string.STR_ok), okListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : okListener)
				.setNegativeButton(context.getResources().getString(R.string.STR_cancel), cancelListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : cancelListener)
				.setCancelable(cancelable)
				.create();
		return dialog;
	}
	
	public static void dismissDialogSafely(Dialog dialog){
		
		if(dialog == null) return;
		
		Context mContext = null; 
		// Dialog contexts are often ContextWrapper chains around an Activity, so the loop unwraps
		// base contexts until it finds an Activity or a context that is not a wrapper.
		Context base = dialog.getContext();
		while(base instanceof ContextWrapper && !(base instanceof Activity))
			base = ((ContextWrapper)base).getBaseContext();
		if(base instanceof Activity)
			mContext = (Activity)base;
		
		// Only a showing dialog whose context unwraps to an Activity that is not finishing gets
		// dismissed. A dialog with any other kind of Context is left open.
		if(dialog.isShowing() && mContext != null && ((Activity)mContext).isFinishing() == false){
			dialog.dismiss();
		}
		
	}
	
	/**
	 * Same shape as createTwoButtonDialog, with the negative button labelled STR_end instead of
	 * cancel.
	 */
	public static Dialog createTwoButtonEndDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener){
		Dialog dialog = new AlertDialog.Builder(context, R.style.CustomAlertTheme)
				.setTitle(title)
				.setMessage("\n"+message)
				.setPositiveButton(context.getResources().getString(R.string.STR_ok), okListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : okListener)
				.setNegativeButton(context.getResources().getString(R.string.STR_end), cancelListener == null ? new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} : cancelListener)
				.setCancelable(cancelable)
				.create();
		return dialog;
	}
	
			public AlertDialog.Builder createDeleteRequestDialog(final Context context, String title) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
				
				View dialogView = View.inflate(context, R.layout.include_popup_mywhowho_delete_request, null);
				final TextView textLength = (TextView)dialogView.findViewById(R.id.inputLength);
				final EditText textReason = (EditText)dialogView.findViewById(R.id.inputReason);
				// Updates the length counter on each edit and limits the reason text to the
				// 200-character budget shown in the label.
				textReason.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					@Override
					public void afterTextChanged(Editable s) {
						int length = textReason.length();
						
						if (length > 200) {
							s.delete(s.length()-2, s.length()-1);
						}
						
						// The label reads as used/limit, for example 37 characters show "37/200".
						textLength.setText(String.valueOf(length)+"/200");
					}
				});
				
				builder.setTitle(title);
				builder.setCancelable(true);
				builder.setPositiveButton(context.getResources().getString(R.string.STR_recent_detail_req_send), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (inputListener != null) {
							// The listener gets the platform button id as which (BUTTON_POSITIVE,
							// -1), not RESULT_POSITIVE, followed by the reason text.
							inputListener.onInputConfirmed(dialog, which, textReason.getText().toString());
						}
						dialog.dismiss();
					}
				});
				
				builder.setNegativeButton(context.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setView(dialogView);
				
				return builder;
				
			} 

	private void openUrlInBrowser(Context context, String originalvalue) {
		
		try {	
			LogUtil.info(tag, "[DBG] uri = " + originalvalue);	
			
			
			if(originalvalue.contains("http://") || originalvalue.contains("https://") )
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalvalue));
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(browserIntent);
			}else{
				originalvalue = "http://"+originalvalue;
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(originalvalue));
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(browserIntent);
			}   
			
		} catch(Exception e) {
			// Any failure while parsing or launching, such as no app handling the intent, shows a
			// short toast instead of propagating.
			Toast.makeText(context, context.getResources().getString(R.string.TOAST_unsupported_work), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Marked for API 23 because Activity.requestPermissions exists only from that level.
	 */
	@TargetApi(23)
	public static Dialog createPermissionDialog(final Activity activity, boolean shouldRetry, final String permission, String requestedPermission, final int requestCode) {

		// shouldRetry picks both the button label and the message; requestedPermission fills the
		// message template.
		String alertAction = shouldRetry ? activity.getString(R.string.STR_retry) : activity.getString(R.string.STR_setting);
		String alertMessage = shouldRetry 	? activity.getString(R.string.STR_permission_alertMessage, requestedPermission) : activity.getString(R.string.STR_permission_alertMessage2, requestedPermission);

		return new AlertDialog.Builder(activity, R.style.CustomAlertTheme).setMessage(alertMessage).setPositiveButton(alertAction, (dialog, which) -> {

					// Retry asks the system again with the same requestCode, so the result comes
					// back to the activity's onRequestPermissionsResult.
					if(shouldRetry){
						activity.requestPermissions(new String[] { permission },requestCode);
					} else {
						CommonUtil.openAppSettings(activity);
						// After opening app settings, a 500 ms delay starts the explanation popup
						// on top; new Handler() binds to the current thread's looper, which here
						// is the main thread running the click handler.
						new Handler().postDelayed(() -> openPermissionPopup(activity, requestedPermission),500);
					}
				}).setNegativeButton(R.string.STR_cancel, (dialog, which) -> {

                }).create();
    }

	/**
	 * Passes the title and the requested permission text as intent extras named "title" and
	 * "message".
	 */
	private static void openPermissionPopup(Activity activity, String requestedPermission) {

		Intent intent = new Intent(activity, ActivityPermissionPopup.class);
		intent.putExtra("title", activity.getString(R.string.STR_permission_message));
		intent.putExtra("message", requestedPermission);
		activity.startActivity(intent);
    }
	
	public AlertDialog.Builder createBlockAheadDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);
		View dialogView = View.inflate(context, R.layout.item_popup_block_ahead_number, null);		
		String msg ="";
		
		// API 19 and above uses the kitkat wording of the message.
		if(Build.VERSION.SDK_INT >= 19)msg = context.getResources().getString(R.string.COMP_util_block_all_incoming_call_setted_kitkat);
		else msg = context.getResources().getString(R.string.COMP_util_block_all_incoming_call_setted);
								
		builder.setTitle(context.getResources().getString(R.string.MENU_ahead_block_title));	
		
		// The highlight color 0xFF0595C1 is an opaque ARGB value; in Korea a fixed Korean phrase
		// is highlighted, elsewhere the localized STR_block text.
		if(CountryUtil.getInstance().isKorea()){
			builder.setMessage("\n"+  StringUtil.highlightText(msg, "수신전화를 차단", 0xFF0595C1 ));			
		}else{
			builder.setMessage("\n"+  StringUtil.highlightText(msg, context.getResources().getString(R.string.STR_block), 0xFF0595C1 ));			
		}

		builder.setCancelable(true);
		 final EditText input = (EditText) dialogView.findViewById(R.id.input);
		builder.setPositiveButton(context.getResources().getString(R.string.STR_block),new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	String number = input.getText().toString();
	        	// Numbers shorter than 2 characters are refused with a long toast; for example "1"
	        	// is refused and "12" passes. The AlertDialog button still closes the dialog after
	        	// this handler returns.
	        	if(StringUtil.isEmpty(number)||number.length()<2){
	        		DialogHelper.showLongToast(context, String.format(context.getResources().getString(R.string.COMP_util_plz_input_number_in_mincount), 2));
	        		input.requestFocus();	        		
					return;	        		
	        	}
	        	
	        	// A number that already has a "Y" entry in the DbHelper is refused with a short
	        	// toast and no listener call.
	        	if(DbHelper.getInstance(context).getCountByType(number, "Y")>0){
					DialogHelper.showShortToast(context, context.getResources().getString(R.string.TOAST_blockatv_already_ahead_block_num));
	        		return;					
	        	}	        				
				
				// buttonListener is notified before inputListener, and both receive
				// RESULT_POSITIVE; the entered number goes only to inputListener.
				if(buttonListener != null)buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
				if(inputListener !=null)inputListener.onInputConfirmed(dialog, RESULT_POSITIVE, number);
				CommonUtil.toggleSoftInput(input, true);
				dialog.dismiss();
	        }
	    });


			builder.setNegativeButton(context.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	// Cancel reports RESULT_NEGATIVE to buttonListener only.
	        	if(buttonListener != null)buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
	        	CommonUtil.toggleSoftInput(input, true);
				dialog.dismiss();
	        }
	    });
			
			builder.setView(dialogView);
			
			return builder;
			
					
	}
	
	public AlertDialog.Builder createBlockInputDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomAlertTheme);		
		View dialogView = View.inflate(context, R.layout.item_popup_block_ahead_number, null);
				
		String msg ="";
		
		// The default-dialer check on API 24 is tested first, so a default dialer gets the
		// non-kitkat message even on API 19 and above.
		if(CommonUtil.isDefaultDialerOnApi24(context)) msg = context.getResources().getString(R.string.MENU_input_number_block_msg);
		else if(Build.VERSION.SDK_INT >= 19) msg = context.getResources().getString(R.string.MENU_input_number_block_msg_kitkat);
		else msg = context.getResources().getString(R.string.MENU_input_number_block_msg);
								
		builder.setTitle(context.getResources().getString(R.string.MENU_input_number_block_title));	

		// The highlighted phrase follows the same three-way choice as the message, so the
		// highlight matches the wording picked above.
		if(CountryUtil.getInstance().isKorea()){
			if(CommonUtil.isDefaultDialerOnApi24(context)){
				builder.setMessage("\n"+  StringUtil.highlightText(msg, "수신전화 및 문자를 차단", 0xFF0595C1 ));	
			} else if(Build.VERSION.SDK_INT >= 19){
				builder.setMessage("\n"+  StringUtil.highlightText(msg, "수신전화를 차단", 0xFF0595C1 ));	
			}else{
				builder.setMessage("\n"+  StringUtil.highlightText(msg, "수신전화 및 문자를 차단", 0xFF0595C1 ));	
			}
		}else{
			builder.setMessage("\n"+  StringUtil.highlightText(msg, context.getResources().getString(R.string.STR_block), 0xFF0595C1 ));			
		}

		builder.setCancelable(true);
		final EditText input = (EditText) dialogView.findViewById(R.id.input);
		builder.setPositiveButton(context.getResources().getString(R.string.STR_block),new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	String number = input.getText().toString();
	        	// Same 2-character minimum as createBlockAheadDialog, but with no check for an
	        	// existing entry.
	        	if(StringUtil.isEmpty(number)||number.length()<2){
	        		DialogHelper.showLongToast(context, String.format(context.getResources().getString(R.string.COMP_util_plz_input_number_in_mincount), 2));
	        		input.requestFocus();	        		
					return;	        		
	        	}
	        	
				if(buttonListener != null)buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
				if(inputListener !=null)inputListener.onInputConfirmed(dialog, RESULT_POSITIVE, number);
				CommonUtil.toggleSoftInput(input, true);
				dialog.dismiss();
	        }
	    });


			builder.setNegativeButton(context.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	if(buttonListener != null)buttonListener.onButtonClick(dialog, RESULT_NEGATIVE);
	        	CommonUtil.toggleSoftInput(input, true);
				dialog.dismiss();
	        }
	    });
			
			builder.setView(dialogView);
			
			return builder;
			
					
	}

	private void sendPopupStat(Context mContext, String category, int popupType, boolean isSpamExist, boolean isWarningSet){

		// Empty categories and the fixed ranking category send no statistics.
		if(StringUtil.isEmpty(category) || "스팸랭킹".equals(category))
			return;

		String cate = "공유팝업";
		String action = "";

		// popupType 2 uses the block category and action labels; every other type uses the share
		// labels.
		if(popupType == 2){
			cate = "차단팝업";
			// The report variant of the action is picked only when isSpamExist is false and
			// isWarningSet is true. The left button passes false for isWarningSet and so always
			// logs the plain click, while the right button passes true and logs the report variant
			// only in the extended layout.
			if(isSpamExist == false && isWarningSet){
				action = "차단스팸신고클릭";
			}else{ 
				action = "차단클릭";
			}
		}else{
			if(isSpamExist == false && isWarningSet){
				action = "공유스팸신고클릭";
			}else{
				action = "공유클릭";
			}				
		}
		StatUtil.getInstance().sendEvent(mContext, category, cate, action);
	}
	
	public AlertDialog.Builder createNewPopupDialog(final Context mContext, final int popupType, final String number, final String category, final String senderName) {
		// Reset so a popup built on a reused helper does not start with the previous popup's code.
		selectedOption = -1;
		
		// These checks run against the DbHelper and the contact store on the calling thread while
		// the dialog is being built.
		boolean isSpamExist = DbHelper.getInstance(mContext).getCountByType(number, "S") > 0;
		long contactId = AddressUtil.getContactIdByNumber(mContext, number);
		boolean isLocalHistory = !DbHelper.getInstance(mContext).isSaved(number);
		boolean isTelphabetName = false;
		
		boolean isWarningSet = false;
				
		if(!StringUtil.isEmpty(category)  && "스팸랭킹".equals(category)){
			isTelphabetName = true;
		}
		
		// isWarningSet becomes true only when the "W" count is negative; zero or positive counts
		// leave it false.
		int warningPopup = DbHelper.getInstance(mContext).getCountByType(number, "W");
		if(warningPopup < 0){
			isWarningSet = true;
		}
		
		// Any of the five conditions selects the short layout: Cancel plus a single action. Only
		// when none holds is the extended layout used, with a plain action and an
		// action-plus-report button.
		boolean isSpamExistNewPopup = isSpamExist || (contactId > 0) || isLocalHistory || isTelphabetName || isWarningSet;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertTheme);
		
		View dialogView = View.inflate(mContext, R.layout.new_popup_layout, null);		
		
		final TextView title = (TextView) dialogView.findViewById(R.id.title);
		final TextView message = (TextView) dialogView.findViewById(R.id.message);
		
		final TextView tvLeftBtn = (TextView) dialogView.findViewById(R.id.tvLeftBtn);
		final TextView tvRightBtn = (TextView) dialogView.findViewById(R.id.tvRightBtn);
		
		LinearLayout layoutLeftBtn = (LinearLayout) dialogView.findViewById(R.id.layoutLeftBtn);
		layoutLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In the short layout the left button is Cancel and reports RESULT_CANCEL. In the
				// extended layout it is the plain action, reporting RESULT_POSITIVE with bSelect
				// false and sending statistics.
				if(popupListener != null)
					if(isSpamExistNewPopup){
						popupListener.onPopupAction(RESULT_CANCEL, selectedOption, false);
					}else{
						popupListener.onPopupAction(RESULT_POSITIVE, selectedOption, false);
						sendPopupStat(mContext, category, popupType, isSpamExistNewPopup, false);
					}
			}
		});
		
		final LinearLayout layoutRightBtn = (LinearLayout) dialogView.findViewById(R.id.layoutRightBtn);
		layoutRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(popupListener != null){
					// The statistics event is sent before the switch, so it is logged for every
					// popupType, including types that then report nothing.
					sendPopupStat(mContext, category, popupType, isSpamExistNewPopup, true);

					// Only types 1 and 2 report from the right button. In the short layout bSelect
					// is false; in the extended layout it is true and the add-spam screen is also
					// opened.
					switch (popupType) {
					case 2:
						if(isSpamExistNewPopup){							
							popupListener.onPopupAction(RESULT_POSITIVE, selectedOption, false);							
						}else{							
							popupListener.onPopupAction(RESULT_POSITIVE, selectedOption, true);
							// For type 2 the add-spam screen opens only when the category is
							// non-empty and lacks the recent-history marker; an empty category
							// skips it.
							if(!StringUtil.isEmpty(category) && !category.contains("2016_최근기록"))
								CommonUtil.startAddSpamActivity(mContext, number, senderName, true, false);						
						}
						break;
					case 1:
						if(isSpamExistNewPopup){							
							popupListener.onPopupAction(RESULT_POSITIVE, selectedOption, false);
						}else{
							popupListener.onPopupAction(RESULT_POSITIVE, selectedOption, true);
							// For type 1 the add-spam screen always opens in the extended layout,
							// and its last flag records whether the category carries the
							// recent-history marker.
							CommonUtil.startAddSpamActivity(mContext, number, senderName, true, !StringUtil.isEmpty(category) && category.contains("2016_최근기록"));
						}
						break;

					default:
						break;
					}					
				}
			}
		});
		
		LinearLayout layoutPopupBottom = (LinearLayout) dialogView.findViewById(R.id.layoutPopupBottom);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {							
				// popupListener is called without a null check, so it must be set before this
				// button can be tapped.
				popupListener.onPopupAction(RESULT_CANCEL, selectedOption, false);				
			}
		});
		
		int messageRes = 0;
		
		int leftBtnTxtBG = R.drawable.popup_new_btn_blue_bg_round;
		int leftBtnTVColor = R.color.color_white;
		int rightBtnTVColor = R.color.color_white;
		switch (popupType) {

		case 2:
			
			// Below API 19 the block code is BOTH. Otherwise it is ALL when the sms intent setting
			// is off, BOTH when the app is the default dialer, and INCOMING in the remaining case.
			if(Build.VERSION.SDK_INT < 19){
				selectedOption = POPUP_CODE_BOTH; 				
			}else{
				boolean isSetting = CommonUtil.isKitKatSmsIntentEnable(mContext);
				boolean isDefaultDialer = CommonUtil.isDefaultDialer(mContext);
				if(!isSetting){
					selectedOption = POPUP_CODE_ALL;
				}else if(isDefaultDialer){
					selectedOption = POPUP_CODE_BOTH;
				}else{
					selectedOption = POPUP_CODE_INCOMING;
				}
			}
			
			leftBtnTxtBG = R.drawable.popup_new_btn_block_bg_round;
			if(isSpamExistNewPopup){
				tvLeftBtn.setText(mContext.getResources().getString(R.string.STR_cancel));
				tvRightBtn.setText(mContext.getResources().getString(R.string.STR_block));
				layoutPopupBottom.setVisibility(View.GONE);
				leftBtnTxtBG = R.drawable.popup_new_btn_normal_round;
				layoutRightBtn.setBackgroundResource(R.drawable.popup_new_btn_block_bg_round);
				leftBtnTVColor = R.color.text_3;
				rightBtnTVColor = R.color.color_white;
			}else{
				tvLeftBtn.setText(mContext.getResources().getString(R.string.STR_block));
				String rightBtnTXT = mContext.getResources().getString(R.string.STR_block);
				tvRightBtn.setText(rightBtnTXT + "+\n" + mContext.getResources().getString(R.string.end_bt_spam));
				layoutPopupBottom.setVisibility(View.VISIBLE);
				layoutRightBtn.setBackgroundResource(R.drawable.popup_new_btn_block_round);
				rightBtnTVColor = R.color.s3_recent_bg_spam;
			}
			
			title.setText(Html.fromHtml(mContext.getResources().getString(R.string.COMP_blockatv_do_block_number_ask)));
			
			break;
		// Every type other than 2, including 0 and 1, gets the share layout and the
		// POPUP_CODE_SHARE code.
		default:

			messageRes = R.string.STR_hint_add_share_msg;
			if(isSpamExistNewPopup){				
				tvLeftBtn.setText(mContext.getResources().getString(R.string.STR_cancel));
				tvRightBtn.setText(mContext.getResources().getString(R.string.STR_share));
				layoutPopupBottom.setVisibility(View.GONE);
				leftBtnTxtBG = R.drawable.popup_new_btn_normal_round;
				layoutRightBtn.setBackgroundResource(R.drawable.popup_new_btn_blue_bg_round);
				leftBtnTVColor = R.color.text_3;
				rightBtnTVColor = R.color.color_white;
			}else{				
				tvLeftBtn.setText(mContext.getResources().getString(R.string.STR_share));
				String shareTXT = mContext.getResources().getString(R.string.STR_share);
				tvRightBtn.setText(shareTXT + "+" + mContext.getResources().getString(R.string.end_bt_spam));
				layoutPopupBottom.setVisibility(View.VISIBLE);
				layoutRightBtn.setBackgroundResource(R.drawable.popup_new_btn_blue_round);
				rightBtnTVColor = R.color.whowho_blue;
			}
			
			title.setText(Html.fromHtml(mContext.getResources().getString(R.string.STR_reg_share_data)));
			selectedOption = POPUP_CODE_SHARE;
			break;
		}
		
		// Only the share layout sets messageRes, so the block popup hides the message line.
		if(messageRes == 0){		
			message.setVisibility(View.GONE);
		}else{
			message.setText(messageRes);
		}
		
		// Colors and the left background are applied after the switch so both layouts share one
		// place that reads the chosen values.
		layoutLeftBtn.setBackgroundResource(leftBtnTxtBG);
		tvLeftBtn.setTextColor(ContextCompat.getColor(mContext, leftBtnTVColor));
		tvRightBtn.setTextColor(ContextCompat.getColor(mContext, rightBtnTVColor));
		
		builder.setCancelable(true);		
		
		builder.setView(dialogView);
		
		return builder;
	}
	
	/**
	 * result is used as an index into the sort option array when deleting all, and as a count in
	 * the message otherwise.
	 */
	public AlertDialog.Builder createDeleteRecentDialog(final Context mContext, final int result, boolean isDeleteAll) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertTheme);
		View dialogView = View.inflate(mContext, R.layout.item_popup_delete_recent_list, null);
		
		LinearLayout llChkShowing = (LinearLayout)dialogView.findViewById(R.id.llChkShowing);
		TextView tvNeverShow = (TextView)dialogView.findViewById(R.id.tvNeverShowPopup);
        
		builder.setTitle(mContext.getResources().getString(R.string.STR_histroy_delete));
		
		String msgText = null; 
		String keepOemDelete = null;
		// The device call log note reads as on when the setting is enabled, as the kitkat variant
		// on kitkat or later, and as off otherwise.
		if(AppSettings.getInstance().isCallLogDeleteEnable(mContext)){
			keepOemDelete = mContext.getResources().getString(R.string.STR_delete_recent_oem_delete_on);
		}else if(CommonUtil.isKitKatOrLater(mContext)){
			keepOemDelete = mContext.getResources().getString(R.string.STR_delete_recent_oem_delete);
		}else{
			keepOemDelete = mContext.getResources().getString(R.string.STR_delete_recent_oem_delete_off);
		}

		if(isDeleteAll){	
			llChkShowing.setVisibility(View.GONE);
			String[] items = mContext.getResources().getStringArray(R.array.recent_sort_option_array);
			
			// A result at or past the array length sets no message at all; result 0 uses the
			// STR_recentlist label instead of items[0].
			if(result < items.length){
				String formatStr = mContext.getResources().getString(R.string.STR_delete_all_recent_history1);
				String keepTypeString = result == 0 ? mContext.getResources().getString(R.string.STR_recentlist) : items[result];
				msgText = String.format(formatStr, keepTypeString, keepOemDelete);
				builder.setMessage("\n"+ msgText);
			}			
		}else{
			msgText = mContext.getResources().getString(R.string.STR_delete_recent_notice);
		
			// The notice is formatted with the count first and the call log note second.
			builder.setMessage("\n"+  String.format(msgText, result, keepOemDelete));
		}
		
		builder.setCancelable(true);
       
       final AnimatedCheckBox chkNeverShow = (AnimatedCheckBox)dialogView.findViewById(R.id.chkNeverShowPopup);
       // Tapping the label toggles the check box, so the whole text acts as part of the check
       // control.
       tvNeverShow.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(chkNeverShow.isChecked()){
					chkNeverShow.setChecked(false);
				}else{
					chkNeverShow.setChecked(true);
				}
			}
		});
		builder.setPositiveButton(mContext.getResources().getString(R.string.STR_delete),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			// The check box state becomes "Y" or "N" for the delete listener, and the dialog is
			// dismissed whether or not a listener is set.
			if(deleteListener !=null){
				if(chkNeverShow.isChecked()){
					 deleteListener.onDeleteConfirmed(dialog, "Y");
				}else{
					 deleteListener.onDeleteConfirmed(dialog, "N");
				}
			 }
			 dialog.dismiss();
			}
		});


		builder.setNegativeButton(mContext.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// The custom view with the check box is attached only for a single delete; with delete-all
		// the box is never visible, so the listener receives "N".
		if(!isDeleteAll){	
		builder.setView(dialogView);}
		
		return builder;
	}
	
	
	/**
	 * Same delete flow as createDeleteRecentDialog with no message text; the check box in the
	 * custom view decides "Y" or "N".
	 */
	public AlertDialog.Builder createDeleteRecentSimpleDialog(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertTheme);
		View dialogView = View.inflate(mContext, R.layout.item_popup_delete_recent_list2, null);

		builder.setTitle(mContext.getResources().getString(R.string.STR_histroy_delete));
		
		builder.setCancelable(true);
       
       final AnimatedCheckBox check = (AnimatedCheckBox)dialogView.findViewById(R.id.check);
		
		builder.setPositiveButton(mContext.getResources().getString(R.string.STR_delete),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			if(deleteListener !=null){
				if(check.isChecked()){
					 deleteListener.onDeleteConfirmed(dialog, "Y");
				}else{
					 deleteListener.onDeleteConfirmed(dialog, "N");
				}
			 }
			 dialog.dismiss();
			}
		});


		builder.setNegativeButton(mContext.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setView(dialogView);		
		return builder;
	}
	

	@SuppressLint("StringFormatMatches")
	public AlertDialog.Builder createDeleteHistoryDialog(final Context mContext, final int type, boolean isDeleteAll, final int checkCount) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.CustomAlertTheme);
		String deleteTypeStr = null;
		View dialogView = View.inflate(mContext, R.layout.item_popup_delete_recent_list, null);
		
		LinearLayout llChkShowing = (LinearLayout)dialogView.findViewById(R.id.llChkShowing);
		TextView tvNeverShow = (TextView)dialogView.findViewById(R.id.tvNeverShowPopup);
		LogUtil.debug(tag, "deletePopupList type: "+type);

        // Types 9 to 13 and 25 to 28 map to labels. Any other type leaves deleteTypeStr null, and
        // string concatenation then puts "null" at the start of the title.
        if(type == 13){
				deleteTypeStr =mContext.getResources().getString(R.string.MENU_sharelist_management);
		}else if(type == 12){
				deleteTypeStr =mContext.getResources().getString(R.string.MENU_spamlist_management);
		}else if(type == 11){
				deleteTypeStr =mContext.getResources().getString(R.string.COMP_blockatv_safe_number_admin);
		}else if(type == 9){
				deleteTypeStr =mContext.getResources().getString(R.string.MENU_blockatv_listitem_blockhistory);
		}else if(type == 10){
				deleteTypeStr =mContext.getResources().getString(R.string.MENU_blockatv_listitem_blocklist);
		
		}else if(type == 25){
			deleteTypeStr =mContext.getResources().getString(R.string.STR_record_file);

		}else if(type== 26){
			deleteTypeStr =mContext.getResources().getString(R.string.STR_memo);

		}else if(type == 27){
			deleteTypeStr =mContext.getResources().getString(R.string.STR_favorite);

		}else if (type == 28){
			deleteTypeStr = mContext.getResources().getString(R.string.STR_top_screen_share_info);
		}
		
		String msgStr = null;
		String titleStr = null;
		// Delete-all hides the check box; a single delete shows it and formats the selected count
		// into the message.
		if(isDeleteAll){	
			llChkShowing.setVisibility(View.GONE);
			titleStr = deleteTypeStr +" "+mContext.getResources().getString(R.string.STR_alldelete2);
			msgStr = mContext.getResources().getString(R.string.STR_delete_all_history_item);
		}else{
			llChkShowing.setVisibility(View.VISIBLE);
			titleStr = deleteTypeStr +" "+mContext.getResources().getString(R.string.STR_delete);
			
			try{
				String cntStr = Integer.toString(checkCount);
				msgStr = mContext.getResources().getString(R.string.STR_delete_select_item);
				// A format failure falls back to an empty message rather than stopping the dialog
				// from being built.
				msgStr = String.format(msgStr, checkCount);
				
			}catch (Exception e) {
				e.printStackTrace();
				msgStr = "";
			}
		}
		builder.setTitle(titleStr);
		builder.setMessage("\n"+msgStr);		
		
		builder.setCancelable(true);
       
       final AnimatedCheckBox chkNeverShow = (AnimatedCheckBox)dialogView.findViewById(R.id.chkNeverShowPopup);
       tvNeverShow.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				if(chkNeverShow.isChecked()){
					chkNeverShow.setChecked(false);
				}else{
					chkNeverShow.setChecked(true);
				}
			}
		});
		builder.setPositiveButton(mContext.getResources().getString(R.string.STR_ok),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			if(deleteListener !=null){
				if(chkNeverShow.isChecked()){
					 deleteListener.onDeleteConfirmed(dialog, "Y");
				}else{
					 deleteListener.onDeleteConfirmed(dialog, "N");
				}
			 }
			 dialog.dismiss();
			}
		});


		builder.setNegativeButton(mContext.getResources().getString(R.string.STR_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			}
		});
		
		builder.setView(dialogView);
		
		return builder;
	}

	
	
	public Dialog createCustomPopupDialog(Context context, String title, String message, boolean isSmart){
		// A plain Dialog with a translucent, title-less theme, so the inflated layout draws the
		// whole popup.
		final Dialog dialog= new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		
		View dialogView =ViewUtil.inflate(context, isSmart ? R.layout.item_popup_custom_1_smart : R.layout.item_popup_custom_1, null);
		
		TextView tvTitle =(TextView) dialogView.findViewById(R.id.txtPopupTitle);
		TextView tvMessage =(TextView) dialogView.findViewById(R.id.txtPopupContents);
		
		// Empty titles fall back to the STR_noti label; empty messages show as blank text.
		tvTitle.setText(StringUtil.isEmpty(title) ? context.getResources().getString(R.string.STR_noti) : title);
		tvMessage.setText(StringUtil.isEmpty(message) ? "" : message);
		
		dialogView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(buttonListener != null){
					buttonListener.onButtonClick(dialog, RESULT_POSITIVE);
				}
				dialog.dismiss();
			}
		});
		// Not cancelable, so OK is the only way to close it; OK notifies RESULT_POSITIVE and then
		// dismisses.
		dialog.setCancelable(false);
		 
		dialog.setContentView(dialogView);
		return dialog;
	}
	
	/**
	 * Values stored in selectedOption by createNewPopupDialog and passed to PopupActionListener as
	 * selectOption: 0 to 2 for the block popup and 3 for share.
	 */
	public final static int POPUP_CODE_ALL = 0; 
	public final static int POPUP_CODE_INCOMING = 1; 
	public final static int POPUP_CODE_BOTH = 2;
	public final static int POPUP_CODE_SHARE = 3;
}
