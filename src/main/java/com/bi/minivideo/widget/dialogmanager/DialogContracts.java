/*
 * Holds two empty nested marker interfaces with no methods.
 */
package com.bi.minivideo.widget.dialogmanager;

public class DialogContracts {
    public interface DialogContractAction {

    }

    public interface DialogContractResult {

    }

}
