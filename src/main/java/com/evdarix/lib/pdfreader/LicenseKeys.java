package com.evdarix.lib.pdfreader;

/**
 * The licence key LicenseChecker compares the package hash with. No key is issued for this
 * build: the empty hash matches no package, so the check refuses (null would turn it off).
 */
public final class LicenseKeys {
    public static final String licenseHash = "";
}
