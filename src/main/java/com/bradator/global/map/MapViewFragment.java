/*
 * Shows a destination inside a WebView and offers buttons that pass the destination's coordinates,
 * address and title to other activities for route search, navigation, street view and a
 * full-screen map. onCreateView parses one JSON search result from the fragment arguments and
 * stores its coordinates, address and name in fields. It then calls loadMapUrl, and the click
 * handlers later read those same fields. Route search needs location permission, and the
 * permission result either checks the device location setting or explains a denial with a toast or
 * a dialog that leads to the app's settings page. An OTHER_FLAG value of "1" marks a result
 * without coordinates and blocks three of the four buttons.
 */
package com.bradator.global.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.domain.BaseList;
import com.bradator.global.domain.search.SearchPhoneBob;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.LocationSettingUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.JsonUtil;

/*
 *
 * 지도 뷰
 *
 */
public class MapViewFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private static final String TAG = "MapViewFragment";

	private RelativeLayout roadSearchButton;
	private RelativeLayout navigationButton;
	private RelativeLayout roadViewButton;
	private ImageView fullMapButton;
	private RelativeLayout coverLayout;

	private LinearLayout menuLayout;

	private WebView webView;

	/**
	 * Destination latitude and longitude, set in onCreateView from the search result's map_y and
	 * map_x.
	 */
	private Double endLatitude;
	private Double endLongitude;

	private String address = "";
	private String destTitle = "";

	/**
	 * Copied from the OTHER_FLAG argument and replaceable through loadMapUrl; the exact value "1"
	 * makes isNoCoordinate report that the destination has no coordinates.
	 */
	private String otherFlag = null;

	/**
	 * Last warning dialog shown after a denied permission, kept so that a newer one can dismiss it
	 * before replacing it.
	 */
	private Dialog permissionDialog;

	/**
	 * When true, a denied permission is reported with a short toast instead of the settings
	 * dialog; it is read from the arguments and is false when absent.
	 */
	private boolean permissionWarningToast = false;

	/**
	 * Starts with the single parsed result; setSearchResults replaces the list and
	 * clearSearchResults empties it.
	 */
	private BaseList<SearchPhoneBob> searchResults = new BaseList<>();

	/**
	 * Blocks a second full-map screen from opening until onResume clears it.
	 */
	boolean fullMapOpened = false;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mapview, container, false);

		final RelativeLayout floatingLayout = (RelativeLayout) view.findViewById(R.id.layoutFloating);
		menuLayout = (LinearLayout)view.findViewById(R.id.llMenu);
		coverLayout = (RelativeLayout)view.findViewById(R.id.flMapCover);

		final ImageView coverImage = (ImageView)view.findViewById(R.id.cover);

		roadSearchButton = (RelativeLayout)view.findViewById(R.id.btRoadSearch);
		navigationButton = (RelativeLayout)view.findViewById(R.id.btNavigation);
		roadViewButton = (RelativeLayout)view.findViewById(R.id.btRoadView);
		fullMapButton = (ImageView) view.findViewById(R.id.btnFullMap);

		TextView detailInfoText = (TextView) view.findViewById(R.id.tvSearchInfo);
		detailInfoText.setVisibility( View.VISIBLE );
		// The info text is HTML held in a string resource, so it goes through Html.fromHtml
		// instead of being set as plain text.
		detailInfoText.setText(Html.fromHtml(getString(R.string.STR_detail_searchinfo)));

		final TextView addressText = (TextView) view.findViewById(R.id.tvAddress);


		webView = (WebView)view.findViewById(R.id.webview);
		// JavaScript is turned on for the page that loadMapUrl loads, and LOAD_DEFAULT lets the
		// WebView use its cache under normal HTTP rules.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// Returning true consumes every touch before the WebView handles it, so the map inside the
		// fragment cannot be panned or zoomed.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		// The cover layout over the map also consumes its touches through onTouch below.
		coverLayout.setOnTouchListener(this);
		roadSearchButton.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		roadViewButton.setOnClickListener(this);
		fullMapButton.setOnClickListener(this);

		// Arguments must be set before the view is created, since getArguments() is dereferenced
		// directly; DATA holds the JSON of one search result.
		String data = getArguments().getString("DATA");

		otherFlag = getArguments().getString("OTHER_FLAG");
		permissionWarningToast = getArguments().getBoolean("IS_PERMMISION_WARNING_TOAST");

		SearchPhoneBob searchBob = new SearchPhoneBob(JsonUtil.parseObject(data));

		searchResults.add(searchBob);

		// map_y becomes the end latitude and map_x the end longitude.
		setEndCoordinates(Double.valueOf(searchBob.getMap_y()), Double.valueOf(searchBob.getMap_x()));
		setAddress(searchBob.getAddr_nm());
		setDestTitle(searchBob.getPub_nm());

		loadMapUrl(otherFlag);

		return view;
	}

	/**
	 * Replaces otherFlag, which also changes what isNoCoordinate reports, and loads the URL only
	 * when StringUtil.isEmpty rejects it. webView is used here, so the method needs onCreateView
	 * to have run first.
	 */
	public void loadMapUrl(String otherFlag) {

		this.otherFlag = otherFlag;

		String mapUrl = getMapUrl();

		if (!StringUtil.isEmpty(mapUrl))
			webView.loadUrl(mapUrl);

	}

	private String getMapUrl() {

		return null;
	}

	/**
	 * Returns true for every action, so touches on the cover layout are consumed and do not reach
	 * the views under it.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				break;

		}

		return true;
	}

	/**
	 * Each button starts its own activity with the extras it needs, then logs a statistics event;
	 * the coordinate check returns early for every button except full map.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btRoadSearch :

				// Without location permission, both location permissions are requested and the
				// answer arrives in onRequestPermissionsResult.
				if (CommonUtil.hasLocationPermissions(getActivity())) {
					if (isNoCoordinate()) {

						Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
						return;
					}

					// hasValidLocation shows its own wait toast while no position is stored, so no
					// activity starts until a nonzero fix exists.
					if ( hasValidLocation() ) {
						double dFrom[] = new double[2];

						// Here index 0 holds longitude and index 1 latitude, the reverse of the
						// navigation case below; the extras read the indexes to match.
						dFrom[0] = AppSettings.getInstance().getGpsLongitudeLocal(getActivity());
						dFrom[1] = AppSettings.getInstance().getGpsLatitudeLocal(getActivity());

						Intent intent = new Intent(getActivity().getApplicationContext(), PopupChoiceRoadSearchActivity.class);
						intent.putExtra("address", address);
						intent.putExtra("latitude", dFrom[1]);
						intent.putExtra("longitude", dFrom[0]);
						intent.putExtra("endLatitude", endLatitude);
						intent.putExtra("endLongitude", endLongitude);
						startActivity(intent);
					}
				} else {
					String[] permissions = new String[2];
					permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
					permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
					// request code 17: location permission
					requestPermissions(permissions, 17);
				}

				// The event is also sent after a permission request or a failed location check,
				// but not after the early return for missing coordinates.
				StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 길찾기");
				break;

			case R.id.btNavigation :

				// Navigation skips the permission and GPS checks used for route search and sends
				// the stored start position as it is.
				if (isNoCoordinate()) {

					Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
					return;
				}

				double dFrom[] = new double[2];
				dFrom[0] = AppSettings.getInstance().getGpsLatitudeLocal(getActivity()); //위도
				dFrom[1] = AppSettings.getInstance().getGpsLongitudeLocal(getActivity()); //경도

				Intent intent = new Intent(getActivity().getApplicationContext(), PopupChoiceNaviActivity.class);
				intent.putExtra("title", destTitle);
				intent.putExtra("latitude", dFrom[0]);
				intent.putExtra("longitude", dFrom[1]);
				intent.putExtra("endLatitude", endLatitude);
				intent.putExtra("endLongitude", endLongitude);
				startActivity(intent);

				StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 네비게이션");
				break;

			case R.id.btRoadView :

				if (isNoCoordinate()) {

					Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
					return;
				}

				// Street view only needs the destination, so the end coordinates go out under the
				// plain latitude and longitude keys.
				Intent roadview = new Intent(getActivity().getApplicationContext(), PopupChoiceRoadViewActivity.class);
				roadview.putExtra("latitude", endLatitude);
				roadview.putExtra("longitude", endLongitude);
				startActivity(roadview);

				StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 거리뷰");
				break;

			case R.id.btnFullMap :
				// Repeated taps are ignored until onResume clears the flag, so a fast double tap
				// opens one full-map screen.
				if (fullMapOpened) {
					return;
				}

				// Devices below SDK version 11 get no full map and no statistics event.
				if (CommonUtil.getSdkVersion(getActivity()) < 11)
					return; //11미만이면 지원하지 않는 번들

				Intent mapviewfull = new Intent(getActivity().getApplicationContext(), MapViewFullActivity.class);
				mapviewfull.putExtra("latitude", endLatitude);
				mapviewfull.putExtra("longitude", endLongitude);

				mapviewfull.putExtra("address", address);
				mapviewfull.putExtra("DEST_TITLE", destTitle);

				startActivity(mapviewfull);

				StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 지도전체보기");

				// The flag is set only after the activity has started, so the early returns above
				// leave the button usable.
				fullMapOpened = true;
				break;
		}
	}

	/**
	 * Codes 17 and 8 handle a denial the same way; only a grant under 17 goes on to check the
	 * device location setting.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Stops once the fragment is detached, because the toast, the dialog and the getString
		// calls below all need an attached activity.
		if ( getActivity() == null || (getActivity() != null && !isAdded()) )
			return;

		switch (requestCode) {
			case 17:
				// Only the ACCESS_FINE_LOCATION entry is acted on, and its outcome is read from
				// grantResults[0] and permissions[0].
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];

					switch (permission) {
						case Manifest.permission.ACCESS_FINE_LOCATION:
							if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
								LocationSettingUtil.checkLocationSetting(getActivity(), true, true);
							} else {
								// The warning appears only when
								// shouldShowRequestPermissionRationale is false, which after a
								// denial means the system will not ask again.
								if ( getActivity() != null && isAdded() &&
										!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
									if (permissionWarningToast) {
										DialogHelper.showShortToastRes(getActivity(), R.string.toast_required_location_permission);
									} else {
										DialogHelper dialog = new DialogHelper();

										// An earlier dialog that is still showing is dismissed
										// first, so two warning dialogs never stack.
										if (permissionDialog != null && permissionDialog.isShowing())
											permissionDialog.dismiss();

										permissionDialog = dialog.createButtonsDialog(getActivity(), getString(R.string.toast_required_location_permission), false,
												new String[]{
														getString(R.string.STR_cancel),
														getString(R.string.STR_setting)}
										)
												.create();

										// Button index 1 only dismisses the dialog; index 2 opens
										// this app's details page in system settings, where
										// location can be granted.
										dialog.setButtonListener(new DialogHelper.ButtonListener() {
											@Override
											public void onButtonClick(DialogInterface dialog, int which) {
												switch (which) {
													case 1:
														dialog.dismiss();
														break;
													case 2:
														Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
														intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
														startActivity(intent);
														break;
												}
											}
										});
										permissionDialog.show();
									}
								}
							}
							break;
						default:
							break;
					}
				}
				break;
			// Repeats the denial handling of code 17 but does nothing when the permission is
			// granted.
			case 8:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];

					switch (permission) {
						case Manifest.permission.ACCESS_FINE_LOCATION:
							if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

							} else {
								if ( getActivity() != null && isAdded() &&
										!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
									if (permissionWarningToast) {
										DialogHelper.showShortToastRes(getActivity(), R.string.toast_required_location_permission);
									} else {
										DialogHelper dialog = new DialogHelper();
										if (permissionDialog != null && permissionDialog.isShowing())
											permissionDialog.dismiss();

										permissionDialog = dialog.createButtonsDialog(getActivity(), getString(R.string.toast_required_location_permission), false,
												new String[]{
														getString(R.string.STR_cancel),
														getString(R.string.STR_setting)}
										)
												.create();

										dialog.setButtonListener(new DialogHelper.ButtonListener() {
											@Override
											public void onButtonClick(DialogInterface dialog, int which) {
												switch (which) {
													case 1:
														dialog.dismiss();
														break;
													case 2:
														Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
														intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
														startActivity(intent);
														break;
												}
											}
										});
										permissionDialog.show();
									}
								}
							}
							break;
						default:
							break;
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the flag when the fragment comes back lets the full-map button work again after
		// the full-map screen closes.
		fullMapOpened = false;
	}

	/**
	 * True only when GPS use is agreed to, the device location setting is on, and both stored
	 * coordinates are nonzero. For example, latitude 37.5 with longitude 0 shows the wait toast
	 * and returns false.
	 */
	private boolean hasValidLocation() {
		if (AppSettings.getInstance().isGpsAgreeLocal(getActivity())) {
			double longitude = AppSettings.getInstance().getGpsLongitudeLocal(getActivity());
			double latitude = AppSettings.getInstance().getGpsLatitudeLocal(getActivity());

			if (LocationSettingUtil.isLocationSettingEnabled(getActivity(), true)) {
				if (latitude == 0 || longitude == 0) {
					DialogHelper.showShortToastRes(getActivity(), R.string.STR_gps_wait);
				} else {

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The null check allows calls made before onCreateView has assigned menuLayout.
	 */
	public void showMenu() {
		if ( menuLayout != null ) {
			menuLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setEndCoordinates(Double latitude, Double longitude) {
		endLatitude = latitude;
		endLongitude = longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDestTitle(String title) {
		this.destTitle = title;
	}

	/**
	 * Keeps the given list object itself, so a later clearSearchResults also empties the caller's
	 * list.
	 */
	public void setSearchResults(BaseList<SearchPhoneBob> list) {
		this.searchResults = list;
	}

	/**
	 * The null check covers a null list passed to setSearchResults.
	 */
	public void clearSearchResults() {
		if (searchResults != null)
			searchResults.clear();
	}

	/**
	 * Only the exact string "1" counts; null or any other value means coordinates are present.
	 */
	private boolean isNoCoordinate() {
		if ("1".equals(otherFlag))
			return true;

		return false;
	}

}
