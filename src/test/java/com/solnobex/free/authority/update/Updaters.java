/*
 * Sits in Updater's package and rewrites each of its three URL fields through server.at on the
 * built instance. The caller still has to call create(), so other fields such as CHUNK_SIZE can be
 * changed in between.
 */
package com.solnobex.free.authority.update;

import android.content.Intent;

import com.solnobex.free.authority.server.PublisherServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Builds the Updater from the intent MainActivity started, its three URLs pointed at the stand-in; create() runs it. */
public class Updaters {

    public static ServiceController<Updater> pointedAt(PublisherServer server, Intent started) {
        ServiceController<Updater> service = Robolectric.buildService(Updater.class, started);
        Updater updater = service.get();
        updater.CHECK_UPDATE_URL = server.at(updater.CHECK_UPDATE_URL);
        updater.FETCH_UPDATE_URL = server.at(updater.FETCH_UPDATE_URL);
        updater.NOT_FOUND_URL = server.at(updater.NOT_FOUND_URL);
        return service;
    }
}
