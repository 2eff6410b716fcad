// Stand-in for the maker's relocated Volley AuthFailureError: the request was refused or its headers could not be made.
package com.evbenix.ads.cache;

public class AuthError extends AdError {
    public AuthError(Throwable cause) {
        super(cause);
    }
}
