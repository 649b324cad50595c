/*
 * Package-private class with no members or behavior.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

class DiPlaceholder {

}
