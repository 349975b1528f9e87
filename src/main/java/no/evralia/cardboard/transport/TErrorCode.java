/*
 * Names each error code string as a constant whose value equals its own name, so code can compare
 * codes against constants instead of literals. Compare them with equals, not ==, because a code
 * read from elsewhere is generally a different String object. The class implements Serializable
 * but holds no instance state.
 */
package no.evralia.cardboard.transport;

import java.io.Serializable;

public class TErrorCode implements Serializable {
    /**
     * Registration failure.
     */
    public static final String REGISTRATION_ERROR = "REGISTRATION_ERROR";

    /**
     * Generic failures, one from the server and one for parking.
     */
    public static final String UNEXPECTED_SERVER_ERROR = "UNEXPECTED_SERVER_ERROR";
    public static final String GENERIC_PARKING_ERROR = "GENERIC_PARKING_ERROR";

    /**
     * The client verification key was not recognized.
     */
    public static final String UNKNOWN_CLIENT_VERIFICATION_KEY = "UNKNOWN_CLIENT_VERIFICATION_KEY";

    /**
     * Input validation failures for zone, plate number and position format.
     */
    public static final String INVALID_ZONE_ERROR = "INVALID_ZONE_ERROR";
    public static final String INVALID_PLATE_NUMBER = "INVALID_PLATE_NUMBER";
    public static final String INVALID_POSITION_FORMAT = "INVALID_POSITION_FORMAT";

    /**
     * Payment failures, plus parking session states such as ended, waiting period, passed restart
     * grace, unpaid history, insufficient funds, repeated attempts, listener rejection and invalid
     * duration.
     */
    public static final String PAYMENT_PREPARE_FAILURE = "PAYMENT_PREPARE_FAILURE";
    public static final String PAYMENT_FAILURE = "PAYMENT_FAILURE";
    public static final String PARKING_ENDED_ERROR = "PARKING_ENDED_ERROR";
    public static final String IN_WAITING_PERIOD_ERROR = "IN_WAITING_PERIOD_ERROR";
    public static final String RESTART_GRACE_TIME_HAS_PASSED = "RESTART_GRACE_TIME_HAS_PASSED";
    public static final String HISTORY_ITEM_NOT_PAID = "HISTORY_ITEM_NOT_PAID";
    public static final String INSUFFICIENT_FUNDS_ERROR = "INSUFFICIENT_FUNDS_ERROR";
    public static final String MULTIPLE_PARKING_ATTEMPTS_ERROR = "MULTIPLE_PARKING_ATTEMPTS_ERROR";
    public static final String REJECTED_BY_PARKING_LISTENER = "REJECTED_BY_PARKING_LISTENER";
    public static final String INVALID_PARKING_DURATION = "INVALID_PARKING_DURATION";

    /**
     * The referenced parking service or payment method is unknown.
     */
    public static final String UNKNOWN_PARKING_SERVICE = "UNKNOWN_PARKING_SERVICE";
    public static final String UNKNOWN_PAYMENT_METHOD = "UNKNOWN_PAYMENT_METHOD";

    /**
     * The parking was refused, failed for an unknown reason, or is registered with a different
     * partner.
     */
    public static final String UNKNOWN_PARKING_ERROR = "UNKNOWN_PARKING_ERROR";
    public static final String PARKING_NOT_PERMITTED_ERROR = "PARKING_NOT_PERMITTED_ERROR";
    public static final String PARKING_REGISTERED_DIFFERENT_PARTNER = "PARKING_REGISTERED_DIFFERENT_PARTNER";

    /**
     * Provider and spot availability failures when starting a parking.
     */
    public static final String GREENPARK_UNKNOWN_PROBLEM = "GREENPARK_UNKNOWN_PROBLEM";
    public static final String GREENPARK_IS_BUSY = "GREENPARK_IS_BUSY";
    public static final String PARKING_SPOT_UNAVAILABLE = "PARKING_SPOT_UNAVAILABLE";

    /**
     * Beacon and gate failures: unknown beacon, inactive gate, or the gate is too far away.
     */
    public static final String UNKNOWN_BEACON = "UNKNOWN_BEACON";
    public static final String GATE_PARKING_INACTIVE = "GATE_PARKING_INACTIVE";
    public static final String GATE_TOO_FAR_AWAY = "GATE_TOO_FAR_AWAY";

    /**
     * The user is blocked, in general or for charging only.
     */
    public static final String BLOCKED_USER = "BLOCKED_USER";
    public static final String BLOCKED_USER_CHARGING = "BLOCKED_USER_CHARGING";

    /**
     * The phone number was rejected.
     */
    public static final String INVALID_PHONE_NUMBER = "INVALID_PHONE_NUMBER";

    /**
     * Parking or booking for a future time is not supported or not allowed.
     */
    public static final String FUTURE_PARKING_NOT_SUPPORTED = "FUTURE_PARKING_NOT_SUPPORTED";
    public static final String FUTURE_BOOKING_NOT_ALLOWED = "FUTURE_BOOKING_NOT_ALLOWED";

    /**
     * Receipt, session lookup and card registration states, including cancellation by the user.
     */
    public static final String PAYMENT_RECEIPT_NOT_SUPPORTED = "PAYMENT_RECEIPT_NOT_SUPPORTED";
    public static final String SESSION_NOT_FOUND = "SESSION_NOT_FOUND";
    public static final String CC_REG_CANCELLED_BY_USER = "CC_REG_CANCELLED_BY_USER";
    public static final String CC_REG_CURRENTLY_DISALLOWED = "CC_REG_CURRENTLY_DISALLOWED";

    /**
     * Time extension rules: too late, too short, or not allowed.
     */
    public static final String TOO_LATE_FOR_TIME_EXTENSION = "TOO_LATE_FOR_TIME_EXTENSION";
    public static final String TOO_SHORT_TIME_EXTENSION = "TOO_SHORT_TIME_EXTENSION";
    public static final String ILLEGAL_PARKING_EXTENSION = "ILLEGAL_PARKING_EXTENSION";

    /**
     * The card was not found.
     */
    public static final String CC_NOT_FOUND = "CC_NOT_FOUND";

    /**
     * The single-use code was not accepted.
     */
    public static final String INVALID_SINGLE_USE_CODE = "INVALID_SINGLE_USE_CODE";

    /**
     * Lookup, availability, limit and order failures for permits, payments and products, along
     * with card payment, email, argument, charging, registration, card-in-use, challenge and
     * invoice agreement codes.
     */
    public static final String NO_SUCH_PERMIT_PRODUCT_VARIANT = "NO_SUCH_PERMIT_PRODUCT_VARIANT";
    public static final String NO_SUCH_PERMIT = "NO_SUCH_PERMIT";
    public static final String NO_SUCH_PAYMENT_OPTION = "NO_SUCH_PAYMENT_OPTION";
    public static final String PAYMENT_METHOD_NOT_FOUND = "PAYMENT_METHOD_NOT_FOUND";
    public static final String NO_SUCH_PARKING_HISTORY_ITEM = "NO_SUCH_PARKING_HISTORY_ITEM";
    public static final String PAYMENT_METHOD_EXPIRED = "PAYMENT_METHOD_EXPIRED";
    public static final String PRODUCT_OUT_OF_STOCK = "PRODUCT_OUT_OF_STOCK";
    public static final String PRODUCT_NOT_AVAILABLE = "PRODUCT_NOT_AVAILABLE";
    public static final String PERMIT_ACTION_NOT_SUPPORTED = "PERMIT_ACTION_NOT_SUPPORTED";
    public static final String PER_USER_LIMIT_EXCEEDED = "PER_USER_LIMIT_EXCEEDED";
    public static final String ORDER_FAILED = "ORDER_FAILED";
    public static final String CCPAY_ERROR_RESPONSE = "CCPAY_ERROR_RESPONSE";
    public static final String INVALID_EMAIL_FORMAT = "INVALID_EMAIL_FORMAT";
    public static final String CCPAY_INCOMPLETE_TRANSACTION = "CCPAY_INCOMPLETE_TRANSACTION";
    public static final String CCPAY_TRANSACTION_FAILURE = "CCPAY_TRANSACTION_FAILURE";
    public static final String INVALID_ARGUMENT_VALUE = "INVALID_ARGUMENT_VALUE";
    public static final String UNKNOWN_CHARGING_ERROR = "UNKNOWN_CHARGING_ERROR";
    public static final String REGISTRATION_NOT_SUPPORTED = "REGISTRATION_NOT_SUPPORTED";
    public static final String CC_IN_USE = "CC_IN_USE";
    public static final String USER_CHALLENGE_NOT_ACCEPTED = "USER_CHALLENGE_NOT_ACCEPTED";
    public static final String INVOICE_AGREEMENT_NOT_FOUND = "INVOICE_AGREEMENT_NOT_FOUND";
    public static final String INVOICE_AGREEMENT_IN_USE = "INVOICE_AGREEMENT_IN_USE";

    /**
     * Account creation and user deletion states.
     */
    public static final String PARKING_ACCOUNT_ALREADY_EXISTS = "PARKING_ACCOUNT_ALREADY_EXISTS";
    public static final String USER_DELETION_REJECTED = "USER_DELETION_REJECTED";
    public static final String USER_PENDING_DELETION = "USER_PENDING_DELETION";

    /**
     * The user id is invalid or the feedback is too short.
     */
    public static final String INVALID_USER_ID = "INVALID_USER_ID";
    public static final String FEEDBACK_TOO_SHORT = "FEEDBACK_TOO_SHORT";

    /**
     * The same operation was submitted twice.
     */
    public static final String DUPLICATE_OPERATION = "DUPLICATE_OPERATION";

}
