// Stand-in (stubs/): the result listener of the LDNetDiagnoService network diagnosis library.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);
}
