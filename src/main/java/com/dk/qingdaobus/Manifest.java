/*
 * Holds the push-message permission name as a constant other code can reference.
 */
package com.dk.qingdaobus;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dk.tianchangbus.permission.JPUSH_MESSAGE";
  }
}
