// Stand-in for the Telpo device SDK (not served by any registry): the checked exception its calls throw.
package com.telpo.tps550.api;

public class TelpoException extends Exception {

    public TelpoException() {
        super();
    }

    public TelpoException(String message) {
        super(message);
    }
}
