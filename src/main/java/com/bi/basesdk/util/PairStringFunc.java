/*
 * Adapts StringUtils2.pairToString to FP.UnaryFunc, so a Pair of "a" and 1 becomes "a:1".
 */
package com.bi.basesdk.util;

import android.util.Pair;

import com.yy.mobile.util.FP;

class PairStringFunc implements FP.UnaryFunc<String, Pair<Object, Object>> {

    public PairStringFunc() {
    }

    @Override
    public String apply(Pair<Object, Object> objectObjectPair) {
        return StringUtils2.pairToString(objectObjectPair);
    }

}
