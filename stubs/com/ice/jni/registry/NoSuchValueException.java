/* Stand-in for the ICE JNI registry library: a value the key does not hold. */
package com.ice.jni.registry;

public class NoSuchValueException extends RegistryException {
    public NoSuchValueException(String message) {
        super(message);
    }
}
