package com.in.intellicode.model;

/**
 * This application is the Base Activity class interface
 */
public interface IActivity {
    /**
     * Two setup steps an activity implements; the interface itself fixes no call order.
     */
    void setupControlReferences();
    void attachEventListeners();
}
