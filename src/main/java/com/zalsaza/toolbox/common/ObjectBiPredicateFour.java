/*
 * Package-private BiPredicate over Object whose body holds only an empty constructor.
 */
package com.zalsaza.toolbox.common;

final class ObjectBiPredicateFour extends EmptyChecks.BiPredicate<Object> {
    public ObjectBiPredicateFour() {
    }
}
