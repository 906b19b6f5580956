// Stand-in for the Umeng push service: nothing is sent, what it is given is logged.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
        Log.i("Umeng", "PushAgent onAppStart " + context.getPackageName());
    }
}
