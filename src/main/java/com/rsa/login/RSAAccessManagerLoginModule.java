/*
 * Implements a JAAS login module for the SAP engine that signs a request in by reading an SSO
 * token from an HTTP cookie and checking it against a list of dispatchers through the sirrus
 * runtime API. initialize copies its options from the preserved-state map into mostly static
 * fields, closes the shared connection when an option that shapes it changes, and then opens a
 * connection. login fetches and URL-decodes the cookie, asks the dispatchers whether the token is
 * valid, and resolves a user name either from a configured user property or from the token's user
 * id. commit turns that name into a Principal on the Subject, and abort and logout take it off
 * again. The connection is one static, lazily built object guarded by double-checked locking, so
 * every instance of the module shares it and the settings it was built from.
 */
package com.rsa.login;

import com.sap.engine.interfaces.security.auth.AbstractLoginModule;
import com.sap.engine.lib.security.Principal;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.tc.logging.Location;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import sirrus.connect.ConnectionDescriptor;
import sirrus.runtime.APIFactory;
import sirrus.runtime.RuntimeAPI;
import sirrus.runtime.RuntimeAPIException;

/**
 * Custom RSA Access Manager Login Module
 */
public class RSAAccessManagerLoginModule extends AbstractLoginModule {

    /**
     * Logger location
     */
    private static final Location logLocation = Location.getLocation(RSAAccessManagerLoginModule.class);

    /**
     * Keys looked up in the preserved-state option map; CTSESSION also serves as the default
     * cookie name, and IS_VALID is the token attribute read in isTokenValid.
     */
    private static final String USER_PROPERTY = "user_property";
    private static final String CTSESSION = "CTSESSION";
    private static final String COOKIE_NAME = "cookie_name";
    private static final String HEADER_NAME = "header_name";
    private static final String DISPATCHER_LIST = "dispatcher_list";
    private static final String DEBUG = "debug";
    private static final String TIMEOUT = "timeout";
    private static final String RETRY_COUNT = "retry_count";
    private static final String IS_VALID = "SC_IS_VALID";
    /**
     * CLEAR, ANON and AUTH are the accepted connection_type values, compared ignoring case;
     * connect treats any value other than AUTH or CLEAR as anonymous SSL.
     */
    private static final String CONNECTION_TYPE = "connection_type";
    private static final String CLEAR = "clear";
    private static final String ANON = "ssl_anon";
    private static final String AUTH = "ssl_auth";
    private static final String KEYSTORE = "keystore";
    private static final String KEYSTORE_PASSWORD = "keystore_password";
    private static final String KEY_ALIAS = "key_alias";
    private static final String KEY_PASSWORD = "key_password";

    private CallbackHandler callbackHandler;
    private Subject subject;
    private Map sharedState;

    /**
     * Starts true, so the debug messages written in initialize before the debug option is read are
     * always logged.
     */
    private boolean debug = true;
    /**
     * Set only at the end of a fully successful login; commit checks it to decide whether to add a
     * principal.
     */
    private boolean succeeded = false;

    /**
     * Static, so each initialize overwrites the settings for all instances, and the shared
     * connection is built from whatever values were current when it was created.
     */
    private static String headerName;
    private static String dispatcherList;
    private static String connectionType;
    /**
     * Defaults used when the timeout and retry_count options are absent; a different value
     * supplied later closes the connection so it is rebuilt with the new one.
     */
    private static int timeout = 10000;
    private static int retryCount = 3;
    private static String cookieName = CTSESSION;

    // cert details
    private static String keystore = "";
    private static String keystorePassword = "";
    private static String keyAlias = "";
    private static String keyPassword = "";

    private String userId;
    /**
     * True only when this module wrote the login name into shared state, in which case commit also
     * publishes the principal there.
     */
    private boolean userIdSet = false;
    private String userProperty;
    private Principal principal;

    /**
     * Volatile so the unlocked null checks in getRuntimeApi and disconnect see a fully assigned
     * reference; it is null when no connection exists.
     */
    private static volatile RuntimeAPI runtimeApi;
    /**
     * Lock object for both creating and closing the shared connection.
     */
    private static Object runtimeApiSync = new Object();

    /**
     * Returns early, without connecting, when dispatcher_list is blank or, for ssl_auth, any
     * certificate option is blank; options read after that point then keep their earlier static
     * values.
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map preservedState) {
        super.initialize(subject, callbackHandler, sharedState, preservedState);
        debug("RSAAccessManagerLoginModule.initialize()", "Initializing RSA  AxM Login Module.");
        // Set the class's Subject and Callback handler
        this.callbackHandler = callbackHandler;
        this.subject = subject;
        this.sharedState = sharedState;

        // Get the Debug parameter from the preset options
        debug = "true".equalsIgnoreCase((String) preservedState.get(DEBUG));

        debug("RSAAccessManagerLoginModule.initialize()", "Initializing RSA AxM Login Module.");

        // Get the Header Name, if present, and set the static property
        headerName = "";
        headerName = (String) preservedState.get(HEADER_NAME);

        // get the dispatcher list
        String newDispatcherList = (String) preservedState.get(DISPATCHER_LIST);

        // Check for change of dispatcher list
        if (dispatcherList != null && !dispatcherList.equals(newDispatcherList)) {
            disconnect();
        }

        dispatcherList = newDispatcherList;

        // Make sure something has been provided
        if ((dispatcherList == null) || (dispatcherList.trim().length() <= 0)) {
            error(getEmptyParameterMessage(DISPATCHER_LIST, ""));
            debug("RSAAccessManagerLoginModule.initialize() failed.");
            return;
        }

        debug("RSAAccessManagerLoginModule.initialize()", "Dispatcher List: " + dispatcherList);

        String newConnectionType = (String) preservedState.getOrDefault(CONNECTION_TYPE, ANON);
        // Compared ignoring case, so changing only the letter case of the value does not force a
        // reconnect.
        if (connectionType != null && !connectionType.equalsIgnoreCase(newConnectionType)) {
            disconnect();
        }
        connectionType = newConnectionType;

        debug("RSAAccessManagerLoginModule.initialize()", "Connection Type: " + connectionType);

        if (connectionType.equalsIgnoreCase(AUTH)) {

            // Gathers the result of all four checks so that every missing certificate option is
            // logged before initialize returns.
            boolean isError = false;

            // keystore
            keystore = (String) preservedState.get(KEYSTORE);
            debug("RSAAccessManagerLoginModule.initialize()", "Keystore: " + keystore);
            if ((keystore == null) || (keystore.trim().length() <= 0)) {
                error(getEmptyParameterMessage(
                        KEYSTORE,
                        "Note: It is only mandatory for SSL Authentication connections to the RSA Access Manager dispatcher (i.e. when " + CONNECTION_TYPE + " is set to 'AUTH'"));
                isError = true;
            }

            // keystorePassword
            keystorePassword = (String) preservedState.get(KEYSTORE_PASSWORD);
            // Passwords go through mask so their text never reaches the log.
            debug("RSAAccessManagerLoginModule.initialize()", "Keystore Password: " + mask(keystorePassword));
            if ((keystorePassword == null) || (keystorePassword.trim().length() <= 0)) {
                error(getEmptyParameterMessage(
                        KEYSTORE_PASSWORD,
                        "Note: It is only mandatory for SSL Authentication connections to the RSA Access Manager dispatcher (i.e. when " + CONNECTION_TYPE + " is set to 'AUTH'"));
                isError = true;
            }

            // keyAlias
            keyAlias = (String) preservedState.get(KEY_ALIAS);
            debug("RSAAccessManagerLoginModule.initialize()", "Key Alias: " + keyAlias);
            if ((keyAlias == null) || (keyAlias.trim().length() <= 0)) {
                error(getEmptyParameterMessage(
                        KEY_ALIAS,
                        "Note: It is only mandatory for SSL Authentication connections to the RSA Access Manager dispatcher (i.e. when " + CONNECTION_TYPE + " is set to 'AUTH'"));
                isError = true;
            }

            // keyPassword
            keyPassword = (String) preservedState.get(KEY_PASSWORD);
            debug("RSAAccessManagerLoginModule.initialize()", "Key Password: " + mask(keyPassword));
            if ((keyPassword == null) || (keyPassword.trim().length() <= 0)) {
                error(getEmptyParameterMessage(
                        KEY_PASSWORD,
                        "Note: It is only mandatory for SSL Authentication connections to the RSA Access Manager dispatcher (i.e. when " + CONNECTION_TYPE + " is set to 'AUTH'"));
                isError = true;
            }

            if (isError) {
                debug("RSAAccessManagerLoginModule.initialize() failed.");
                return;
            }
        }

        // Get the SSO cookie name if it is set
        cookieName = (String) preservedState.get(COOKIE_NAME);

        // If the cookie name has not been set, use the default one
        if (cookieName == null || cookieName.trim().equals("")) {
            // A blank or missing cookie_name falls back to CTSESSION.
            cookieName = CTSESSION;
        }

        debug("RSAAccessManagerLoginModule.initialize()", "SSO Cookie Name: " + cookieName);

        // Get the timeout
        String newTimeout = (String) preservedState.get(TIMEOUT);
        if (newTimeout != null) {
            debug("RSAAccessManagerLoginModule.initialize()", "Timeout: " + newTimeout);
            // Integer.parseInt throws NumberFormatException for a non-numeric value, which
            // propagates out of initialize. For example, an option of "5000" against the current
            // 10000 sets timeout to 5000 and closes the connection, while "10000" changes nothing.
            int iNewTimeout = Integer.parseInt(newTimeout);
            if (timeout != iNewTimeout) {
                timeout = iNewTimeout;
                disconnect();
            }
        }

        // Get the retryCount
        String newRetryCount = (String) preservedState.get(RETRY_COUNT);
        if (newRetryCount != null) {
            debug("RSAAccessManagerLoginModule.initialize()", "Retry Count: " + newRetryCount);
            // Same rule as timeout: only a value that differs from the current count closes the
            // connection.
            int iNewRetryCount = Integer.parseInt(newRetryCount);
            if (retryCount != iNewRetryCount) {
                retryCount = iNewRetryCount;
                disconnect();
            }
        }

        // Get the userProperty (AXM attribute) for the username
        String newUserProperty = (String) preservedState.get(USER_PROPERTY);
        // userProperty is per instance, so when the option is absent it stays null and getUserId
        // reads the token's SC_USER_ID instead.
        if (newUserProperty != null) {
            debug("RSAAccessManagerLoginModule.initialize()", "User Property: " + newUserProperty);
            userProperty = newUserProperty;
        }

        // Logs the effective settings with passwords masked; right after this the shared
        // connection is created if none exists yet.
        String NEWLINE = System.getProperty("line.separator");
        debug("RSAAccessManagerLoginModule.initialize() set the following parameters:", NEWLINE
                + "                              " + DEBUG + ":" + debug + NEWLINE + "                              "
                + COOKIE_NAME + ":" + cookieName + NEWLINE + "                              " + USER_PROPERTY + ":"
                + userProperty + NEWLINE + "                              " + DISPATCHER_LIST + ":" + dispatcherList + NEWLINE
                + "                              " + CONNECTION_TYPE + ":" + connectionType + NEWLINE
                + "                              " + KEYSTORE + ":" + keystore + NEWLINE + "                              "
                + KEYSTORE_PASSWORD + ":" + mask(keystorePassword) + NEWLINE + "                              " + KEY_ALIAS + ":"
                + keyAlias + NEWLINE + "                              " + KEY_PASSWORD + ":" + mask(keyPassword) + NEWLINE
                + "                              " + TIMEOUT + ":" + timeout + NEWLINE + "                              "
                + RETRY_COUNT + ":" + retryCount);

        // Connect to the dispatchers now
        getRuntimeApi();
    }// initialize

    /**
     * Login method
     */
    public boolean login() throws LoginException {
        // Reports failure by returning false, not by throwing: a missing cookie, an invalid token
        // and any exception from the checks below all end in false.
        debug("RSAAccessManagerLoginModule.login()");

        Callback[] callbacks = new Callback[1];

        // Get the SSO token from the cookie supplied by the login form
        HttpGetterCallback cookieCB = new HttpGetterCallback();
        debug("RSAAccessManagerLoginModule.login()", "Initializing HttpGetterCallback object.");
        // type 2: cookie
        cookieCB.setType((byte) 2);

        // Type 2, set just above, asks the handler for a cookie; the name is the configured cookie
        // name.
        cookieCB.setName(cookieName);
        callbacks[0] = cookieCB;

        String token;

        try {

            // The handler fills the callback's value from the current HTTP request. The value is
            // then URL-decoded as UTF-8, so a cookie of "abc%2Bdef" yields the token "abc+def",
            // while a literal '+' would become a space.
            callbackHandler.handle(callbacks);
            String cookieValue = (String) cookieCB.getValue();

            if (cookieValue == null) {
                debug("login()", "No token - returning false");
                return false;
            }

            // URL-decode the cookie value to get the token
            token = URLDecoder.decode(cookieValue, "UTF-8");

            debug("RSAAccessManagerLoginModule.login()", "Retrieved RSA Access Manager SSO token from the " + cookieName
                    + " cookie.");

            // Validate the token
            long timestamp = System.currentTimeMillis();
            // isTokenValid throws IllegalStateException when the dispatchers cannot be asked; the
            // catch below turns that into false.
            boolean isValidToken = isTokenValid(token);

            if (isValidToken) {
                // Get user ID from the token
                getUserId(token);
                // The measured time covers both the validity check and the user name lookup.
                long elapsed = System.currentTimeMillis() - timestamp;
                info("RSAAccessManagerLoginModule.login()", "Authentication check duration: " + elapsed + " ms");

            } else {
                debug("RSAAccessManagerLoginModule.login()", "Invalid token - returning false.");
                return false;
            }

            // The login name is written only when no earlier module has set one; if one is already
            // there, this module still succeeds but leaves that name in place and does not publish
            // a principal to shared state.
            if (sharedState.get("javax.security.auth.login.name") == null) {
                sharedState.put("javax.security.auth.login.name", userId);
                userIdSet = true;
            }
            succeeded = true;

            debug("RSAAccessManagerLoginModule.login()", "Access Manager Username: " + userId);

            return true;

        } catch (Exception e) {
            // Any exception, including those from getUserId, is logged and ends the login with
            // false.
            debug("RSAAccessManagerLoginModule.login() Exception", e.toString());
            error("Error validating token: " + e.getMessage());
            return false;
        }

    }// login

    /**
     * Commit method
     */
    public boolean commit() throws LoginException {
        // Adds a Principal built from the user id found in login; on failure it clears userId.
        // Exceptions give false instead of a LoginException.
        try {
            if (succeeded) {
                debug("RSAAccessManagerLoginModule.commit()", "Login succeeded. Creating Principal for " + userId + ".");
                Principal user = new Principal(userId);
                subject.getPrincipals().add(user);
                principal = user;
                if (userIdSet) {
                    // Published only when login also stored the login name, keeping name and
                    // principal in shared state from the same module.
                    sharedState.put("javax.security.auth.login.principal", user);
                }
                return true;
            } else {
                debug("RSAAccessManagerLoginModule.commit() failed - returning false.");
                userId = null;
                return false;
            }
        } catch (Exception e) {
            debug("RSAAccessManagerLoginModule.commit() Exception", e.toString());
            return false;
        }
    }

    /**
     * Removes any principal and clears succeeded; when commit never ran, principal is null and
     * only the flag changes.
     */
    public boolean abort() throws LoginException {
        debug("RSAAccessManagerLoginModule.abort() called");
        try {
            // The principal added in commit(), if it ran, is removed from the subject.
            if (principal != null) {
                subject.getPrincipals().remove(principal);
            }
            succeeded = false;
            return true;
        } catch (Exception e) {
            debug("RSAAccessManagerLoginModule.abort() Exception", e.toString());
            return false;
        }
    }

    /**
     * Uses the same steps as abort, taking this module's principal off the Subject.
     */
    public boolean logout() throws LoginException {
        debug("RSAAccessManagerLoginModule.logout() called");
        try {
            if (principal != null) {
                subject.getPrincipals().remove(principal);
            }
            succeeded = false;
            return true;
        } catch (Exception e) {
            debug("RSAAccessManagerLoginModule.logout() Exception", e.toString());
            return false;
        }
    }

    /**
     * The outer check skips locking when there is no connection; the inner one repeats it under
     * the lock so two threads cannot both close it. A failed close is logged, and the reference is
     * still set to null so the next getRuntimeApi builds a new connection.
     */
    private void disconnect() {
        debug("RSAAccessManagerLoginModule.disconnect()");
        if (runtimeApi != null) {
            synchronized (runtimeApiSync) {
                if (runtimeApi != null) {
                    try {
                        runtimeApi.close();
                    } catch (Exception e) {
                        error("RSAAccessManagerLoginModule.disconnect()", "Exception: " + e.toString());
                    }
                    runtimeApi = null;
                }
            }
        }
    }

    /**
     * Called only from getRuntimeApi while holding the lock. dispatcher_list must hold
     * comma-separated host:port entries without spaces; for example "h1:5608,h2:5608" yields two
     * descriptors.
     */
    private void connect() {
        debug("RSAAccessManagerLoginModule.connect()");
        try {
            // connection type: 0 = clear, 1 = anonymous SSL (default), 2 = authenticated SSL
            int type = 1;

            String[] mgrs = dispatcherList.split(",");
            ConnectionDescriptor[] descriptors = new ConnectionDescriptor[mgrs.length];

            // AUTH selects 2 and CLEAR selects 0; any other value keeps the default 1.
            if (connectionType.equalsIgnoreCase(AUTH)) {
                type = 2;
            }
            if (connectionType.equalsIgnoreCase(CLEAR)) {
                type = 0;
            }

            for (int i = 0; i < mgrs.length; i++) {
                // An entry without a port, or with a non-numeric one, throws an exception that the
                // generic catch below logs, leaving no connection.
                String[] hostPort = mgrs[i].split(":");
                if (type == 2) {

                    descriptors[i] = createAuthSSLConnectionDescriptor(hostPort[0], Integer.parseInt(hostPort[1]), timeout);
                } else {
                    descriptors[i] = new ConnectionDescriptor(hostPort[0], Integer.parseInt(hostPort[1]), type, timeout);
                    debug("RSAAccessManagerLoginModule.connect()", "Parsed dispatcher: " + hostPort[0] + " port: " + hostPort[1]);
                }
            }

            // Set up global parameters
            Map globalParams = new HashMap();
            globalParams.put("EMPTY_POOL_OK", "ON");

            long timestamp = System.currentTimeMillis();

            debug("RSAAccessManagerLoginModule.connect() - Connecting to dispatchers...");
            // The volatile field is assigned only after the factory returns, so other threads
            // never see a partly built object.
            runtimeApi = APIFactory.createFromServerDispatchers(globalParams, descriptors, timeout, true, null, retryCount);
            debug("Connection established in " + (System.currentTimeMillis() - timestamp) + " ms.");

        } catch (RuntimeAPIException e) {
            // A RuntimeAPIException is rethrown unchecked, so it leaves getRuntimeApi; initialize
            // lets it propagate, while in login it surfaces through isTokenValid's catch.
            error("Error connecting to dispatchers: " + e.getMessage());
            debug("RSAAccessManagerLoginModule.connect() - RuntimeAPIException: " + e.toString());
            throw new RuntimeException("Could not connect to Access Manager servers. ", e);
        } catch (Exception e) {
            // Other exceptions are only logged, leaving runtimeApi null, so getRuntimeApi returns
            // null to its caller.
            error("Error connecting to dispatchers: " + e.getMessage());
            debug("RSAAccessManagerLoginModule.connect() - Exception: " + e.toString());
        }
    }

    /**
     * The keystore path and its password are passed twice, in two parameter positions, and type 2
     * marks the descriptor as authenticated SSL.
     */
    private ConnectionDescriptor createAuthSSLConnectionDescriptor(String host, int port, int timeout) {
        return new ConnectionDescriptor(host, port, 2, keystore, keystorePassword, keystore,
                keystorePassword, keyAlias, keyPassword, timeout);
    }

    /**
     * Returns null when connect logged an error instead of throwing; callers' method calls on that
     * result then fail inside their own try blocks.
     */
    private RuntimeAPI getRuntimeApi() {
        if (runtimeApi == null) {
            synchronized (runtimeApiSync) {
                if (runtimeApi == null) {
                    connect();
                }// if
            }// synchronized
        }// if
        return runtimeApi;
    }// getRuntimeApi

    /**
     * A null token throws, and so does any failure while asking the dispatchers; otherwise the
     * token counts as valid only when the attribute reads "true" in any letter case, so "TRUE"
     * passes and "yes" does not.
     */
    private boolean isTokenValid(String token) {
        String isValid = "false";

        debug("RSAAccessManagerLoginModule.isTokenValid()", "Validating RSA Access Manager SSO token.");

        if (token == null) {
            error("RSAAccessManagerLoginModule.isTokenValid()", "RSA Access Manager token is corrupt or not present.");
            throw new IllegalStateException("RSA Access Manager token is corrupt or not present");
        }

        try {
            debug("RSAAccessManagerLoginModule.isTokenValid()", "Vaidating token.");
            isValid = getRuntimeApi().getTokenValue(token, IS_VALID);
        } catch (Exception e) {
            error("RSAAccessManagerLoginModule.isTokenValid()", "Could not validate user token. " + e.getMessage());
            debug(e.toString());
            throw new IllegalStateException("The token is invallid.");
        }

        if (isValid.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }

    }// isTokenValid

    /**
     * Returns nothing: the result is left in the instance field userId, which login and commit
     * then read.
     */
    private void getUserId(String token) {
        debug("RSAAccessManagerLoginModule.getUserId()", "Attempting to retrieve the authenticated username from the SSO token.");

        if (token == null) {
            debug("RSAAccessManagerLoginModule.getUserId()", "RSA Access Manager token is corrupt or not present");
            throw new IllegalStateException("RSA Access Manager token is corrupt or not present");
        }

        try {
            userId = null;
            if (userProperty != null) {

                debug("RSAAccessManagerLoginModule.getUserId()", "Getting user property " + userProperty);

                Set attrs = new HashSet();
                attrs.add(userProperty);

                Map creds = new HashMap();
                creds.put("SC_TOKEN", token);

                Map attValues = getRuntimeApi().getUserProperties(creds, attrs);

                // Each value overwrites userId, so with several values the last one the set's
                // iterator yields wins, and the order of a Set is not fixed. With no values,
                // userId stays null and the lookup fails below.
                Set vals = (Set) attValues.get(userProperty);
                if (vals != null) {
                    Iterator itr = vals.iterator();
                    while (itr.hasNext()) {
                        userId = (String) itr.next();
                    }// while
                }

            } else {
                debug("RSAAccessManagerLoginModule.getUserId()", "Getting user ID from token.");
                // Without a configured user property the name is the token's SC_USER_ID attribute.
                userId = getRuntimeApi().getTokenValue(token, "SC_USER_ID");
            }
            // A null name from either path becomes an exception, which the catch below replaces
            // with a general message, so the specific cause appears only in the log.
            if (userId == null) {
                throw new IllegalStateException("No username for the token");
            }

            debug("RSAAccessManagerLoginModule.getUserId()", "Retrieved username: " + userId);

        } catch (Exception e) {
            error("RSAAccessManagerLoginModule.getUserId()", "Could not validate user token. " + e.getMessage());
            debug(e.toString());
            throw new IllegalStateException("Unable to get RSA Access Manager username");
        }
    }// getUserId

    private void info(String id, String message) {
        logLocation.infoT(id, message);
    }

    private void error(String message) {
        logLocation.errorT(message);
    }

    private void error(String id, String message) {
        logLocation.errorT(id, message);
    }

    /**
     * The debug flag is checked on every call, so changing it in initialize takes effect at once;
     * error and info always log.
     */
    private void debug(String message) {
        if (debug) {
            logLocation.debugT(message);
        }
    }

    private void debug(String id, String message) {
        if (debug) {
            logLocation.debugT(id, message);
        }
    }

    // Hides a secret value in log output
    private static String mask(String secret) {
        // Any non-null value, even an empty one, becomes the same fixed string, so its length is
        // not revealed; null stays null and is logged as "null".
        return secret == null ? null : "********";
    }

    /**
     * The note is appended only when it is not blank; initialize passes "" for dispatcher_list, so
     * that message stops after "is empty."
     */
    private String getEmptyParameterMessage(String paramName, String strNote) {
        String msg = "Error: The mandatory parameter - '" + paramName + "' - is empty.";
        if (strNote != null && strNote.trim().length() > 0) {
            msg = msg + "  " + strNote;
        }
        return msg;
    }
}
