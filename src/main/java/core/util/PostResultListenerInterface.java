/*
 * Success and error callbacks a listener implements for one request's outcome.
 */
package core.util;

import core.po.CoreDomain;

public interface PostResultListenerInterface<T> {
    void success(CoreDomain coreDomain, T responseInfo);
    void error(String message);
    void error(CoreDomain coreDomain, String message);
}
