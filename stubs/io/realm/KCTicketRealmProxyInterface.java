// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCTicket
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCIssueRelease;

import java.util.Date;

public interface KCTicketRealmProxyInterface {

    Date realmGet$expirationDate();

    Boolean realmGet$isUsed();

    KCIssueRelease realmGet$issueRelease();

    Long realmGet$lifetime();

    String realmGet$mid();

    String realmGet$objectId();

    void realmSet$expirationDate(Date expirationDate);

    void realmSet$isUsed(Boolean isUsed);

    void realmSet$issueRelease(KCIssueRelease issueRelease);

    void realmSet$lifetime(Long lifetime);

    void realmSet$mid(String mid);

    void realmSet$objectId(String objectId);
}
