package com.evdarix.lib.mlkc.utilities.backup;

import java.util.Map;

class HttpRequestWrapper extends com.a.b.a.o {

    final HttpRequestHelper owner;

    HttpRequestWrapper(HttpRequestHelper owner, int method, String url, com.a.b.v<String> listener, com.a.b.u errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    /**
     * Stores response.a on the owner as statusCode so both listeners can report it.
     */
    @Override protected com.a.b.t<String> a(com.a.b.m response) {
        owner.statusCode = response.a;
        return super.a(response);
    }

    @Override public Map<String, String> g() {
        return owner.headers;
    }

    @Override protected Map<String, String> l() {
        return owner.params;
    }

    @Override public String n() {
        // A Content-Type header replaces the value n returns; otherwise the superclass value
        // stays.
        return owner.headers.containsKey("Content-Type") ? owner.headers.get("Content-Type") : super.n();
    }

    @Override public byte[] o() {
        // The body string is encoded with the platform default charset.
        return owner.body != null ? owner.body.getBytes() : super.o();
    }
}
