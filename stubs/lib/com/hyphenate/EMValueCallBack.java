// Stand-in for the Hyphenate chat SDK's com.hyphenate.EMValueCallBack: an operation's result
// value, or an error code and text.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
