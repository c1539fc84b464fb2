/*
 * Hands the Axis service lookup a MainService: every buildAxisPoint call returns a fresh
 * MainServiceImpl and ignores the class argument.
 */
package com.ai.fly.main;

import com.ai.fly.biz.main.MainServiceImpl;

import tv.athena.core.axis.AxisProvider;

/**
 * Automatic generation for tv.athena.core.axis.AxisProvider
 */

public final class MainService$$AxisBinder implements AxisProvider<MainService> {
  
  @Override
  public MainService buildAxisPoint(Class<MainService> serviceInterface) {
    return new MainServiceImpl();
  }
}
