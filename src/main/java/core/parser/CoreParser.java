package core.parser;

import core.po.CoreDomain;

import java.util.List;

/**
 * Hooks driven by BaseParser. pareserError may receive a null CoreDomain.
 */
public interface CoreParser<T> {
    void pareserAll(CoreDomain coreDomain, T res);

    void pareserAll(CoreDomain coreDomain, List<T> res);

    void pareserError(CoreDomain coreDomain, String message);

    void pareserNetWorkError(String message);

    void pareserSystemError(String message);
}
