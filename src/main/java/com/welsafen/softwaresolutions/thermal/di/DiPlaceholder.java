/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.welsafen.softwaresolutions.thermal.di;

class DiPlaceholder {}
