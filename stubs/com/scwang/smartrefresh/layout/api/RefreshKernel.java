// Stand-in for SmartRefreshLayout 1.x RefreshKernel: handed to a header when it is set up; the app's headers ask nothing of it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
