package com.evbenix.ads.cache;

/**
 * A UI piece made by an AdUiComponentFactory.
 */
public interface AdUiComponent {
}
