package com.fast.mixsdk.demo;

/**
 * JUnit category of the tests that start the SDK from scratch: each such test class runs in its own
 * JVM (see the pom's fresh-process-tests execution), since the SDK keeps its state in statics.
 */
public interface FreshProcess {
}
