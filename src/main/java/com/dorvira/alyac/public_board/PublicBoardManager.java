/*
 * Process-wide singleton that forwards board calls to a SharedPreferences-backed implementation.
 * initialize must run before any other method, because until then mPublicBoard is null and each
 * delegate call throws. It adds a value-based putInvalidator overload. Its invalidate falls back
 * to clearing a value when no invalidator is registered.
 */
package com.dorvira.alyac.public_board;

import android.content.Context;

public enum PublicBoardManager implements PublicBoard {
    INSTANCE;

    private PublicBoard mPublicBoard;

    public void initialize(final Context context) {
        mPublicBoard = new SharePreferencePublicBoard(context);
    }

    @Override
    public Permit requestPermit(InformationId id) {
        return mPublicBoard.requestPermit(id);
    }

    @Override
    public <T> boolean write(Permit permit, T value) {
        return mPublicBoard.write(permit, value);
    }

    @Override
    public <T> T read(InformationId id, T defaultValue) {
        return mPublicBoard.read(id, defaultValue);
    }

    @Override
    public boolean release(Permit permit) {
        return mPublicBoard.release(permit);
    }

    @Override
    public boolean putInvalidator(Permit permit, PublicBoard.Invalidator invalidator) {
        return mPublicBoard.putInvalidator(permit, invalidator);
    }

    /**
     * Wraps a fixed value in an Invalidator that writes it back when invalidate runs for that id.
     */
    public <T> boolean putInvalidator(Permit permit, final T invalidValue) {
        return putInvalidator(permit, new PublicBoard.Invalidator() {
            @Override
            public void onInvalidate(final PublicBoard publicBoard, final Permit permit) {
                publicBoard.write(permit, invalidValue);
            }
        });
    }

    /**
     * Uses the registered invalidator if one exists. Otherwise it takes the permit itself and
     * releases it, which removes the stored value. It returns false when another holder already
     * has the permit.
     */
    @Override
    public boolean invalidate(InformationId id) {
        boolean result = true;
        if (!mPublicBoard.invalidate(id)) {
            Permit permit = mPublicBoard.requestPermit(id);
            if (permit != Permit.Invalid) {
                result &= mPublicBoard.release(permit);
            } else {
                result = false;
            }
        }
        return result;
    }
}
