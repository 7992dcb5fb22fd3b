/*
 * Contract for a bindable IPC channel that carries Bundle requests with an IPCCallback, plus
 * liveness checks and release.
 */
package authcommon;

import android.content.Context;
import android.os.Bundle;

import com.cmcc.migusso.service.IPCCallback;

public interface IpcService {
    public abstract void release();

    public abstract void bind(Context pContext);

    public abstract void sendRequest(Bundle pBundle, IPCCallback pCallback);

    public abstract boolean isAlive();
}
