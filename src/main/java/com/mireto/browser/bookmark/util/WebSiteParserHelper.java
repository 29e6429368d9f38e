package com.mireto.browser.bookmark.util;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.mireto.browser.R;
import com.mireto.browser.data.bean.CookieInfo;
import com.mireto.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bundled site lists (res/xml): one &lt;website title url icon/&gt; element per site, the
 * icon being a drawable name. website_default gives home sites (type 1), website_hot hot sites
 * (type 2).
 */
public class WebSiteParserHelper {

    public static List<CookieInfo> getDefaultWebSiteList(Context ctx, int xmlResId) {
        List<CookieInfo> list = new ArrayList<>();
        // Any resource other than website_hot is read as a home list, type 1.
        int type = xmlResId == R.xml.website_hot ? 2 : 1;
        XmlResourceParser parser = ctx.getResources().getXml(xmlResId);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "website".equals(parser.getName())) {
                    // A missing attribute reads as null. Each site is stamped with the time it was
                    // parsed.
                    list.add(new CookieInfo(null, parser.getAttributeValue(null, "title"),
                            parser.getAttributeValue(null, "icon"), parser.getAttributeValue(null, "url"),
                            type, "1", 0, "", "", System.currentTimeMillis()));
                }
            }
        } catch (Exception e) {
            // On a parse error, the sites read so far are still returned.
            LogUtils.e("WebSiteParserHelper", "parse error: " + e);
        } finally {
            // Closed in finally so the resource parser is released on both paths.
            parser.close();
        }
        return list;
    }
}
