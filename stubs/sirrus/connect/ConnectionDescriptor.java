// Stand-in for the Access Manager runtime API's dispatcher address (sign-in service, not
// rebuilt): the stand-in runtime API reaches no server, so nothing reads what it is given.
package sirrus.connect;

public class ConnectionDescriptor {

    public ConnectionDescriptor(String host, int port, int type, int timeout) {
    }

    public ConnectionDescriptor(String host, int port, int type, String keystore, String keystorePassword,
            String truststore, String truststorePassword, String keyAlias, String keyPassword, int timeout) {
    }
}
