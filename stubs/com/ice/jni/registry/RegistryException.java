/* Stand-in for the ICE JNI registry library: a failed registry access. */
package com.ice.jni.registry;

public class RegistryException extends Exception {
    public RegistryException(String message) {
        super(message);
    }
}
