/*
 * Each createSocket overload asks the wrapped platform factory for a socket, then adjusts that
 * socket's enabled protocols before handing it back. Cipher suite lists pass through unchanged, so
 * only the protocol set differs from the platform default.
 */
package com.evdarix.lib.mlkc.network.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps the default SSLSocketFactory and enables TLS 1.2 on every socket it creates. Older
 * platforms support TLS 1.2 but leave it disabled by default.
 */
public class TlsSocketFactory extends SSLSocketFactory {

    private static final String TLS_V12 = "TLSv1.2";

    private final SSLSocketFactory delegate;

    public TlsSocketFactory() {
        // The default factory is read once here; a later change to the HTTPS default does not
        // reach this instance.
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose is passed to the delegate as
        // given.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(Socket socket) {
        // A socket that is not an SSLSocket is returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList is fixed-size, so add
            // would throw.
            List<String> enabled = new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
            // setEnabledProtocols rejects protocols the socket does not support, hence the check.
            // Example: enabled {TLSv1}, supported {TLSv1, TLSv1.1, TLSv1.2} gives {TLSv1,
            // TLSv1.2}.
            if (!enabled.contains(TLS_V12) && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                enabled.add(TLS_V12);
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }
}
