/*
 * Checks game music against MicroEmulator's media Players: it starts the game, drives Renderer's
 * sound and music options and GameCore's stop, start and node-update calls, and asserts the
 * track's player state, whether it sits in the playback mixer's slots, and the playback volume.
 * Each step builds on the game state left by the steps before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** Music through the game's sound ballSprite, with MicroEmulator's Players, in the started MIDlet. */
public class SoundTest {
    /**
     * True when the holder is one of the playback mixer's slot entries, compared by equals through
     * the list view.
     */
    static boolean inSlot(TrackHolder track) {
        return Arrays.asList(GameCore.getPlayback().mixer.slots).contains(track);
    }

    @Test
    public void musicPlaysFromAMixerSlotStopsAndFollowsTheOptions() throws Exception {
        FrontEndTest.startGame();
        Channel playback = GameCore.getPlayback();
        TrackPlayer music = playback.tracks[0];
        Renderer.setSoundOn(true);
        Renderer.setMusic(true, 8);
        TrackHolder track = music.channel.holder;
        assertEquals(18, music.currentId);
        assertEquals("audio/midi", track.mediaType);
        // 400 and 200 match JSR 135's Player.STARTED and REALIZED constants.
        assertEquals(400, GameCore.getPlayerState(track));
        assertTrue(inSlot(track));
        assertTrue(track.player.getControl("VolumeControl") instanceof VolumeControl);

        GameCore.stopPlayer(music.channel);
        assertEquals(200, GameCore.getPlayerState(track));
        assertFalse(inSlot(track));
        GameCore.startTrack(music.channel);
        assertEquals(400, GameCore.getPlayerState(track));
        assertTrue(inSlot(track));

        GameCore.updateNode(12, false, GameCore.keyTree);
        assertEquals(204, playback.volume);
        assertEquals(204, playback.parentVolume);
        GameCore.updateNode(11, false, GameCore.keyTree);
        assertEquals(255, playback.volume);

        // Turning sound off leaves the old holder's player null, so later state checks read the
        // channel's current holder instead.
        Renderer.setSoundOn(false);
        assertFalse(GameState.sound.active);
        assertFalse(GameState.animator.enabled);
        assertNull(track.player);
        assertFalse(inSlot(track));
        Renderer.setSoundOn(true);
        assertEquals(400, GameCore.getPlayerState(music.channel.holder));

        Renderer.setMusic(true, 0);
        assertEquals(10, music.currentId);
        assertEquals(400, GameCore.getPlayerState(music.channel.holder));
        assertNull(track.player);
        // Restores the music setting the test began with.
        Renderer.setMusic(true, 8);
    }
}
