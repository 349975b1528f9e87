package no.evralia.cardboard.main.charging.domain;

import java.io.Serializable;
import java.util.Objects;

/** One plug of a charge point. chargingZoneId is set when the user picks the connector in a zone. */
public class Connector implements Serializable {
    private String id;
    private String type;
    private String tariffDefinition;
    private ConnectorStatus connectorStatus;
    private String chargingZoneId;

    public String getId() { return id; }
    public String getType() { return type; }
    public String getTariffDefinition() { return tariffDefinition; }
    public ConnectorStatus getConnectorStatus() { return connectorStatus; }
    public String getChargingZoneId() { return chargingZoneId; }
    public void setChargingZoneId(String chargingZoneId) { this.chargingZoneId = chargingZoneId; }

    /** Can be used to charge now or soon: not broken, out of service or of unknown state. */
    public boolean isFunctional() {
        return connectorStatus == ConnectorStatus.AVAILABLE || connectorStatus == ConnectorStatus.OCCUPIED
                || connectorStatus == ConnectorStatus.RESERVED;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Connector && Objects.equals(id, ((Connector) o).id));
    }

    @Override
    public int hashCode() { return Objects.hashCode(id); }

    public static class Builder {
        private final Connector connector = new Connector();

        public Builder setId(String id) { connector.id = id; return this; }
        public Builder setType(String type) { connector.type = type; return this; }
        public Builder setTariffDefinition(String tariffDefinition) { connector.tariffDefinition = tariffDefinition; return this; }
        public Builder setConnectorStatus(ConnectorStatus status) { connector.connectorStatus = status; return this; }
        public Connector build() { return connector; }
    }
}
