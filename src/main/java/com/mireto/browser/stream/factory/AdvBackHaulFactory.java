/*
 * Builds one report URL for each click URL, in the same order, with the click macros replaced by
 * values from the touch record.
 */
package com.mireto.browser.stream.factory;

import com.mireto.browser.stream.bean.AdvPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the click macros of ad URLs with the recorded touch points and sizes (whole pixels):
 * __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__, __REQ_WIDTH__, __REQ_HEIGHT__, __WIDTH__, __HEIGHT__.
 */
public class AdvBackHaulFactory implements IBackHaulData {

    @Override
    public List<String> getBackHaulUrl(List<String> clickUrls, AdvPoint point) {
        List<String> result = new ArrayList<>();
        // A null URL list gives an empty result, never null.
        if (clickUrls == null) {
            return result;
        }
        for (String url : clickUrls) {
            // A null URL is passed through as it is, and with no touch record every URL stays
            // unfilled.
            if (url == null || point == null) {
                result.add(url);
                continue;
            }
            // The (int) cast drops any fraction, so a touch at 12.7 is written as 12; each macro
            // is replaced at every place it appears.
            result.add(url.replace("__DOWN_X__", String.valueOf((int) point.donwX))
                    .replace("__DOWN_Y__", String.valueOf((int) point.downY))
                    .replace("__UP_X__", String.valueOf((int) point.upX))
                    .replace("__UP_Y__", String.valueOf((int) point.upY))
                    .replace("__REQ_WIDTH__", String.valueOf((int) point.advReqWidth))
                    .replace("__REQ_HEIGHT__", String.valueOf((int) point.advReqHeight))
                    .replace("__WIDTH__", String.valueOf((int) point.advWdith))
                    .replace("__HEIGHT__", String.valueOf((int) point.advHeight)));
        }
        return result;
    }
}
