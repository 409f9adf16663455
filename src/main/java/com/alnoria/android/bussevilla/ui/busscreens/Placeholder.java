/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

class Placeholder {}
