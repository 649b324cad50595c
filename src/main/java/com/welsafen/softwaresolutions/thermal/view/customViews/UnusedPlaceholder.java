/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

class UnusedPlaceholder {

}
