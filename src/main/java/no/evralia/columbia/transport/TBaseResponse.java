package no.evralia.columbia.transport;

import java.io.Serializable;

/**
 * Common part of every response: resultCode SUCCESS means the call worked, otherwise errorCode (a TErrorCode name) and errorMessage say why.
 */
public class TBaseResponse implements Serializable {
    public TResultCode resultCode;
    public String errorCode;
    public String errorMessage;
}
