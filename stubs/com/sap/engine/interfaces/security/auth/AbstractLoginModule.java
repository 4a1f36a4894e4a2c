// Stand-in for the SAP J2EE engine's login-module base class (host program, not rebuilt):
// only what RSAAccessManagerLoginModule calls through super.
package com.sap.engine.interfaces.security.auth;

import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.spi.LoginModule;

public abstract class AbstractLoginModule implements LoginModule {

    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
    }
}
