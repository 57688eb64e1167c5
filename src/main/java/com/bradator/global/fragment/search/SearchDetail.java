/*
 * Mutable value object for one search result's detail data. Scalar fields are plain strings set
 * and read through accessors, and several string lists start empty and are filled either by add
 * methods or by callers through the returned list. No value is validated or parsed here, so
 * ratings, counts and coordinates stay text. Two getters do more than return a field:
 * getFormattedAddress passes the stored address through StringUtil.formatAddress, and getTags can
 * blank out the tags.
 */
package com.bradator.global.fragment.search;

import com.bradator.global.util.StringUtil;

import java.util.ArrayList;

public class SearchDetail {
	/**
	 * Every string field starts null and stays null unless its setter is called; getters return it
	 * unchanged.
	 */
	private String title;
	private String id;
	private String kind;
	private String name;
	private String nameEn;
	/**
	 * The raw address has no plain getter and is read back only through getFormattedAddress.
	 */
	private String address;
	private String addressMain;
	private String addressDetail;
	private String zipCode;
	private String website;
	private String imageMain;
	private String rating;
	private String reviewCount;
	private String reviewText;
	private String introduction;
	private String menuInfo;
	private String priceInfo;
	private String parking;
	private String openHours;
	private String extraInfo;
	private String homepage;
	private String region;
	private String category;
	private String subCategory;
	private String tags;
	private String distance;
	/**
	 * Coordinates are stored as text and are not parsed here.
	 */
	private String lat;
	private String lng;
	private String mapLink;
	private String shareUrl;

	private String email;
	private String fax;
	private String memo;
	private String etc;

	/**
	 * Defaults to false until setFavorite is called.
	 */
	private boolean favorite;

	/**
	 * Every list is created empty with the object, so its getter never returns null.
	 */
	private ArrayList<String> photoList = new ArrayList<String>();
	private ArrayList<String> reviewList = new ArrayList<String>();
	private ArrayList<String> imageList = new ArrayList<String>();
	private ArrayList<String> menuList = new ArrayList<String>();
	private ArrayList<String> tagList = new ArrayList<String>();
	private ArrayList<String> eventList = new ArrayList<String>();
	/**
	 * These four lists have no add method; they are filled by calling add on the list their getter
	 * returns.
	 */
	private ArrayList<String> imageSources = new ArrayList<String>();
	private ArrayList<String> imageSourceUrls = new ArrayList<String>();
	private ArrayList<String> oilPrices = new ArrayList<String>();
	private ArrayList<String> facilityInfo = new ArrayList<String>();
	private String phoneText;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public String getAddressMain() {
		return addressMain;
	}

	public void setAddressMain(String addressMain) {
		this.addressMain = addressMain;
	}

	public String getAddressDetail() {
		return addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getHomepage() {
		return homepage;
	}

	/**
	 * The parameter is spelled homePage but is stored in homepage; website is a separate field
	 * with its own accessors.
	 */
	public void setHomepage(String homePage) {
		this.homepage = homePage;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMenuInfo() {
		return menuInfo;
	}

	public void setMenuInfo(String menuInfo) {
		this.menuInfo = menuInfo;
	}

	public String getPriceInfo() {
		return priceInfo;
	}

	public void setPriceInfo(String priceInfo) {
		this.priceInfo = priceInfo;
	}

	public String getOpenHours() {
		return openHours;
	}

	public void setOpenHours(String openHours) {
		this.openHours = openHours;
	}

	public String getParking() {
		return parking;
	}

	public void setParking(String parking) {
		this.parking = parking;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getFormattedAddress() {
		// Formats on each call instead of storing the result; with no address set, formatAddress
		// receives null.
		return StringUtil.formatAddress(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReviewText() {
		return reviewText;
	}

	public void setReviewText(String reviewText) {
		this.reviewText = reviewText;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getImageMain() {
		return imageMain;
	}

	public void setImageMain(String imageMain) {
		this.imageMain = imageMain;
	}

	// Returns an empty string when hideIfContainsV is set and the tags contain "V".
	public String getTags(boolean hideIfContainsV) {
		// With tags "AV", true gives "" and false gives "AV". The check is case-sensitive, so "av"
		// is returned either way. tags must be set before this is called.
		if (hideIfContainsV && tags.contains("V")) {
			return "";
		}
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in this object.
	 */
	public ArrayList<String> getPhotoList() {
		return photoList;
	}

	/**
	 * Appends without checks; duplicates and null entries are kept in insertion order.
	 */
	public void addPhoto(String photoUrl) {
		photoList.add(photoUrl);
	}

	public ArrayList<String> getImageList() {
		return imageList;
	}

	public void addImage(String url) {
		imageList.add(url);
	}

	public ArrayList<String> getMenuList() {
		return menuList;
	}

	public void addMenu(String url) {
		menuList.add(url);
	}

	public ArrayList<String> getReviewList() {
		return reviewList;
	}

	/**
	 * Reviews come back from getReviewList in the order they were added.
	 */
	public void addReview(String review) {
		reviewList.add(review);
	}

	public String getMapLink() {
		return mapLink;
	}

	public void setMapLink(String mapLink) {
		this.mapLink = mapLink;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ArrayList<String> getTagList() {
		return tagList;
	}

	public void addTag(String tag) {
		tagList.add(tag);
	}

	public ArrayList<String> getEventList() {
		return eventList;
	}

	public void addEvent(String eventUrl) {
		eventList.add(eventUrl);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getEtc() {
		return etc;
	}

	public void setEtc(String etc) {
		this.etc = etc;
	}

	/**
	 * title and name are separate fields, each with its own accessors.
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getPhoneText() {
		return phoneText;
	}

	public void setPhoneText(String phoneText) {
		this.phoneText = phoneText;
	}

	/** Provider names of the photos in getImageList, in the same order. */
	public ArrayList<String> getImageSources() {
		return imageSources;
	}

	/** Provider links of the photos in getImageList, in the same order. */
	public ArrayList<String> getImageSourceUrls() {
		return imageSourceUrls;
	}

	public ArrayList<String> getOilPrices() {
		return oilPrices;
	}

	public ArrayList<String> getFacilityInfo() {
		return facilityInfo;
	}
}
