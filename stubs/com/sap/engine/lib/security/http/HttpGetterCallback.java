// Stand-in for the SAP J2EE engine's HTTP getter callback (host program, not rebuilt): the login
// module sets the type (2 = cookie) and name, the host's callback handler reads them and sets the
// value from the request.
package com.sap.engine.lib.security.http;

import javax.security.auth.callback.Callback;

public class HttpGetterCallback implements Callback {

    private byte type;
    private String name;
    private Object value;

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
