/*
 * Error for a circular dependency found while creating a data repository; it keeps that class and
 * names it in the message.
 */
package com.dralavo.arch.exception;

public class CurrentlyInCreationException extends ExceptionInInitializerError {

    public final Class<?> repositoryClass;

    public CurrentlyInCreationException(Class<?> repositoryClass) {
        super("创建数据仓库出现循环依赖 " + repositoryClass.getCanonicalName());
        this.repositoryClass = repositoryClass;
    }
}
