/*
 * Final package-private subclass of ResultTypes.ResultBase typed to Object, adding no members.
 */
package com.dralavo.commonutil.util;

final class GenericResultHolder extends ResultTypes.ResultBase<Object> {
}
