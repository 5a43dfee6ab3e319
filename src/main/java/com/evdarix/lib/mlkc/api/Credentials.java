/*
 * Mutable pair of basic-auth string and business mid that ApiRequest sends under "auth".
 */
package com.evdarix.lib.mlkc.api;

public class Credentials {
    public String basicAuth;
    public String businessMid;

    public Credentials(String basicAuth, String businessMid) {
        this.basicAuth = basicAuth;
        this.businessMid = businessMid;
    }
}
