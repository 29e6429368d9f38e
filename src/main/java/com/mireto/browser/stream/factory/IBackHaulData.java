package com.mireto.browser.stream.factory;

import com.mireto.browser.stream.bean.AdvPoint;

import java.util.List;

/**
 * Fills the click macros of an ad's report URLs.
 */
public interface IBackHaulData {
    /**
     * The point holds the recorded touch coordinates and ad sizes.
     */
    List<String> getBackHaulUrl(List<String> clickUrls, AdvPoint point);
}
