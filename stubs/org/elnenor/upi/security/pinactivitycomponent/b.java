// Stand-in for the credential library's error, which is not rebuilt here: it carries an error
// code and the key of its message, both opaque to the fragment that shows them.
package org.elnenor.upi.security.pinactivitycomponent;

public class b extends Exception {

    private final String code;
    private final String messageKey;

    public b(String code, String messageKey) {
        super(code);
        this.code = code;
        this.messageKey = messageKey;
    }

    public String a() {
        return code;
    }

    public String b() {
        return messageKey;
    }
}
