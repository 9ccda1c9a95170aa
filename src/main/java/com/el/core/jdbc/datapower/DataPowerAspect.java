/*
 * Around each method annotated with DataPower, gets a context for that annotation from the
 * provider, sets it on every argument that implements DataPowerAware, and then runs the method
 * with those same arguments.
 */
package com.el.core.jdbc.datapower;

import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * 数据权限切面
 *
 */
@Slf4j
@Aspect
@AllArgsConstructor
public class DataPowerAspect {

    @NonNull
    private DataPowerContextProvider dataPowerContextProvider;

    @Around(value = "@annotation(dataPower)", argNames = "dataPower")
    public Object injectDataPowerContext(ProceedingJoinPoint joinPoint, DataPower dataPower) throws Throwable {

        log.trace("[CORE-DP] joinPoint: {}", joinPoint);
        log.trace("[CORE-DP] dataPower: {}", dataPower);

        DataPowerContext dpc = dataPowerContextProvider.getDataPowerContext(dataPower);
        Object[] args = joinPoint.getArgs();

        injectDpcIntoArgs(dpc, args);

        return joinPoint.proceed(args);
    }

    private static void injectDpcIntoArgs(DataPowerContext dpc, Object[] args) {
        Stream.of(args).forEach(arg ->
        {
            // Null arguments and arguments of other types fail instanceof and are left unchanged.
            if (arg instanceof DataPowerAware) {
                ((DataPowerAware) arg).setDpc(dpc);
            }
        });
    }

}
