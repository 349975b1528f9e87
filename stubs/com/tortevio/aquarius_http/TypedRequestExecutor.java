// Stand-in for the aquarius_http library. Non-generic on purpose: callers holding a raw RequestExecutor still
// get R back from execute(Request, Class<R>) without a cast.
package com.tortevio.aquarius_http;

import com.tortevio.aquarius_http.exception.RequestExecutorException;
import com.tortevio.aquarius_http.request.Request;

public interface TypedRequestExecutor {
    <R> R execute(Request request, Class<R> resultClass) throws RequestExecutorException;
}
