/*
 * Lists the classes whose @Inject fields the component can fill. A caller passes an object that
 * already exists to the matching inject method, and the component sets that object's fields from
 * the graph instead of constructing it.
 */
package com.welsafen.productregistrationmodule.di;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;

public interface AppGraph {
    void inject(AppLifecycleTracker target);

    void inject(NotificationPublisher target);

    void inject(RegisterProductInvitationFragment target);

    void inject(RelatedAppProductRegistrationFragment target);

    void inject(NotificationsWorker target);
}
