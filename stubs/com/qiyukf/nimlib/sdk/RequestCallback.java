/*
 * Stand-in for the Qiyu customer-service SDK (an outside service, not served here): only the
 * members this project calls. See Unicorn for what it does.
 */
package com.qiyukf.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
