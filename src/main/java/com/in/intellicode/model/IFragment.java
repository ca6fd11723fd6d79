package com.in.intellicode.model;

/**
 * This application is the Base Fragment class interface
 */
public interface IFragment {
    /**
     * Same setup steps as IActivity, plus setupToolbar for the fragment's own toolbar.
     */
    void setupToolbar();
    void setupControlReferences();
    void attachEventListeners();
}
