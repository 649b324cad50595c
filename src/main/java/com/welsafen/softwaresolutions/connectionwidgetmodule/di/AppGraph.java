/*
 * Declares the only injection the component performs: filling a ConnectionStatusWidgetFragment's
 * @Inject fields.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;

public interface AppGraph {
    void inject(ConnectionStatusWidgetFragment target);
}
