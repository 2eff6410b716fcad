// Stand-in for the maker's relocated Volley ParseError: a reply that could not be parsed.
package com.evbenix.ads.cache;

public class ParseError extends AdError {
    public ParseError(Throwable cause) {
        super(cause);
    }
}
