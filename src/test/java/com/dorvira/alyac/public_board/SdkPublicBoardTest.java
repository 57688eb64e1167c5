/*
 * Tests PublicBoardManager, where each InformationId has at most one write Permit at a time. A
 * holder writes through its permit, and any caller reads with a default for the case where no
 * value is present. Releasing the permit drops the value and frees the id. invalidate resets a
 * value to its invalidator, or clears it only when no permit holds the id. setUp re-initialises
 * the shared INSTANCE with the application before each test.
 */
package com.dorvira.alyac.public_board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPublicBoardTest {
    private final PublicBoardManager board = PublicBoardManager.INSTANCE;

    @Before
    public void setUp() {
        board.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void permitHolderWritesValueOthersRead() {
        Permit permit = board.requestPermit(InformationId.TestInformation);
        assertTrue(board.write(permit, 42));
        // Reading with default 0 returns the written 42, not the default.
        assertEquals(Integer.valueOf(42), board.read(InformationId.TestInformation, 0));

        // a fresh board over the same preferences still reads it
        board.initialize(RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(42), board.read(InformationId.TestInformation, 0));
    }

    @Test
    public void onlyTheSinglePermitMayWriteUntilReleased() {
        Permit permit = board.requestPermit(InformationId.IsActivityOnTop);
        // While the id is held, a second request returns the Invalid permit rather than a new one.
        assertSame(Permit.Invalid, board.requestPermit(InformationId.IsActivityOnTop));
        assertFalse(board.write(Permit.Invalid, true));
        // A plain Object is refused, while the Boolean written next is accepted.
        assertFalse(board.write(permit, new Object()));
        assertTrue(board.write(permit, true));

        // releasing drops the value and frees the id
        assertTrue(board.release(permit));
        // With the value dropped, the read falls back to the default false.
        assertFalse(board.read(InformationId.IsActivityOnTop, false));
        assertTrue(board.requestPermit(InformationId.IsActivityOnTop) != Permit.Invalid);
    }

    @Test
    public void invalidateUsesInvalidatorElseClearsFreeId() {
        Permit permit = board.requestPermit(InformationId.MainTabCoachMarkShown);
        board.write(permit, "shown");
        // "reset" becomes the value that invalidate writes back.
        board.putInvalidator(permit, "reset");
        assertTrue(board.invalidate(InformationId.MainTabCoachMarkShown));
        assertEquals("reset", board.read(InformationId.MainTabCoachMarkShown, ""));

        Permit other = board.requestPermit(InformationId.BatteryModeCoachMarkShown);
        board.write(other, 7L);
        // There is no invalidator and the permit is still held, so invalidate refuses.
        assertFalse(board.invalidate(InformationId.BatteryModeCoachMarkShown));
        board.release(other);
        assertTrue(board.invalidate(InformationId.BatteryModeCoachMarkShown));
        // After the release, invalidate cleared the value and the read returns the default -1.
        assertEquals(Long.valueOf(-1L), board.read(InformationId.BatteryModeCoachMarkShown, -1L));
    }
}
