// Stand-in for the Access Manager runtime API's factory (sign-in service, not rebuilt): the
// "dispatchers" are reached when the sessions file named by the system property sirrus.sessions
// can be read.
package sirrus.runtime;

import java.util.Map;

import sirrus.connect.ConnectionDescriptor;

public class APIFactory {

    public static RuntimeAPI createFromServerDispatchers(Map globalParams, ConnectionDescriptor[] dispatchers,
            int timeout, boolean wait, Object listener, int retryCount) throws RuntimeAPIException {
        RuntimeAPI api = new RuntimeAPI();
        api.sessions();
        return api;
    }
}
