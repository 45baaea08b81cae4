// Stand-in for the speech SDK's exception thrown while DDS has not finished its init.
package com.quavador.dui.dds.exceptions;

public class DDSNotInitCompleteException extends Exception {
    public DDSNotInitCompleteException() {
        super("DDS init not complete");
    }
}
