#!/usr/bin/env python3
"""Makes the game's sound files in this folder: /s<id>.mid, each a standard MIDI file (type 0,
one track, 96 ticks a quarter note at the default 120 bpm) of a few notes.
Track ids are those of TrackPlayer.addTrack: 0..3 the effects of Canvas2.playChannel (a whistle
program; 0 is the one that loops), 10 + n the music n of Renderer.setMusic (piano; n 0..7 the
periods of a match, 8 the front end). Run: python3 make_sounds.py"""
import os

HERE = os.path.dirname(os.path.abspath(__file__))


def delta(ticks):
    """A MIDI variable-length number: 7 bits a byte, the high bit set on all but the last."""
    out = [ticks & 0x7F]
    while ticks > 0x7F:
        ticks >>= 7
        out.insert(0, ticks & 0x7F | 0x80)
    return out


def midi(program, notes):
    """notes: (key, ticks) pairs played one after another at velocity 100."""
    events = [0, 0xC0, program]
    for key, ticks in notes:
        events += [0, 0x90, key, 100] + delta(ticks) + [0x80, key, 0]
    events += [0, 0xFF, 0x2F, 0]
    return (b'MThd' + bytes([0, 0, 0, 6, 0, 0, 0, 1, 0, 96])
            + b'MTrk' + len(events).to_bytes(4, 'big') + bytes(events))


def write(track, data):
    with open(os.path.join(HERE, 's%d.mid' % track), 'wb') as f:
        f.write(data)


WHISTLE, PIANO = 78, 0
write(0, midi(WHISTLE, [(84, 96), (86, 96)]))
write(1, midi(WHISTLE, [(96, 48)]))
write(2, midi(WHISTLE, [(96, 48), (96, 48), (96, 144)]))
write(3, midi(WHISTLE, [(91, 24), (96, 24)]))
for n in range(9):
    write(10 + n, midi(PIANO, [(60 + n, 48), (64 + n, 48), (67 + n, 48), (72 + n, 96)]))
