package com.welsafen.productregistrationmodule.di;

/**
 * Empty package-private class with no members, visible only inside the di package.
 */
class PlaceholderMarker {
}
