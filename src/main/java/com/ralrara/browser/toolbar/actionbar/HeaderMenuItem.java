package com.ralrara.browser.toolbar.actionbar;

/** A menu's header item, from the browser. */
public class HeaderMenuItem {
}
