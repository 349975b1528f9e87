package no.evralia.columbia.transport;

/**
 * Response object for getting a form for selection criteria.
 */
public class TColumbiaUserSelectionCriteriaFormResponse extends TBaseResponse {
}
