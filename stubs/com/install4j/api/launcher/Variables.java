/*
 * Stand-in for install4j's launcher API: compiler variables, which install4j bakes into the
 * launcher when it builds the installer. Here they are given to the program as system properties
 * of the same name, e.g. -Dsys.version=1.1.0.
 */
package com.install4j.api.launcher;

import java.io.IOException;

public class Variables {
    public static String getCompilerVariable(String variableName) throws IOException {
        String value = System.getProperty(variableName);
        if (value == null) {
            throw new IOException("Compiler variable " + variableName + " is not set");
        }
        return value;
    }
}
