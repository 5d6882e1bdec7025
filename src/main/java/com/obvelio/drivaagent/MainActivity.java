package com.obvelio.drivaagent;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Renaming this requires the same name change where the component is registered in
        // JavaScript.
        return "DrivaAgent";
    }

}
