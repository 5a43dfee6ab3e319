// Stands in for Realm Java: the proxy interface Realm's annotation processor generates for KCIssueRelease
// (the accessors the model overrides). The in-memory store uses the model instances themselves.
package io.realm;

import com.evdarix.lib.mlkc.model.KCIssue;

public interface KCIssueReleaseRealmProxyInterface {

    String realmGet$contentPath();

    String realmGet$coverLargePath();

    String realmGet$coverPath();

    String realmGet$coverThumbnailPath();

    Integer realmGet$downloadAttempts();

    String realmGet$format();

    String realmGet$objectId();

    KCIssue realmGet$parentIssue();

    Integer realmGet$position();

    String realmGet$rawKey();

    Integer realmGet$rawStatus();

    Long realmGet$size();

    String realmGet$temporaryDownloadPath();

    void realmSet$contentPath(String contentPath);

    void realmSet$coverLargePath(String coverLargePath);

    void realmSet$coverPath(String coverPath);

    void realmSet$coverThumbnailPath(String coverThumbnailPath);

    void realmSet$downloadAttempts(Integer downloadAttempts);

    void realmSet$format(String format);

    void realmSet$objectId(String objectId);

    void realmSet$parentIssue(KCIssue parentIssue);

    void realmSet$position(Integer position);

    void realmSet$rawKey(String rawKey);

    void realmSet$rawStatus(Integer rawStatus);

    void realmSet$size(Long size);

    void realmSet$temporaryDownloadPath(String temporaryDownloadPath);
}
