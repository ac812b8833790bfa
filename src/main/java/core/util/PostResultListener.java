/*
 * Adapts the callbacks of BaseParserNew to the success and error methods of
 * PostResultListenerInterface; success and error(CoreDomain, String) are left to subclasses.
 */
package core.util;

import core.AppContext;
import core.parser.BaseParserNew;
import core.po.CoreDomain;

public abstract class PostResultListener<T> extends BaseParserNew<T> implements PostResultListenerInterface<T> {
    @Override
    public void pareserAll(CoreDomain coreDomain, T res) {
        this.success(coreDomain, res);
    }

    @Override
    public void pareserNetWorkError(String message) {
        // Network failures and other failures show a toast. They then reach error with a
        // CoreDomain built from false, -2 and the message.
        CommonUtil.showToast(AppContext.getInstance(), message);

        this.error(new CoreDomain(false, -2L, message), message);
    }

    @Override
    public void pareserSystemError(String message) {
        CommonUtil.showToast(AppContext.getInstance(), message);

        this.error(new CoreDomain(false, -2L, message), message);
    }

    @Override
    public void pareserError(CoreDomain coreDomain, String message) {
        // Server and parse errors pass through without a toast; the CoreDomain is null when an
        // exception occurred.
        this.error(coreDomain, message);
    }

    @Override
    public void error(String message) {

    }
}
