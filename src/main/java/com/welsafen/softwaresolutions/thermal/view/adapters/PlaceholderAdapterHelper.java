/*
 * An empty package-private class with no members; nothing in it runs.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

class PlaceholderAdapterHelper {
}
