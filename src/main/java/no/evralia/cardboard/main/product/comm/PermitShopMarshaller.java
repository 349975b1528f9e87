/*
 * Converts transport objects from the permit API (the T-prefixed types) into the app's permit
 * domain models, and converts the action-type enum back the other way. toPermit is the central
 * mapping: it fills a Permit field by field. It hands dates to DateParser, form fields to
 * InputFieldMarshaller and category types to PermitCategoryMarshaller, and uses the private
 * helpers below for actions, the dialog message, the subscription and gates. Most array-to-list
 * helpers return null for a null array, but toGates returns an empty list. Every method is static
 * and keeps no state.
 */
package no.evralia.cardboard.main.product.comm;

import com.tortevio.aquarius.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.evralia.cardboard.input.field.InputFieldMarshaller;
import no.evralia.cardboard.main.product.group.PermitShop;
import no.evralia.cardboard.main.product.permit.AcquiredPermit;
import no.evralia.cardboard.main.product.permit.Gate;
import no.evralia.cardboard.main.product.permit.Permit;
import no.evralia.cardboard.main.product.permit.PermitAction;
import no.evralia.cardboard.main.product.permit.PermitActionType;
import no.evralia.cardboard.main.product.permit.PermitDialogMessage;
import no.evralia.cardboard.main.product.permit.PermitProduct;
import no.evralia.cardboard.main.product.permit.PermitReceipt;
import no.evralia.cardboard.main.product.permit.ProductVariant;
import no.evralia.cardboard.main.product.permit.Subscription;
import no.evralia.cardboard.permit.comm.PermitCategoryMarshaller;
import no.evralia.cardboard.permit.domain.PermitCategory;
import no.evralia.cardboard.transport.TAvailability;
import no.evralia.cardboard.transport.TDialogMessage;
import no.evralia.cardboard.transport.TGate;
import no.evralia.cardboard.transport.TPermit;
import no.evralia.cardboard.transport.TPermitAction;
import no.evralia.cardboard.transport.TPermitActionType;
import no.evralia.cardboard.transport.TPermitAquisitionResponse;
import no.evralia.cardboard.transport.TPermitCategory;
import no.evralia.cardboard.transport.TPermitProduct;
import no.evralia.cardboard.transport.TPermitReceipt;
import no.evralia.cardboard.transport.TPermitSimpleShop;
import no.evralia.cardboard.transport.TProductVariant;
import no.evralia.cardboard.transport.TSubscription;
import no.evralia.cardboard.utils.date.DateParser;

public class PermitShopMarshaller {

    /**
     * Each shop keeps only its mapped type, start action text and path. A null array yields null
     * rather than an empty list, and elements must be non-null.
     */
    static List<PermitShop> toPermitShops(TPermitSimpleShop[] transportShops) {
        List<PermitShop> shops;
        if (transportShops != null) {
            shops = new ArrayList<>();
            for (TPermitSimpleShop transportShop : transportShops) {
                PermitShop permitShop = new PermitShop(PermitCategoryMarshaller.toPermitShopType(transportShop.shopType), transportShop.startActionText, transportShop.path);
                shops.add(permitShop);
            }
            return shops;
        }
        return null;
    }

    private static List<String> toPlaceList(String[] places) {
        if (places == null) {
            return null;
        }
        ArrayList<String> placeList = new ArrayList<>();
        // The array is copied into a new mutable list, so later changes to the list leave the
        // transport array untouched.
        Collections.addAll(placeList, places);
        return placeList;
    }

    /**
     * transportProduct must be non-null. Variants and places stay null when the response leaves
     * them out.
     */
    public static PermitProduct toPermitProduct(TPermitProduct transportProduct) {
        PermitProduct permitProduct = new PermitProduct();
        permitProduct.name = transportProduct.name;
        permitProduct.description = transportProduct.description;
        permitProduct.variants = toProductVariants(transportProduct.variants);
        permitProduct.places = toPlaceList(transportProduct.places);
        return permitProduct;
    }

    /**
     * Only the name, the mapped type and the two action texts are copied. A null input gives null.
     */
    public static PermitCategory toPermitCategory(TPermitCategory transportPermitCategory) {
        if (transportPermitCategory != null) {
            PermitCategory permitCategory = new PermitCategory();
            permitCategory.name = transportPermitCategory.name;
            permitCategory.type = PermitCategoryMarshaller.toPermitCategoryType(transportPermitCategory.type);
            permitCategory.startActionText = transportPermitCategory.startActionText;
            permitCategory.aquireActionText = transportPermitCategory.aquireActionText;
            return permitCategory;
        }
        return null;
    }

    static List<Permit> toPermits(TPermit[] transportPermits) {
        List<Permit> permits;
        if (transportPermits != null) {
            permits = new ArrayList<>();
            for (TPermit tPermit : transportPermits) {
                permits.add(toPermit(tPermit));
            }
            return permits;
        }
        return null;
    }

    private static List<ProductVariant> toProductVariants(TProductVariant[] tpVariants) {
        if (tpVariants != null) {
            List<ProductVariant> pVariants = new ArrayList<>();
            for (TProductVariant tpVariant : tpVariants) {
                pVariants.add(toProductVariant(tpVariant));
            }
            return pVariants;
        }
        return null;
    }

    private static ProductVariant toProductVariant(TProductVariant tpVariant) {
        // tpVariant and its availability must both be non-null, since both are dereferenced
        // directly. The nested availability is flattened, so its two values land straight on the
        // variant.
        ProductVariant productVariant = new ProductVariant(tpVariant.id);
        productVariant.scope = tpVariant.scope;
        productVariant.priceCents = tpVariant.priceCents;
        productVariant.description = tpVariant.description;
        productVariant.termsUrl = tpVariant.termsUrl;
        TAvailability availability = tpVariant.availability;
        productVariant.availability = availability.itemsInStock;
        productVariant.inStock = availability.inStock;
        productVariant.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(tpVariant.formFields);
        return productVariant;
    }

    public static AcquiredPermit toAquiredPermit(TPermitAquisitionResponse transportPermitAquisitionResponse) {
        // The response itself must be non-null. It yields null when it has no permit, even if it
        // carries a receipt.
        if (transportPermitAquisitionResponse.permit != null) {
            AcquiredPermit acquiredPermit = new AcquiredPermit();
            acquiredPermit.permit = toPermit(transportPermitAquisitionResponse.permit);
            acquiredPermit.permitReceipt = toPermitReceipt(transportPermitAquisitionResponse.receipt);
            return acquiredPermit;
        }
        return null;
    }

    private static PermitReceipt toPermitReceipt(TPermitReceipt transportReceipt) {
        // A receipt is kept only when both its title and its message are non-empty. For example, a
        // title with an empty message gives null, and the acquired permit then has no receipt.
        if (transportReceipt == null || !StringUtils.notEmpty(transportReceipt.title) || !StringUtils.notEmpty(transportReceipt.message)) {
            return null;
        }
        PermitReceipt receipt = new PermitReceipt();
        receipt.permitReceiptTitle = transportReceipt.title;
        receipt.permitReceiptMessage = transportReceipt.message;
        return receipt;
    }

    public static Permit toPermit(TPermit transportPermit) {
        // transportPermit must be non-null. validFrom and expiresAt arrive as strings and are
        // turned into date values by DateParser.
        Permit permit = new Permit();
        permit.id = transportPermit.id;
        permit.permitCategoryType = PermitCategoryMarshaller.toPermitCategoryType(transportPermit.categoryType);
        permit.permitCategoryName = transportPermit.categoryName;
        permit.name = transportPermit.name;
        permit.scope = transportPermit.scope;
        permit.inputFieldDefinitions = InputFieldMarshaller.toInputDefinitions(transportPermit.formFields);
        permit.validFrom = DateParser.parseDateTime(transportPermit.validFrom);
        permit.expiresAt = DateParser.parseDateTime(transportPermit.expiresAt);
        permit.actions = toPermitActions(transportPermit.actions);
        // The transport warningMessage is stored in the domain field errorMessage.
        permit.errorMessage = transportPermit.warningMessage;
        permit.dialogMessage = toPermitDialogMessage(transportPermit.dialogMessage);
        permit.subscription = toDomainSubscription(transportPermit.subscription);
        // gates is never null here, because toGates returns an empty list for a missing array.
        // actions, by contrast, stays null when the array is absent.
        permit.gates = toGates(transportPermit.gates);
        permit.businessPayer = transportPermit.businessPayer;
        return permit;
    }

    public static PermitDialogMessage toPermitDialogMessage(TDialogMessage dialogMessage) {
        return dialogMessage == null ? null : new PermitDialogMessage(dialogMessage.title, dialogMessage.bigContent, dialogMessage.smallContent);
    }

    private static Subscription toDomainSubscription(TSubscription tSubscription) {
        if (tSubscription != null) {
            Subscription subscription = new Subscription();
            subscription.expiresAt = DateParser.parseDateTime(tSubscription.expiresAt);
            subscription.renewsAt = DateParser.parseDateTime(tSubscription.renewsAt);
            return subscription;
        }
        return null;
    }

    private static List<PermitAction> toPermitActions(TPermitAction[] actions) {
        List<PermitAction> permitActions;
        if (actions != null) {
            permitActions = new ArrayList<>();
            for (TPermitAction tPermitAction : actions) {
                permitActions.add(toPermitAction(tPermitAction));
            }
            return permitActions;
        }
        return null;
    }

    private static PermitAction toPermitAction(TPermitAction action) {
        PermitAction permitAction = new PermitAction();
        permitAction.type = toPermitActionType(action.type);
        permitAction.name = action.name;
        return permitAction;
    }

    private static PermitActionType toPermitActionType(TPermitActionType tPermitActionType) {
        // Each transport action type maps to the domain constant of the same name. A null input,
        // or any constant not listed, gives null.
        if (tPermitActionType != null) {
            switch (tPermitActionType) {
                case EDIT:
                    return PermitActionType.EDIT;
                case CANCEL:
                    return PermitActionType.CANCEL;
                case DELETE:
                    return PermitActionType.DELETE;
                case UNLOCK:
                    return PermitActionType.UNLOCK;
                case UPDATE_PAYMENT_METHOD:
                    return PermitActionType.UPDATE_PAYMENT_METHOD;
                case DIALOG:
                    return PermitActionType.DIALOG;
                case REALTIME_DIALOG:
                    return PermitActionType.REALTIME_DIALOG;
            }
        }
        return null;
    }

    /**
     * actionType must be non-null, because a switch on a null enum throws NullPointerException. This is
     * the inverse of toPermitActionType, so any new action type must be added to both methods.
     */
    static TPermitActionType toTransportPermitActionType(PermitActionType actionType) {
        switch (actionType) {
            case EDIT:
                return TPermitActionType.EDIT;
            case CANCEL:
                return TPermitActionType.CANCEL;
            case DELETE:
                return TPermitActionType.DELETE;
            case UNLOCK:
                return TPermitActionType.UNLOCK;
            case UPDATE_PAYMENT_METHOD:
                return TPermitActionType.UPDATE_PAYMENT_METHOD;
            case DIALOG:
                return TPermitActionType.DIALOG;
            case REALTIME_DIALOG:
                return TPermitActionType.REALTIME_DIALOG;
        }
        // Reached only for a PermitActionType constant that the switch does not list.
        return null;
    }

    public static List<Gate> toGates(TGate[] transportGates) {
        // Unlike the other list helpers, this one returns an empty list for a null array, so
        // callers can iterate without a null check.
        List<Gate> gates = new ArrayList<>();

        if (transportGates != null) {
            for (TGate transportGate : transportGates) {
                // Only the id and name of each gate are kept. Elements must be non-null.
                gates.add(new Gate(transportGate.id, transportGate.name));
            }
        }
        return gates;
    }

}
