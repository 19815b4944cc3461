// Stand-in for the QQ sign-in SDK (a sign-in service, not served by any registry): how a QQ
// request ends.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
