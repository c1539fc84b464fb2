/*
 * Package-private Predicate over Object with an empty body, adding no behavior.
 */
package com.zalsaza.toolbox.common;

final class ObjectPredicateThree extends EmptyChecks.Predicate<Object> {
}
