// Stand-in for the ParseError of the app's Volley fork, which carries the status code of the unparsable answer.
package com.android.volley;

public class ParseError extends VolleyError {
    public int mReturnCode;

    public ParseError(Throwable cause) {
        super(cause);
    }
}
