/*
 * Token that grants write access to one InformationId. Boards compare permits by identity, because
 * no equals override is defined.
 */
package com.dorvira.alyac.public_board;

import java.util.UUID;

public class Permit {
    /**
     * Sentinel returned when a permit cannot be granted; it carries a null UUID.
     */
    public static final Permit Invalid = new Permit(InformationId.Invalid, null);

    private final InformationId mID;
    private final UUID mValue;

    Permit(InformationId id, UUID value) {
        mID = id;
        mValue = value;
    }

    UUID getValue() {
        return mValue;
    }

    InformationId getID() {
        return mID;
    }
}
