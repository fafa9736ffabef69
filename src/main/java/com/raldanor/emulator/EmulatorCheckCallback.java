/*
 * Receives the text report that readSysProperty builds on each run.
 */
package com.raldanor.emulator;

/**
 * 模拟器检测回调：每次检测结束时把检测到的特征描述交给调用者
 */
public interface EmulatorCheckCallback {

    void findEmulator(String Message);
}
