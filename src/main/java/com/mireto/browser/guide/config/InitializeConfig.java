package com.mireto.browser.guide.config;

import com.mireto.browser.utils.TestUtils;
import com.mireto.utils.DataKeeper;
import com.mireto.utils.EmptyUtils;

/**
 * First-run settings: until the server's lists have been cached once, the home grids read the
 * built-in category and portal lists.
 */
public class InitializeConfig {

    /**
     * Seeds each list only while its key is empty, so a cached server list is never overwritten.
     * The keys must match WebsitesRequest.
     */
    public static void init(DataKeeper keeper) {
        if (EmptyUtils.isEmpty(keeper.getString("classify.info.v2"))) {
            keeper.saveString("classify.info.v2", TestUtils.getClassifyJsonString()).commit();
        }
        if (EmptyUtils.isEmpty(keeper.getString("port.info.v2"))) {
            keeper.saveString("port.info.v2", TestUtils.getPortJsonString()).commit();
        }
    }
}
