/*
 * Plugin subclass that passes the controller, plugin resources and package id to Plugin, and takes
 * no action on configuration changes or on activity resume, pause and destroy.
 */
package com.ralrara.browser.toolbar.plugin;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralrara.browser.core.Controller;

public class PluginHandle extends Plugin {
    public PluginHandle(Controller controller,
                        Resources pluginResources, String pluginPackageId) {
        super(controller, pluginResources, pluginPackageId);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause(){
    }

    public void onActivityDestroy(){
    }
}
