// Stand-in for the Access Manager runtime API (sign-in service, not rebuilt): in process, its
// sessions are the properties file named by the system property sirrus.sessions, keys
// <token>.<name>, read at each call so an edit is seen at once.
package sirrus.runtime;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class RuntimeAPI {

    private boolean closed;

    public void close() {
        closed = true;
    }

    public String getTokenValue(String token, String name) throws RuntimeAPIException {
        return session(token).getProperty(token + "." + name);
    }

    public Map getUserProperties(Map credentials, Set names) throws RuntimeAPIException {
        String token = (String) credentials.get("SC_TOKEN");
        Properties sessions = session(token);
        Map values = new HashMap();
        Iterator itr = names.iterator();
        while (itr.hasNext()) {
            Object name = itr.next();
            String value = sessions.getProperty(token + "." + name);
            if (value != null) {
                values.put(name, Collections.singleton(value));
            }
        }
        return values;
    }

    // The sessions, when they hold the token
    private Properties session(String token) throws RuntimeAPIException {
        Properties sessions = sessions();
        Iterator itr = sessions.stringPropertyNames().iterator();
        while (itr.hasNext()) {
            if (((String) itr.next()).startsWith(token + ".")) {
                return sessions;
            }
        }
        throw new RuntimeAPIException("Unknown token");
    }

    Properties sessions() throws RuntimeAPIException {
        if (closed) {
            throw new RuntimeAPIException("Connection closed");
        }
        String file = System.getProperty("sirrus.sessions");
        Properties sessions = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            sessions.load(in);
        } catch (Exception e) {
            throw new RuntimeAPIException("No dispatcher reached: cannot read sessions file " + file);
        }
        return sessions;
    }
}
