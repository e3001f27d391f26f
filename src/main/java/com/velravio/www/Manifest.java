package com.velravio.www;

/**
 * The permission name carries the application ID com.velravio.www as prefix.
 */
public final class Manifest {
  public static final class permission {
    /** Permission required to receive messages from Google Cloud Messages */
    public static final String C2D_MESSAGE = "com.velravio.www.permission.C2D_MESSAGE";
  }
}
