// Stand-in for the Telpo device SDK: thrown when the print head is too hot. It carries no message,
// so its toString() is its class name, which is what the app compares.
package com.telpo.tps550.api.printer;

import com.telpo.tps550.api.TelpoException;

public class OverHeatException extends TelpoException {
}
