package com.el.example;

import com.el.core.auth.AuthPrincipalService;
import com.el.core.jdbc.datapower.AbstractDpContext;
import com.el.core.jdbc.datapower.DataPower;
import com.el.core.jdbc.datapower.DataPowerContext;
import com.el.core.jdbc.datapower.DataPowerContextProvider;

import java.util.Optional;

import org.springframework.stereotype.Component;

/**
 * Data power of the example: a filter expression names the column that holds the owner's id, and
 * the condition binds it to the current principal by the parameter :principalId.
 */
@Component
public class ExampleDataPower implements DataPowerContextProvider {

    private final AuthPrincipalService principalService;

    public ExampleDataPower(AuthPrincipalService principalService) {
        this.principalService = principalService;
    }

    @Override
    public DataPowerContext getDataPowerContext(DataPower definition) {
        return new Context(definition, (ExamplePrincipal) principalService.getPrincipal());
    }

    public static class Context extends AbstractDpContext<ExamplePrincipal> {

        Context(DataPower definition, ExamplePrincipal principal) {
            super(definition, principal);
        }

        @Override
        protected Filter<ExamplePrincipal> filterOf(String column) {
            return (context, indicators) -> Optional.of(column + " = :principalId");
        }

    }

}
