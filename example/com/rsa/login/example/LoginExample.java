package com.rsa.login.example;

import java.security.Principal;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import com.sap.engine.lib.security.http.HttpGetterCallback;

/**
 * Plays the engine's part around the JDK's JAAS host: logs in through the RSAAccessManager entry of
 * the JAAS configuration, answering the module's cookie callbacks from the request's cookies, given
 * as NAME=VALUE arguments, URL-encoded as a browser sends them.
 */
public class LoginExample implements CallbackHandler {

    private final String[] cookies;

    public LoginExample(String... cookies) {
        this.cookies = cookies;
    }

    /**
     * Every callback must be a cookie HttpGetterCallback (type 2); any other callback fails the
     * whole call. The value is the argument's text as given, still URL-encoded, so
     * "CTSESSION=abc%2B123" gives "abc%2B123". A later matching argument overwrites an earlier
     * one, and a cookie not given leaves the value unset.
     */
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (int i = 0; i < callbacks.length; i++) {
            if (!(callbacks[i] instanceof HttpGetterCallback) || ((HttpGetterCallback) callbacks[i]).getType() != 2) {
                throw new UnsupportedCallbackException(callbacks[i]);
            }
            HttpGetterCallback cookieCB = (HttpGetterCallback) callbacks[i];
            for (int j = 0; j < cookies.length; j++) {
                // The "=" in the prefix keeps CTSESSION from matching an argument such as
                // CTSESSION2=x.
                if (cookies[j].startsWith(cookieCB.getName() + "=")) {
                    cookieCB.setValue(cookies[j].substring(cookieCB.getName().length() + 1));
                }
            }
        }
    }

    public static void main(String[] args) throws LoginException {
        // Without an explicit Configuration, the JDK reads the default JAAS configuration for this
        // entry name.
        LoginContext context = new LoginContext("RSAAccessManager", new LoginExample(args));
        try {
            context.login();
        } catch (LoginException e) {
            System.out.println("Login failed: " + e.getMessage());
            return;
        }
        for (Principal principal : context.getSubject().getPrincipals()) {
            System.out.println("Logged in: " + principal.getName());
        }
        context.logout();
    }
}
