/*
 * Response holding a list of banners, each with a type, link action, link and image, and a
 * toString that delegates to each BannerInfo.
 */
package com.bradator.lib.model;

import java.util.List;

/**
 * Answer of the Banner call.
 */
public class ResBanner extends ResBase {
    public List<BannerInfo> bannerInfoList;

    public static class BannerInfo {
        public String bannerType;
        public String linkActionFlag;
        public String linkUrl;
        public String imageUrl;

        @Override
        public String toString() {
            return "BannerInfo{bannerType='" + bannerType + "', linkActionFlag='" + linkActionFlag + "', linkUrl='" + linkUrl + "', imageUrl='" + imageUrl + "'}";
        }
    }

    @Override
    public String toString() {
        // A null list prints as 'null'; otherwise List.toString joins the text of each BannerInfo.
        return "ResBanner{bannerInfoList=" + bannerInfoList + "}";
    }
}
