package com.mireto.browser.data.websitebean;

/**
 * Progress type of AsyncTaskForWebSite; no progress is published.
 */
public class Website {
}
