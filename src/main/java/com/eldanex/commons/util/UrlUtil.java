package com.eldanex.commons.util;

import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.text.TextUtils;

/**
 * URL 解析处理类
 */

public final class UrlUtil {
    private UrlUtil() {

    }

    /**
     * 给Url添加 baseUrl
     *
     * @param url
     * @param baseUrl
     * @return
     */
    public static String prefixBaseUrlIfShould(String url, @NonNull String baseUrl) {
        // Null or empty input is returned as it is, so null stays null.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Plain concatenation with no slash handling. Base "B/" plus "img/a.png" gives
        // "B/img/a.png", but base "B" gives "Bimg/a.png".
        StringBuilder builder = new StringBuilder(baseUrl);
        return builder.append(url).toString();
    }

    /**
     * Inserts a resize path segment between base and id. For example, {200, 100}, base "B/" and id
     * "p1" give "B/resize_200x100/p1".
     */
    public static String buildPicResizeUrl(@Size(2) int[] widthAndHeight, String baseUrl, String pictureId) {
        if (TextUtils.isEmpty(pictureId)) {
            return pictureId;
        }
        // A missing or wrongly sized array returns the id unprefixed, not even with the base URL.
        if (widthAndHeight == null || widthAndHeight.length != 2) {
            return pictureId;
        }
        if (pictureId.startsWith("http://") || pictureId.startsWith("https://")) {
            return pictureId;
        }
        StringBuilder builder = new StringBuilder(baseUrl).append("resize_" + widthAndHeight[0] + "x" + widthAndHeight[1] + "/");
        builder.append(pictureId);
        return builder.toString();
    }

}
