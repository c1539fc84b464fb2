/*
 * Contract that takes AppInitParams in initialize and returns the app key and version as strings.
 */
package app.stats2;

import config.AppInitParams;

public interface AppInfoProvider {

    void initialize(AppInitParams params);

    String getAppAppkey();

    String getAppVer();

}
