/*
 * Per-call data-permission context that holds the DataPower definition, the principal and a filter
 * that subclasses parse from the definition's expression. conditionsOf asks that filter for SQL
 * conditions, and defaultFilterCondition supplies a fallback.
 */
package com.el.core.jdbc.datapower;

import com.el.core.auth.AuthPrincipal;

import java.util.Map;
import java.util.Optional;

import org.springframework.util.StringUtils;

/**
 * 缺省数据权限参数上下文
 *
 */
public abstract class AbstractDpContext<P extends AuthPrincipal> implements DataPowerContext {

    public interface Indicator {
    }

    protected interface Filter<P extends AuthPrincipal> {

        Optional<String> conditionsOf(AbstractDpContext<P> context, Map<Indicator, String> indicators);

    }

    private DataPower definition;
    private Filter<P> filter;
    private P principal;

    protected AbstractDpContext(DataPower definition, P principal) {

        this.definition = definition;
        // filterOf runs inside the constructor, before principal is assigned and before subclass
        // fields are initialized. An empty expression leaves the filter null, so conditionsOf
        // returns empty.
        this.filter = StringUtils.isEmpty(definition.filter()) ? null : filterOf(definition.filter());
        this.principal = principal;
    }

    protected abstract Filter<P> filterOf(String expression);

    public Optional<String> conditionsOf(Map<Indicator, String> inds) {
        return Optional.ofNullable(filter).flatMap(f -> f.conditionsOf(this, inds));
    }

    public String defaultFilterCondition() {
        // strict yields 1=0, which matches no rows; otherwise 1=1 matches every row.
        return definition.strict() ? "1=0" : "1=1";
    }

    @Override
    public DataPower getDefinition() {
        return definition;
    }

    public Filter<P> getFilter() {
        return filter;
    }

    public P getPrincipal() {
        return principal;
    }

}
