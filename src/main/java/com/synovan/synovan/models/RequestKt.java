/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.synovan.synovan.models;

public final class RequestKt {}
