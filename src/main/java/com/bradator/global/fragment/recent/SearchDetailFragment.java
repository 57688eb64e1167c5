/*
 * Shows the details of one place, such as its title, category, phone number, address and business
 * name, inside a two-tab screen hosted by AtvRecentDetail. onCreateView inflates the layout and
 * wires the tab buttons, then populateViews reads the fragment arguments into searchData and fills
 * tabContainer with rows. The address row's map buttons go through menuClickListener, which reads
 * coordinates back from searchData. When the location permission is missing, those buttons request
 * it with code 9 or 16, and the answer comes back through onRequestPermissionsResult. The tab
 * buttons switch between this fragment's searchLayout and the host activity's container.
 */
package com.bradator.global.fragment.recent;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradator.global.R;
import com.bradator.global.fragment.BaseContainerFragment;
import com.bradator.global.atv.recent.AtvRecentDetail;
import com.bradator.global.fragment.search.AtvPhotoPager;
import com.bradator.global.fragment.search.ContactAdapter;
import com.bradator.global.fragment.search.SearchDetail;
import com.bradator.global.map.MapViewFullActivity;
import com.bradator.global.map.PopupChoiceNaviActivity;
import com.bradator.global.map.PopupChoiceRoadSearchActivity;
import com.bradator.global.map.PopupChoiceRoadViewActivity;
import com.bradator.global.util.ActionUtil;
import com.bradator.global.util.AddressUtil;
import com.bradator.global.util.AppSettings;
import com.bradator.global.util.ClickUtil;
import com.bradator.global.util.CommonUtil;
import com.bradator.global.util.DialogHelper;
import com.bradator.global.util.ImageUtil;
import com.bradator.global.util.LocationSettingUtil;
import com.bradator.global.util.LogUtil;
import com.bradator.global.util.StatUtil;
import com.bradator.global.util.StringUtil;
import com.bradator.global.util.ViewUtil;
import com.bradator.global.whowhoapi.core.DeviceUtils;
import com.bradator.global.widget.CacheWebImageView;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the two tab buttons. The address row's buttons use the
 * separate menuClickListener field instead.
 */
public class SearchDetailFragment extends BaseContainerFragment implements View.OnClickListener {
    private static final String TAG = "FrgSearchDetail";
    private final int timeout = 1000;
    /**
     * Keeps the most recent "location permission required" dialog, so a new denial can dismiss an
     * older dialog that is still showing before it is replaced.
     */
    private Dialog permissionDialog;

    /**
     * Filled in populateViews from the arguments. The map buttons and the photo pager read title,
     * address and coordinates from it, so it must be set before any of those clicks.
     */
    public SearchDetail searchData = new SearchDetail();

    private TextView headerText = null;

    private ContactAdapter searchDetail = null;

    private TextView favoriteText;
    private RelativeLayout favoriteButton;
    /**
     * When this holds "1", every coordinate-based map action stops with a no-coordinate toast
     * instead of starting a map screen.
     */
    private String coordinateFlag = null;
    private String extraValue;

    private LinearLayout listLayout;

    /**
     * 포털 검색어
     */
    private StringBuilder portalQuery = new StringBuilder();

    private String phoneNumber;                                     ///< 전화번호

    private LinearLayout tabContainer;

    private LinearLayout recentButton;
    private LinearLayout detailInfoButton;

    private LinearLayout searchLayout;

    private String statusText;

    private String busiType;

    boolean initialized = false;

    /**
     * Opens the photo pager with three parallel lists from searchData: image URLs, source names
     * and source links. Index i in each list describes the same photo.
     */
    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** * 사진제공업체의 화면 확대 화면 ATV 호출 */
            Intent intent = new Intent(getActivity(), AtvPhotoPager.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing pager instance on the task stack
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("IMG_URL", searchData.getImageList());            // 사진 이미지 URL
            bundle.putStringArrayList("BUSI_SRC", searchData.getImageSources());            // 사진 제공 업체명
            bundle.putStringArrayList("BUSI_URL", searchData.getImageSourceUrls());            // 사진 제공업체 링크 URL
            // Every thumbnail opens the pager at the first image, whichever thumbnail was tapped.
            intent.putExtra("POSITION", 0);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    public SearchDetailFragment() {
        super();
    }

    private int counter = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.frg_search_detail, container, false);

        // addContentView runs before populateViews because setCategory and setDisplayName look up
        // their views through rootView, not through contentView.
        addContentView(contentView);
        setShowEmptyImage(false);

        tabContainer = contentView.findViewById(R.id.tabcontainer);

        searchLayout = contentView.findViewById(R.id.layoutSearch);
        favoriteButton = contentView.findViewById(R.id.btnfavorite114);
        favoriteButton.setOnClickListener(this);

        favoriteText = contentView.findViewById(R.id.tvfavorite114);

        detailInfoButton = contentView.findViewById(R.id.btnDetailInfo);
        // The detail tab starts out selected, matching the setRecentTabSelected(false) call made
        // at the end of populateViews.
        detailInfoButton.setSelected(true);
        detailInfoButton.setOnClickListener(this);

        recentButton = contentView.findViewById(R.id.btnRecent);
        recentButton.setOnClickListener(this);

        // populateViews also sets phoneNumber. dialPhoneNumber does nothing until this has run,
        // because it needs a non-empty number.
        populateViews();

        return rootView;
    }

    /**
     * A plain label/value row: an empty supplier and hasLink false make createDetailItem always
     * show the body as text.
     */
    private View createTextItem(String title, final String body){
        return createDetailItem(title, "", body, false);
    }

    /**
     * Builds one title/body row. With hasLink set and a non-empty body, the body is used as a link
     * target rather than shown. The body text then shows the supplier, or is hidden when there is
     * none, and the URL view becomes the clickable part.
     */
    private View createDetailItem(String title, final String supplier, final String body, boolean hasLink) {
        View item = ViewUtil.inflate(getActivity(), R.layout.search_detail_textitem, null);
        TextView tvTitle = item.findViewById(R.id.tvTitle);
        TextView tvBody = item.findViewById(R.id.tvBody);
        TextView tvURL = item.findViewById(R.id.tvURL);

        tvTitle.setText(title);
        // An empty body always falls back to plain text, even when hasLink is true, so no empty
        // link is ever wired up.
        if(!hasLink || StringUtil.isEmpty(body)) {
            tvBody.setText(body);
        } else {
            if(!StringUtil.isEmpty(supplier)) {
                tvBody.setText(supplier);
            } else {
                tvBody.setVisibility(View.GONE);
            }
            tvURL.setVisibility(View.VISIBLE);
            tvURL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sends a StatUtil event only when no supplier name was given.
                    if(StringUtil.isEmpty(supplier)) {
                        StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "상세보기화면",
                                "후후114 상세보기화면 본문링크");
                    }
                    if (body.contains("http://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(body));
                        intent = DeviceUtils.preferBrowserActivity(getActivity(), intent, 0);
                        startActivity(intent);

                    } else {
                        try {
                            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(body);
                            startActivity(intent);
                        } catch (NullPointerException nullEx) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + body));
                            startActivity(intent);
                        }
                    }
                }
            });
        }

        return item;
    }

    /**
     * Inflates one photo row and fills its thumbnail slots in list order from the image URLs, then
     * adds the row to the given container. An empty list still adds the row, with no slot made
     * visible here.
     */
    private void addThumbnails(LinearLayout container, ArrayList<String> imageinfo) {

        View thumbs = ViewUtil.inflate(getActivity(), R.layout.row_atv_search_detail_photo, null);

        for(int i=0; i<imageinfo.size(); i++) {
            String info = imageinfo.get(i);
            LogUtil.debug("DEVLOG", "thumb: "+info);

            // Slots are found by building the resource id name from the index, so item 0 goes into
            // "iv1", item 1 into "iv2", and so on. The layout must define those ids.
            CacheWebImageView civ = thumbs.findViewById(getResources()
                    .getIdentifier("iv" + (i+1), "id", getActivity().getPackageName()));

            civ.setURL(info);
            civ.setVisibility(View.VISIBLE);
            civ.setOnClickListener(photoClickListener);

            // The check runs after a slot is filled, so at most four thumbnails are shown. With
            // six URLs, iv1 to iv4 get the first four and the last two are ignored.
            if((i+1) == 4)
                break;
        }

        container.addView(thumbs);
    }

    /**
     * Parses one "label : value" line into a row in tabContainer. Returns false when nothing is
     * added: the line has no separator, or its value is just "~". Returns true when a row is
     * added.
     */
    private boolean addInfoRow(String infoRow) {
        infoRow = StringUtil.normalize(infoRow);
        StringBuilder value = new StringBuilder();
        // The separator is exactly " : " with spaces. For example, "Parking : 1" splits into two
        // parts, and the value "1" is shown as the localized "possible" string.
        String[] rowdata = infoRow.split(" : ");

        if(rowdata.length < 2) {
            return false;
        }

        if(rowdata.length == 2) {
            // 상태값 0/1은 불가/가능 문자열로 표시
            if("0".equals(rowdata[1]))
                value.append(getString(R.string.STR_impossible2));
            else if("1".equals(rowdata[1]))
                value.append(getString(R.string.STR_possible));
            else
                value.append(rowdata[1]);
        }
        // With more than one separator, the remaining parts are joined with nothing between them,
        // so "A : B : C" gives the label "A" and the value "BC".
        if(rowdata.length > 2) {
            for(int i=1; i<rowdata.length; i++)
                value.append(rowdata[i]);
        }

        if("~".equals(value.toString())) {   // 값이 "~"뿐이면 표시하지 않음
            return false;
        } else {
            tabContainer.addView(createTextItem(rowdata[0], value.toString()));
        }

        return true;
    }

    /**
     * Shows the data provider line in the layout, or hides it when provider is empty. It is
     * clickable only when a package name or URL is given.
     */
    private void setupProviderInfo(String provider, final String packageName, final String url) {

        TextView tvProvider = (TextView)rootView.findViewById(R.id.tvInfoProvier);

        if(StringUtil.isEmpty(provider)) {
            tvProvider.setVisibility(View.GONE);
        } else {
            tvProvider.setVisibility(View.VISIBLE);
            // For busiType "12" the provider text is shown as given. Every other type wraps it in
            // the STR_upjong_source format string.
            if(String.valueOf(12).equals(busiType)) {
                tvProvider.setText(provider);
            } else {
                tvProvider.setText(String.format(getString(R.string.STR_upjong_source), provider));
            }

            // Without a package name and without a URL, no listener is set, so tapping the
            // provider text does nothing.
            if(!StringUtil.isEmpty(packageName) || !StringUtil.isEmpty(url)) {
                tvProvider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ctgr = "";
                        if(String.valueOf(1).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 한국관광공사";
                        } else if(String.valueOf(2).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 펜튠";
                        } else if(String.valueOf(3).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 굿닥";
                        } else if(String.valueOf(4).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 식신";
                        } else if(String.valueOf(9).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 메뉴판닷컴";
                        } else if(String.valueOf(12).equals(busiType)) {
                            ctgr = "후후114 상세보기화면 로컬링크";
                        }

                        // busiType values outside the listed ones leave ctgr empty, so no StatUtil
                        // event is sent for them, but the link still opens.
                        if(!StringUtil.isEmpty(ctgr)) {
                            StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "상세보기화면",
                                    ctgr);
                        }

                        // A non-empty url always wins over packageName. The package is launched,
                        // or its market page opened, only when url is empty.
                        if (StringUtil.isEmpty(url)) {
                            try {
                                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                                startActivity(intent);
                            } catch (NullPointerException nullEx) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + packageName));
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent = DeviceUtils.preferBrowserActivity(getActivity(), intent, 0);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the place from the fragment arguments. It fills the header, adds the phone row, then
     * the address row and the business-name row to tabContainer in that order, shows the host map
     * and selects the detail tab.
     */
    private void populateViews() {
        String name = getArguments().getString("pub_name");
        String busi_name = getArguments().getString("busi_name");
        String category = getArguments().getString("category");
        String address = getArguments().getString("address");
        phoneNumber = getArguments().getString("phoneNumber");
        // the map buttons read the place from searchData
        searchData.setTitle(name);
        searchData.setAddress(address);
        // Bundle.getDouble returns 0.0 for a missing key, so a place without coordinates is stored
        // as "0.0". The map buttons then parse those strings back with Double.valueOf.
        searchData.setLat(String.valueOf(getArguments().getDouble("latitude")));
        searchData.setLng(String.valueOf(getArguments().getDouble("longitude")));

        // Both setters toggle the same layoutTitle, so the later call, setDisplayName, decides its
        // final visibility. For example, an empty category with a non-empty name leaves the title
        // layout visible.
        setCategory(category);
        setDisplayName(name);

        // The phone row is always added, even when phoneNumber is empty or null. The address and
        // business-name rows are added only when their values are non-empty.
        addPhoneRow(phoneNumber, name);

        if(!StringUtil.isEmpty(address)) {
            View addr = ViewUtil.inflate(getActivity(), R.layout.search_address, null);

            ((TextView) addr.findViewById(R.id.addr)).setText(address);
            // the address row's map, navigation, route and road-view buttons
            for (int id : new int[] { R.id.btFullMap, R.id.btNavigation, R.id.btRoadSearch, R.id.btRoadView }) {
                addr.findViewById(id).setOnClickListener(menuClickListener);
            }

            tabContainer.addView(addr);
        }

        if(!StringUtil.isEmpty(busi_name)) {
            tabContainer.addView(createTextItem(getString(R.string.STR_busi_name), busi_name));
        }

        // The host must be an AtvRecentDetail. Casting null is allowed, so the null and isAdded
        // check still guards a detached fragment.
        AtvRecentDetail atvRecentDetail = (AtvRecentDetail) getActivity();
        if (atvRecentDetail != null && isAdded()) {
            atvRecentDetail.showMapView();
        }

        // Starts on the detail tab, which keeps searchLayout visible and the host container
        // hidden.
        setRecentTabSelected(false);
        setButtonVisible(false);
    }

    private void handlePhoneNumber(String phoneNumber) {
    }

    /**
     * Adds a search term to the query behind the portal search image and re-points the image's
     * click to a search URL built from the whole query so far.
     */
    private void addPortalLink(LinearLayout layout, String portalUrl, boolean isFirst, boolean checkCount) {

        if(checkCount) {
            int cnt = tabContainer.getChildCount();
        }

        ImageView portalImage = (ImageView)rootView.findViewById(R.id.google);
        // Terms accumulate across calls. Calls with "Cafe" and then "Seoul" leave the query "Cafe
        // Seoul" once the leading space is trimmed.
        portalQuery.append(" ");
        portalQuery.append(portalUrl);
        LogUtil.debug("DEVLOG", "Portal URL: "+portalQuery.toString().trim());

        // The URL is stored as the view's tag, not captured in the listener, so each later call
        // only needs to update the tag.
        portalImage.setTag("https://www.google.co.th/search?q="+portalQuery.toString().trim());
        portalImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "상세보기화면", "후후114 상세보기화면 포털검색");
                // The tag is read at click time, so a tap always uses the query built by the most
                // recent call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)v.getTag()));
                intent = DeviceUtils.preferBrowserActivity(getActivity(), intent, 0);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the fuel price section from searchData. The last list entry is the provider line and
     * every earlier entry is one "type : price" row. It returns without adding anything when the
     * list is null or empty, or when the provider line is malformed.
     */
    private void addOilPrices() {

        ArrayList<String> oilPrices = searchData.getOilPrices();

        if(oilPrices == null || oilPrices.size() < 1)
            return;

        View price = ViewUtil.inflate(getActivity(), R.layout.search_oilprice, null);

        LinearLayout layoutOil = (LinearLayout)price.findViewById(R.id.layout_oil);

        TextView oilPrice = null;
        TextView runoffType = null;
        ImageView providerIcon = null;

        oilPrice = (TextView) price.findViewById(R.id.oilProvider);
        providerIcon = (ImageView) price.findViewById(R.id.ivProviderIcon);
        // The provider name is taken from the last entry, which must split on " : " into exactly
        // two parts.
        String[] coop_info = oilPrices.get(oilPrices.size()-1).split(" : ");

        // A malformed provider line drops the whole section, including all the price rows.
        if(coop_info.length != 2) {
            return;
        }
        oilPrice.setText(coop_info[1]);

        // The icon resource comes from the host activity's intent extra OIL_ICON_RESID. The
        // default 0 hides the icon view.
        int resId = getActivity().getIntent().getIntExtra("OIL_ICON_RESID", 0);
        if(resId > 0) {
            providerIcon.setImageResource(resId);
        } else {
            providerIcon.setVisibility(View.GONE);
        }

        // The bound is size-1, so the provider entry at the end is never rendered as a price row.
        for(int i=0; i<oilPrices.size()-1; i++) {
            // oil price

            View item = ViewUtil.inflate(getActivity(), R.layout.row_search_oilprice, null);

            runoffType = (TextView) item.findViewById(R.id.gasoline);
            oilPrice = (TextView) item.findViewById(R.id.gasoline_price);

            String[] runoff_price = oilPrices.get(i).split(" : ");

            // Price entries that do not split into exactly two parts are skipped individually, and
            // the rest of the rows are still added.
            if(runoff_price.length != 2) {
                continue;
            }
            runoffType.setText(runoff_price[0]);

            SpannableStringBuilder ssb = new SpannableStringBuilder(runoff_price[1]);
            // Both spans cover every character except the last. For a price "1650X", "1650" gets
            // the dark color and the 13dp size, and the final character keeps the layout's default
            // style.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff242d3b")), 0, runoff_price[1].length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int fontSize = ImageUtil.dpToPx(getActivity(), 13);
            ssb.setSpan(new AbsoluteSizeSpan(fontSize), 0, runoff_price[1].length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            oilPrice.setText(ssb);

            layoutOil.addView(item);
        }

        if(oilPrices.size() > 0 && price != null)
            tabContainer.addView(price);
    }

    /**
     * Sorts the facility "label : value" rows into two comma-separated lists, available and
     * unavailable. A list that stays empty is hidden, and the block is added when there was at
     * least one row.
     */
    private void addAddressInfo() {

        ArrayList<String> addr_info = searchData.getFacilityInfo();

        View address_info = ViewUtil.inflate(getActivity(), R.layout.row_srch, null);

        TextView add = (TextView)address_info.findViewById(R.id.tvAdd);
        TextView addNone = (TextView)address_info.findViewById(R.id.tvAddNone);

        for(int i=0; i<addr_info.size(); i++) {
            String addr_row = addr_info.get(i);

            if(StringUtil.isEmpty(addr_row)) {
                continue;
            }

            String[] addrs = addr_row.split(" : ");

            if(addrs.length == 2) {
                // A value of "1", or the localized "possible" or "exist" string, counts as
                // available. Every other value counts as unavailable. The "여부" suffix is removed
                // from the label in both cases.
                if("1".equals(addrs[1]) || getString(R.string.STR_possible).equals(addrs[1]) || getString(R.string.STR_exist).equals(addrs[1])) {
                    addrs[0] = addrs[0].replaceAll("여부", "");
                    // Each name is appended with a leading ", ". After "A : 1", "B : 0" and "C :
                    // 1", the available text is ", A, C" and the unavailable text is ", B".
                    add.append(", "+addrs[0]);
                } else {
                    addrs[0] = addrs[0].replaceAll("여부", "");
                    addNone.append(", "+addrs[0]);
                }
            }
        }

        String temp_add = add.getText().toString();
        if(temp_add.length() == 0) {
            address_info.findViewById(R.id.llAdd).setVisibility(View.GONE);
        } else {
            // replaceFirst removes only the leading separator, so ", A, C" becomes "A, C".
            add.setText(temp_add.replaceFirst(", ", ""));
        }

        String temp_addNone = addNone.getText().toString();
        if(temp_addNone.length() == 0) {
            address_info.findViewById(R.id.llAddNone).setVisibility(View.GONE);
        } else {
            addNone.setText(temp_addNone.replaceFirst(", ", ""));
        }

        if(addr_info.size() > 0 && address_info != null)
            tabContainer.addView(address_info);
    }

    /**
     * Relation API
     */
    public void callRelationApi(){
        LogUtil.debug("DEVLOG", "callApi_Relation");

    }

    /**
     * 전화걸기
     */
    public void dialPhoneNumber() {
        // An empty or null phoneNumber makes this a no-op: no event is sent and no call is placed.
        // The number is normalized before it is passed to ActionUtil.callNumber.
        if(!StringUtil.isEmpty(phoneNumber)) {
            StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "상세보기화면", "통화버튼");
            handlePhoneNumber(phoneNumber);
            ActionUtil.callNumber(getActivity(), StringUtil.isEmpty(phoneNumber) ? "":StringUtil.normalizeNumber(phoneNumber));
        }
    }

    /**
     * Builds the phone row with an add-contact action attached on its right side. The label
     * switches to the edit-contact text when AddressUtil already finds a display name for this
     * number.
     */
    private void addPhoneRow(final String phoneNumber, final String name) {
        View item = ViewUtil.inflate(getActivity(), R.layout.search_phonenumber, null);
        View phoneAddContact = ViewUtil.inflate(getActivity(), R.layout.search_phonenumber_addcontact, null);

        TextView phonenumberText = item.findViewById(R.id.tvPhoneNumber);

        phonenumberText.setText(phoneNumber);

        TextView addContact = phoneAddContact.findViewById(R.id.savePhoneNumber);
        // 이미 연락처에 저장된 번호면 '연락처 편집' 문구 표시
        if(!StringUtil.isEmpty(AddressUtil.getDisplayName(getActivity(), phoneNumber)))
            addContact.setText(getString(R.string.MENU_recent_edit_contact));
        // The click passes both the number and the place name, so a new contact is prefilled with
        // the place name.
        addContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtil.addOrEditContactWithName(getActivity(), phoneNumber, name);
            }
        });

        ((LinearLayout)item.findViewById(R.id.layoutRight)).addView(phoneAddContact);

        // The add-contact view is placed inside the row before the row is added to tabContainer,
        // so it appears as the first row under the header.
        tabContainer.addView(item);
    }

    /**
     * Shares layoutTitle with setDisplayName: an empty category hides the whole title layout,
     * unless a later setDisplayName call shows it again.
     */
    public void setCategory(String category) {
        if (StringUtil.isEmpty(category)) {
            rootView.findViewById(R.id.layoutTitle).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutTitle).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvCategory)).setText(category);
        }
    }

    /**
     * An empty name hides the whole title layout, including a category set earlier. Because
     * populateViews calls this last, the name decides the layout's visibility.
     */
    public void setDisplayName(String name) {
        if (StringUtil.isEmpty(name)) {
            rootView.findViewById(R.id.layoutTitle).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layoutTitle).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.tvDisplayName)).setText(name);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A result that arrives after the fragment is detached is ignored, since the dialog and
        // settings intent need the activity.
        if (getActivity() == null || !isAdded()) return;

        switch (requestCode) {
            // Answer to the full-map request. A grant does nothing more here, so the user taps the
            // map button again to open the map.
            case 9: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            // 권한이 거부된 경우
                            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                if (getActivity() != null && isAdded()) {
                                    // After a denial, shouldShowRequestPermissionRationale returns
                                    // false when the system will not ask again. In that case the
                                    // code offers a dialog that leads to the app settings instead
                                    // of asking again.
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                                            DialogHelper dialogHelper = new DialogHelper();

                                            // Dismisses an older dialog before the reference is
                                            // replaced, so that dialog does not stay on screen.
                                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                                permissionDialog.dismiss();
                                            }

                                            permissionDialog = dialogHelper.createButtonsDialog(getActivity(), getString(R.string.toast_required_location_permission), false, new String[]{getString(R.string.STR_cancel), getString(R.string.STR_setting)}).create();

                                            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                                                @Override
                                                public void onButtonClick(DialogInterface dialog, int id) {
                                                    // Button id 1 only closes the dialog. Id 2 opens
                                                    // this app's details page in system settings, where
                                                    // the permission can be granted by hand.
                                                    switch (id) {
                                                        case 1:
                                                            dialog.dismiss();
                                                            break;
                                                        case 2:
                                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                                            startActivity(intent);
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                }
                                            });

                                            permissionDialog.show();
                                    }
                                }
                            }
                            break;
                    }
                }
                break;
            }
            // Answer to the route-search request. A denial is handled the same way as code 9, and
            // a grant goes on to the location-setting check.
            case 16: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    switch (permission) {
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            // 권한이 거부된 경우
                            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                                if (getActivity() != null && isAdded()) {
                                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                                            DialogHelper dialogHelper = new DialogHelper();

                                            if (permissionDialog != null && permissionDialog.isShowing()) {
                                                permissionDialog.dismiss();
                                            }

                                            permissionDialog = dialogHelper.createButtonsDialog(getActivity(), getString(R.string.toast_required_location_permission), false, new String[]{getString(R.string.STR_cancel), getString(R.string.STR_setting)}).create();

                                            dialogHelper.setButtonListener(new DialogHelper.ButtonListener() {
                                                @Override
                                                public void onButtonClick(DialogInterface dialog, int id) {
                                                    switch (id) {
                                                        case 1:
                                                            dialog.dismiss();
                                                            break;
                                                        case 2:
                                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                                            startActivity(intent);
                                                            break;

                                                        default:
                                                            break;
                                                    }
                                                }
                                            });

                                            permissionDialog.show();
                                    }
                                }
                            } else {
                                // On a grant, only the location setting is checked. The route
                                // popup itself opens when btRoadSearch is tapped again.
                                LocationSettingUtil.checkLocationSetting(getActivity(), true, true);
                            }
                            break;
                    }
                }
                break;
            }
        }
    }

    /******************************************************************************************************************
    *********************** 상세보기 화면과 정보보기 화면 Tab 처리 영역 ************************
    ********************************************************************************************************************/
    @Override
    public void onClick(View view) {
        // Only the two tab buttons are handled here. Other views registered with this listener
        // fall through with no action.
        switch (view.getId()) {
            case R.id.btnDetailInfo: {
                setRecentTabSelected(false);
                break;
            }
            case R.id.btnRecent: {
                setRecentTabSelected(true);
                break;
            }
        }
    }

    /**
     * Keeps the tabs exclusive. The selected state moves between the two buttons, and exactly one
     * of searchLayout and the host's container is visible. The host call is skipped when the
     * fragment is detached, but the local views still switch.
     */
    private void setRecentTabSelected(boolean isSelected) {
        if (isSelected) {
            detailInfoButton.setSelected(false);
            recentButton.setSelected(true);
            if (getActivity() != null && isAdded()) {
                ((AtvRecentDetail)getActivity()).setContainerVisible(true);
            }
            searchLayout.setVisibility(View.GONE);
        } else {
            detailInfoButton.setSelected(true);
            recentButton.setSelected(false);

            if (getActivity() != null && isAdded()) {
                ((AtvRecentDetail)getActivity()).setContainerVisible(false);
            }
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the four buttons of the address row. Every branch except the SDK check and the
     * no-coordinate check ends with a StatUtil event.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap that ClickUtil reports as a double click is dropped, so a quick second tap
            // cannot start a second map screen.
            if(ClickUtil.isDoubleClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btNavigation: {
                    /** * 네비게이션 */
                        if ("1".equals(coordinateFlag)) {
                            Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Navigation does not check the location permission. It uses the last
                        // locally stored GPS position from AppSettings as the start point.
                        double currentlatitude = AppSettings.isProviderMode().getGpsLatitudeLocal(getActivity());
                        double currentlongitude = AppSettings.isProviderMode().getGpsLongitudeLocal(getActivity());

                        Intent destlatlong = new Intent(getActivity().getApplicationContext(), PopupChoiceNaviActivity.class);
                        destlatlong.putExtra("title", searchData.getTitle());
                        destlatlong.putExtra("latitude", currentlatitude);
                        destlatlong.putExtra("longitude", currentlongitude);
                        // The destination coordinates are parsed from the strings written in
                        // populateViews, such as "37.5". A missing coordinate reaches here as
                        // "0.0".
                        destlatlong.putExtra("endLatitude", Double.valueOf(searchData.getLat()).doubleValue());
                        destlatlong.putExtra("endLongitude", Double.valueOf(searchData.getLng()).doubleValue());
                        startActivity(destlatlong);
                    StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 네비게이션");
                    break;
                }

                case R.id.btFullMap: {
                    // Below SDK version 11 the tap is ignored, and no event is sent.
                    if (CommonUtil.getSdkVersion(getActivity()) < 11) {
                        return;
                    }

                    // The full map opens only when the location permission is held. Otherwise the
                    // permission is requested, and the map is not opened on this tap.
                    if (CommonUtil.hasLocationPermission(getActivity().getApplicationContext())) {
                        if ("1".equals(coordinateFlag)) {
                            Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Intent intent = new Intent(getActivity().getApplicationContext(), MapViewFullActivity.class);
                        intent.putExtra("latitude", Double.valueOf(searchData.getLat()).doubleValue());
                        intent.putExtra("longitude", Double.valueOf(searchData.getLng()).doubleValue());
                        intent.putExtra("address", searchData.getFormattedAddress());
                        intent.putExtra("DEST_TITLE", searchData.getTitle());
                        startActivity(intent);
                    } else {
                        String [] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                        // Request code 9 ties the answer to the full-map branch of
                        // onRequestPermissionsResult.
                        requestPermissions(permissions, 9);
                    }

                    // The event is sent whether the map opened or the permission was requested.
                    StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 지도전체보기");

                    break;
                }
            case R.id.btRoadView: {
                /** * Road View */
                    if ("1".equals(coordinateFlag)) {
                        Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Road view needs no location permission. It passes only the destination
                    // coordinates.
                    Intent intent = new Intent(getActivity().getApplicationContext(), PopupChoiceRoadViewActivity.class);
                    intent.putExtra("latitude", Double.valueOf(searchData.getLat()).doubleValue());
                    intent.putExtra("longitude", Double.valueOf(searchData.getLng()).doubleValue());
                    startActivity(intent);

                StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 거리뷰");
                break;
            }

            case R.id.btRoadSearch: {
                // Route search needs the location permission, because it starts from the current
                // GPS position.
                if (CommonUtil.hasLocationPermission(getActivity().getApplicationContext())) {
                    if ("1".equals(coordinateFlag)) {
                        Toast.makeText(getActivity(), getString(R.string.STR_no_coordinate), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The popup starts only when checkLocationSetting returns true. A false result
                    // starts nothing on this tap.
                    boolean gpsOff = LocationSettingUtil.checkLocationSetting(getActivity(), true, true);
                    if (gpsOff) {
                        double currentlatitude = AppSettings.isProviderMode().getGpsLatitudeLocal(getActivity());
                        double currentlongitude = AppSettings.isProviderMode().getGpsLongitudeLocal(getActivity());

                        double tolatitude = Double.valueOf(searchData.getLat());
                        double tolongitute = Double.valueOf(searchData.getLng());

                        Intent intent2 = new Intent(getActivity().getApplicationContext(), PopupChoiceRoadSearchActivity.class);
                        intent2.putExtra("address", searchData.getFormattedAddress());
                        intent2.putExtra("latitude", currentlatitude);
                        intent2.putExtra("longitude", currentlongitude);
                        intent2.putExtra("endLatitude", tolatitude);
                        intent2.putExtra("endLongitude", tolongitute);
                        startActivity(intent2);
                    }
                } else {
                    String [] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                    // Request code 16 ties the answer to the route-search branch, which runs the
                    // location-setting check after a grant.
                    requestPermissions(permissions, 16);
                }

                // The event is sent after either branch, but not when the no-coordinate toast
                // returned earlier.
                StatUtil.getInstance().sendEvent(getActivity().getApplication(), "후후114", "지도화면", "후후114 지도화면 길찾기");
                break;
            }
            }
        }
    };

}
