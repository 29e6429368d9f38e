/*
 * Declares an empty final class with no members.
 */
package com.selvanix.audio;

public final class Manifest {
}
