// Stand-in for the FaceUnity effects SDK's AI kit (not served; the real one is native): one
// instance per process. No face tracking runs here; releasing its processors is all it does.
package com.faceunity.core.faceunity;

public class FUAIKit {
    private static FUAIKit instance;

    private int released;

    public static synchronized FUAIKit getInstance() {
        if (instance == null) instance = new FUAIKit();
        return instance;
    }

    public synchronized void releaseAllAIProcessor() {
        released++;
    }
}
