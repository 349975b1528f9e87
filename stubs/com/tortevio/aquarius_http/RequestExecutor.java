// Stand-in for the aquarius_http library (not served by any registry): runs one request and returns the
// parsed body. Generic because Kotlin callers write RequestExecutor<*>.
package com.tortevio.aquarius_http;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

import java.lang.reflect.Type;

public interface RequestExecutor<C> extends TypedRequestExecutor {
    Object execute(Request request, Type resultType) throws RequestExecutorException;
}
