/*
 * Drives the access-manager login module through the JDK's LoginContext, with the sessions it
 * checks held in a properties file that each test writes and names through the sirrus.sessions
 * system property. Logged lines go to standard error, which the tests capture and search. A login
 * either returns the joined principal names or throws a LoginException, whose message tells a
 * failed login from one where the module stayed out. The property and error stream must be set
 * before any login, since the sessions file is read on every lookup.
 */
package com.rsa.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.rsa.login.example.LoginExample;

/**
 * Logs in through the JDK's LoginContext with the module joined as the example joins it. The module
 * keeps its connection and settings in static fields, so every test sets the options it relies on.
 */
class RSAAccessManagerLoginModuleTest {

    @TempDir
    Path dir;

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream stderr;

    @BeforeEach
    void setUp() throws Exception {
        Path sessions = dir.resolve("sessions.properties");
        // Keys are token.name. Token abc+123 is valid with user alice and a mail value; old1
        // exists but is marked invalid.
        Files.writeString(sessions, "abc+123.SC_IS_VALID=true\nabc+123.SC_USER_ID=alice\n"
                + "abc+123.mail=alice@example.com\nold1.SC_IS_VALID=false\nold1.SC_USER_ID=bob\n");
        System.setProperty("sirrus.sessions", sessions.toString());
        stderr = System.err;
        // The stream flushes on each line, so every logged record can be searched as soon as it is
        // written.
        System.setErr(new PrintStream(log, true));
    }

    @AfterEach
    void tearDown() {
        // Restoring both globals keeps one test's file and captured stream out of the next.
        System.setErr(stderr);
        System.clearProperty("sirrus.sessions");
    }

    /**
     * Names and values alternate, and later pairs overwrite the three defaults. An odd count
     * throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> options(String... pairs) {
        Map<String, String> options = new HashMap<>();
        options.put("dispatcher_list", "localhost:5608");
        options.put("connection_type", "ssl_anon");
        options.put("debug", "true");
        for (int i = 0; i < pairs.length; i += 2) {
            options.put(pairs[i], pairs[i + 1]);
        }
        // Passing null as a value removes that option, e.g. options("connection_type", null)
        // leaves only dispatcher_list and debug.
        options.values().remove(null);
        return options;
    }

    private static LoginContext context(Subject subject, Map<String, String> options, String... cookies)
            throws LoginException {
        // The same single REQUIRED entry is returned for any name, so no JAAS configuration file
        // is needed.
        Configuration configuration = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(
                        RSAAccessManagerLoginModule.class.getName(), LoginModuleControlFlag.REQUIRED, options) };
            }
        };
        return new LoginContext("RSAAccessManager", subject, new LoginExample(cookies), configuration);
    }

    private static String login(Map<String, String> options, String... cookies) throws LoginException {
        LoginContext context = context(new Subject(), options, cookies);
        context.login();
        // With one principal this is just its name, e.g. "alice".
        return context.getSubject().getPrincipals().stream().map(Principal::getName).collect(Collectors.joining(","));
    }

    private static void assertIgnored(Map<String, String> options, String... cookies) {
        LoginException e = assertThrows(LoginException.class, () -> login(options, cookies));
        // The JDK throws this message when every module's login returned false, which is how a
        // module stays out of the decision.
        assertEquals("Login Failure: all modules ignored", e.getMessage());
    }

    @Test
    void validTokenInUrlEncodedCookieLogsInItsUser() throws Exception {
        // The handler passes the value still encoded, so the module must decode %2B to '+' to find
        // abc+123.
        assertEquals("alice", login(options(), "CTSESSION=abc%2B123"));
    }

    @Test
    void cookieNameAndUserPropertyChooseCookieAndName() throws Exception {
        // A CTSESSION cookie is still sent, to show that only the configured cookie name is read.
        assertEquals("alice@example.com",
                login(options("cookie_name", "MYSSO", "user_property", "mail"), "CTSESSION=old1", "MYSSO=abc%2B123"));
    }

    @Test
    void missingInvalidOrUnknownTokenKeepsModuleOut() {
        assertIgnored(options());
        assertIgnored(options(), "CTSESSION=old1");
        assertIgnored(options(), "CTSESSION=nosuch");
    }

    @Test
    void missingMandatoryParametersAreAllReported() {
        assertIgnored(options("dispatcher_list", ""), "CTSESSION=abc%2B123");
        // The empty dispatcher_list is passed along with a valid cookie, so the module stays out
        // even though the token would log alice in.
        assertTrue(log.toString().contains("Error: The mandatory parameter - 'dispatcher_list' - is empty."));

        // ssl_auth with none of its four key options must report every missing one, not stop at
        // the first.
        assertIgnored(options("dispatcher_list", "localhost:5610", "connection_type", "ssl_auth"));
        for (String name : new String[] { "keystore", "keystore_password", "key_alias", "key_password" }) {
            assertTrue(log.toString().contains("Error: The mandatory parameter - '" + name + "' - is empty."), name);
        }
    }

    @Test
    void debugLogMasksPasswords() {
        assertIgnored(options("connection_type", "ssl_auth", "keystore", "ks.p12", "keystore_password", "secret1",
                "key_alias", "me", "key_password", "secret2"));
        assertTrue(log.toString().contains("Keystore Password: ********"));
        assertTrue(log.toString().contains("Key Password: ********"));
        assertFalse(log.toString().contains("secret"));
    }

    @Test
    void unreachableOrMalformedDispatchersFailTheLogin() {
        // An unreadable sessions file makes the dispatchers unreachable, which fails the login
        // rather than ignoring it.
        System.setProperty("sirrus.sessions", dir.resolve("missing.properties").toString());
        LoginException e = assertThrows(LoginException.class,
                () -> login(options("dispatcher_list", "localhost:5611"), "CTSESSION=abc%2B123"));
        assertTrue(e.getMessage().contains("Could not connect to Access Manager servers."));

        System.setProperty("sirrus.sessions", dir.resolve("sessions.properties").toString());
        // A dispatcher without a port is logged and ignored rather than failing the login.
        assertIgnored(options("dispatcher_list", "localhost"), "CTSESSION=abc%2B123");
        assertTrue(log.toString().contains("Error connecting to dispatchers"));
    }

    @Test
    void absentConnectionTypeTakesDefaultAndKeepsConnection() throws Exception {
        assertEquals("alice", login(options("connection_type", null), "CTSESSION=abc%2B123"));
        // Clearing the log means the next check sees only the second login, which must reuse the
        // kept connection.
        log.reset();
        assertEquals("alice", login(options("connection_type", null), "CTSESSION=abc%2B123"));
        assertFalse(log.toString().contains("Connecting to dispatchers"));
    }

    @Test
    void earlierModulesLoginNameKeepsPrincipalOutOfSharedState() throws Exception {
        // An earlier module has already set the login name, and the module must leave it as it is.
        Map<String, Object> sharedState = new HashMap<>();
        sharedState.put("javax.security.auth.login.name", "bob");
        RSAAccessManagerLoginModule module = new RSAAccessManagerLoginModule();
        module.initialize(new Subject(), new LoginExample("CTSESSION=abc%2B123"), sharedState, options());
        assertTrue(module.login());
        assertTrue(module.commit());
        assertEquals("bob", sharedState.get("javax.security.auth.login.name"));
        assertFalse(sharedState.containsKey("javax.security.auth.login.principal"));
    }

    @Test
    void commitFailsWhenPrincipalCannotBeAdded() throws Exception {
        Subject subject = new Subject();
        // Adding to a read-only subject's principals throws IllegalStateException, which commit
        // must turn into a LoginException.
        subject.setReadOnly();
        assertThrows(LoginException.class, context(subject, options(), "CTSESSION=abc%2B123")::login);
    }
}
