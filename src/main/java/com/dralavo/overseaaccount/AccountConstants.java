package com.dralavo.overseaaccount;

/**
 * 海外账号相关定义
 */
public final class AccountConstants {

}
