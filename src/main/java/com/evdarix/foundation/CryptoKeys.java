package com.evdarix.foundation;

/**
 * The keys a content package is opened with. It is only handed from FoundationFactory to
 * ContentPackage and ArchiveExtractor; packages are stored unencrypted, so it holds no key
 * material.
 */
public final class CryptoKeys {

    CryptoKeys() {
    }
}
