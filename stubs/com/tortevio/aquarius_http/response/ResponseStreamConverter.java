// Stand-in for the aquarius_http library: turns a response body into an object of the requested type.
package com.tortevio.aquarius_http.response;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public interface ResponseStreamConverter {
    /** Returns null for an empty body; throws (any exception) when the body does not parse. */
    Object convert(InputStream stream, Type type) throws IOException;
}
