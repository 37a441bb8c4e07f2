package com.ellelix.zcgamesdk.util.emulator;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
