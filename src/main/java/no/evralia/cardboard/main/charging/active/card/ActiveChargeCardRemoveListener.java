package no.evralia.cardboard.main.charging.active.card;

import no.evralia.cardboard.main.charging.domain.ActiveCharge;

/** Removes a finished charge's card from the list. */
public interface ActiveChargeCardRemoveListener {
    void removeActiveChargeCard(ActiveCharge activeCharge);
}
