/*
 * Base for plug-ins. It keeps the Resources that panel layouts are inflated from, as
 * WebMenuExtension.show does, and leaves the activity lifecycle callbacks to subclasses.
 */
package com.ralrara.browser.toolbar.plugin;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.ralrara.browser.core.Controller;

/** A plug-in: its resources and its lifecycle callbacks. */
public abstract class Plugin {

	private final Resources pluginResources;

	public Plugin(Controller controller, Resources pluginResources, String pluginPackageId) {
		this.pluginResources = pluginResources;
	}

	public Resources getResources() {
		return pluginResources;
	}

	public abstract void onConfigurationChanged(Configuration newConfig);

	public abstract void onActivityResume();

	public abstract void onActivityPause();

	public abstract void onActivityDestroy();
}
