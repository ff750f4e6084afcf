/*
 * Declares an empty class with no fields or methods.
 */
package com.velnevik.tourism.module.network;

public class StartPartRequestTool {
}
