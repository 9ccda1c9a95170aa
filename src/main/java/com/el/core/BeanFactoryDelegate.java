package com.el.core;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.util.ClassUtils;

/**
 * Creates beans of classes known only by name, with their dependencies injected.
 */
public class BeanFactoryDelegate {

    public Object createBean(String className, AutowireCapableBeanFactory beanFactory) throws ClassNotFoundException {
        return beanFactory.createBean(ClassUtils.forName(className, null));
    }

}
