// Stand-in for the QQ connect SDK (no registry serves it): an error of a QQ call.
package com.tencent.tauth;

public class UiError {
    public final String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
