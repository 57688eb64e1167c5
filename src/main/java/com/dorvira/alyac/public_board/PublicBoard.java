/*
 * Board contract: request a permit for an id, then write or release with it. Anyone may read with
 * a default; invalidators reset a value.
 */
package com.dorvira.alyac.public_board;

public interface PublicBoard {
    Permit requestPermit(InformationId id);
    <T> boolean write(Permit permit, T value);
    <T> T read(InformationId id, T defaultValue);
    boolean release(Permit permit);

    boolean putInvalidator(Permit permit, Invalidator invalidator);
    boolean invalidate(InformationId id);

    interface Invalidator {
        void onInvalidate(PublicBoard publicBoard, Permit permit);
    }
}
