/*
 * Creates CFNetworkClient objects bound to a caller's context. getInstance_ returns a new object
 * on each call and keeps the context exactly as given. rebind swaps in a new context and reruns
 * init_.
 */
package at.dalmetix.runtime.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class CFNetworkClient_
    extends CFNetworkClient
{


    private Context context_;

    private CFNetworkClient_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof android.app.Activity)) {
            return ;
        }
    }

    /**
     * This casts the stored context to Activity, so it only works when the client was created or
     * rebound with an Activity.
     */
    public View findViewById(int id) {
        android.app.Activity activity_ = ((android.app.Activity) context_);
        return activity_.findViewById(id);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public static CFNetworkClient_ getInstance_(Context context) {
        return new CFNetworkClient_(context);
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
