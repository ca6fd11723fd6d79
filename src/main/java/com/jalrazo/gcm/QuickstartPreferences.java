/*
 * Two public string constants, named for token sending and registration completion.
 */
package com.jalrazo.gcm;

public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

}
