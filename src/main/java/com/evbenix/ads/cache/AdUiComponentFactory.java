package com.evbenix.ads.cache;

/**
 * Makes the UI pieces AdLinkResolver uses.
 */
public interface AdUiComponentFactory {
    AdUiComponent create();
}
