// Stand-in for the QQ open SDK (not served here): only the members this project calls.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
