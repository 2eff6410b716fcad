// Stand-in for Facebook Audience Network's Ad (4.x): the common type of its ads, passed to every listener callback.
package com.facebook.ads;

public interface Ad {
}
