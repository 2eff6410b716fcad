package com.evbenix.ads.internal.ui;

import com.evbenix.ads.cache.AdUiComponent;

/**
 * The AdUiComponent the SDK's factory makes.
 */
public class AdUiView implements AdUiComponent {
}
