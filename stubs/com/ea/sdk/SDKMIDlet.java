/*
 * Stand-in for the maker's SDK base class of the game's MIDlet, which no registry serves.
 * It adds nothing to MIDlet: the game's MidletInfo extends it and the host (MicroEmulator)
 * drives the MIDlet's life cycle.
 */
package com.ea.sdk;

import javax.microedition.midlet.MIDlet;

public abstract class SDKMIDlet extends MIDlet {
}
