/*
 * Base URLs for the product, pre-release and test environments, plus the one chosen for the
 * current build.
 */
package com.bi.basesdk.http;

public interface EnvHost {

    String getResolvedHost();

    String getProductHost();

    String getPreHost();

    String getTestHost();

}
