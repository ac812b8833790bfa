/*
 * Handlers for parsed data, server-reported errors, network errors and other failures.
 */
package core.parser;

import core.po.CoreDomain;

public interface CoreParserNew<T> {
    void pareserAll(CoreDomain coreDomain, T res);

    void pareserError(CoreDomain coreDomain, String message);

    void pareserNetWorkError(String message);

    void pareserSystemError(String message);
}
