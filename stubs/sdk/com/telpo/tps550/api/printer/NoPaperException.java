// Stand-in for the Telpo device SDK: thrown when the printer has no paper. It carries no message,
// so its toString() is its class name, which is what the app compares.
package com.telpo.tps550.api.printer;

import com.telpo.tps550.api.TelpoException;

public class NoPaperException extends TelpoException {
}
