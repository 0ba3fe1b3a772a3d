#!/usr/bin/env python3
"""Makes the game's binary data files in this folder, in their plainest working form.
Run: python3 make_data.py  (layouts: see README.md, "Data files")."""
import os, struct

HERE = os.path.dirname(os.path.abspath(__file__))


def write(name, data):
    with open(os.path.join(HERE, name), 'wb') as f:
        f.write(bytes(data))


def le16(v):
    return list(struct.pack('<h' if v < 0 else '<H', v))


def be16(v):
    return list(struct.pack('>H', v))


def pstr(s):
    return [len(s)] + list(s.encode('ascii'))


# ---- texts: /t_index (header) and /t_<code> (banks 1.., encoding 1: one byte a char) ----
TEXT_COUNT = 560
MENU_TEXT = 510
LANGUAGES = {
    'en': ['FOOTBALL', 'Options', 'About', 'More games', 'Exit', 'Back', 'OPTIONS', 'Sound',
           'Vibration', 'Volume +', 'Volume -', 'Language', 'LANGUAGE', 'English', 'Francais',
           'ABOUT', 'Version', 'MORE GAMES', 'Get more games', 'On', 'Off', 'Off', 'On', 'Play',
           'PAUSED', 'Resume', 'Quit', 'HALF TIME', 'FULL TIME', 'TEAM TALK', 'Continue',
           'Player of the match', 'Keep going, it is not over', 'Keep the lead, play it safe',
           'Pass the ball more', 'Play your own game', 'Win the ball back', 'Stay on your feet',
           'Shoot more often', 'Keep the ball', 'Fewer fouls'],
    'fr': ['FOOTBALL', 'Options', 'A propos', 'Plus de jeux', 'Quitter', 'Retour', 'OPTIONS', 'Son',
           'Vibreur', 'Volume +', 'Volume -', 'Langue', 'LANGUE', 'English', 'Francais',
           'A PROPOS', 'Version', 'PLUS DE JEUX', 'Autres jeux', 'Oui', 'Non', 'Non', 'Oui', 'Jouer',
           'PAUSE', 'Reprendre', 'Quitter', 'MI-TEMPS', 'FIN DU MATCH', 'CAUSERIE', 'Continuer',
           'Joueur du match', 'Continuez, rien n est perdu', 'Gardez l avance',
           'Faites tourner le ballon', 'Jouez votre jeu', 'Reprenez le ballon', 'Restez debout',
           'Tirez plus souvent', 'Gardez le ballon', 'Moins de fautes'],
}
TITLE, OPTIONS_LABEL, ABOUT_LABEL, MORE_LABEL, EXIT_LABEL, BACK, OPTIONS_TITLE, SOUND, VIBRATION, \
    VOLUME_UP, VOLUME_DOWN, LANGUAGE, LANGUAGE_TITLE, ENGLISH, FRENCH, ABOUT_TITLE, VERSION, \
    MORE_TITLE, MORE_ENTRY, ON_OFF, _, OFF_ON, _, PLAY, PAUSED, RESUME, QUIT, HALF_TIME, FULL_TIME, \
    TEAM_TALK, CONTINUE, BEST_PLAYER, ADVICE = range(33)    # ADVICE: 9 texts, chooseAction's 0..8


def bank_bytes(entries):
    offsets, data = [], b''
    for e in entries:
        offsets.append(len(data))
        data += e.encode('ascii')
    offsets.append(len(data))
    return b''.join(struct.pack('>H', o) for o in offsets), data


codes = list(LANGUAGES)
header = [len(codes), 4, 0]
for code in codes:
    header += list(code.encode('ascii')) + [1]
for count in (0, TEXT_COUNT, 0, 0):    # bank 0 unused, all texts in bank 1, banks 2 and 3 empty
    header += [0] + be16(count)
for code in codes:
    texts = [''] * TEXT_COUNT
    texts[MENU_TEXT:MENU_TEXT + len(LANGUAGES[code])] = LANGUAGES[code]
    body = b''
    for k, bank in enumerate([[], texts, [], []]):
        offs, data = bank_bytes(bank)
        header += be16(len(data))
        if k > 0:
            body += offs + data
    write('t_' + code, body)
write('t_index', header)

# ---- sprites (.spr): u8 frame count, then u8 width and u8 height a frame; art is blank ----
write('font.spr', [6] + [8, 12] * 6)
for k in range(1, 7):
    write('mlb%02d.spr' % k, [1, 240, 40])
write('match.spr', [128] + [16, 16] * 128)     # players, ball shadow, icons and HUD pieces in a match

# ---- /menu01.bin (front end) and /menu03.bin (in-game menu) ----
elements, linked = [], []


def element(rec):
    elements.append(rec)
    return len(elements) - 1


def box(fill, border):
    return element([5, 1, 0, 0] + fill + border + [0, 0, 0, 0, 255])


def text(index, base=MENU_TEXT):
    return element([7, 1, 0, 0] + be16(base) + [index, 0, 0])


def number():
    return element([12, 1, 1, 0, 0, 0, 0, 0, 0, 0])


SCREEN_TEXT = 0xFFFF                 # text base of the screen's own texts (textBuffers[0])


def styles():
    """Starts a menu file: no elements or linked trees yet, then the three boxes every menu uses."""
    global BACKGROUND, ITEM, ITEM_SELECTED
    del elements[:], linked[:]
    BACKGROUND = box([0, 68, 0], [255, 255, 255])
    ITEM = box([0, 34, 0], [136, 136, 136])
    ITEM_SELECTED = box([0, 136, 0], [255, 255, 0])


def rect(x, y, w, h):
    return le16(x) + le16(y) + le16(w) + le16(h)


def item(y, label, action, arg, value=None):
    """A selectable link node whose linked tree is a highlighted box with a label and a value."""
    children = [2] + rect(0, 0, 160 if value is None else 100, 24) + [text(label), 2]
    if value is not None:
        children += [2] + rect(100, 0, 60, 24) + [value, 2]
    linked.append([0] + [0xC0] + rect(0, 0, 160, 24) + [1 if value is None else 2, ITEM, ITEM_SELECTED]
                  + children)
    return [0x83] + rect(40, y, 160, 24) + [len(linked) - 1, action, arg, 0, 0, 0]


def label(y, element):
    return [2] + rect(0, y, 240, 20) + [element, 2]


def screen(back, title, items, labels=(), binds=()):
    """A screen record: binds are (element, value index) pairs, kept in its skipped bytes."""
    tree = [0x80] + rect(0, 0, 240, 320) + [1 + len(labels) + len(items), BACKGROUND]
    tree += label(30, text(title))
    for node in list(labels) + items:
        tree += node
    bind_bytes = [b for pair in binds for b in pair]
    return [0, 0, 0, 0, back, 0, len(items), len(bind_bytes)] + bind_bytes + [0, 0, 0, 0] + tree


def write_menu(name, screens, default):
    records = [screens.get(k, screen(default, TITLE, [])) for k in range(max(screens) + 1)]
    out = [0] * 20
    sl = len(out)
    out += [1] + pstr('/font.spr') + pstr('') + pstr('')
    node_table = len(out)
    pos = node_table + 2 * len(linked)
    for tree in linked:
        out += le16(pos)
        pos += len(tree)
    for tree in linked:
        out += tree
    screen_table = len(out)
    out += [len(records)]
    pos = screen_table + 1 + 2 * len(records)
    for r in records:
        out += le16(pos)
        pos += len(r)
    for r in records:
        out += r
    element_start = len(out)
    pos = 2 * len(elements)
    for e in elements:
        out += le16(pos)
        pos += len(e)
    for e in elements:
        out += e
    font_table = len(out)
    out += [0] * 12
    out[2:4] = le16(screen_table)
    out[4:6] = le16(node_table)
    out[6:8] = le16(element_start)
    out[8:10] = le16(font_table)
    out[12:14] = le16(sl)
    out[16] = default
    write(name, out)


MAIN, ABOUT, LANGUAGE_SCREEN, MORE_GAMES, OPTIONS = 4, 7, 10, 11, 25
FRIENDLY = 1                         # game mode of a friendly match
styles()
sound, vibration, volume = text(0, MENU_TEXT + ON_OFF), text(0, MENU_TEXT + OFF_ON), number()
write_menu('menu01.bin', {
    MAIN: screen(255, TITLE, [item(70, PLAY, 8, FRIENDLY), item(100, OPTIONS_LABEL, 1, OPTIONS),
                              item(130, ABOUT_LABEL, 1, ABOUT), item(160, MORE_LABEL, 1, MORE_GAMES),
                              item(190, EXIT_LABEL, 2, 0)]),
    OPTIONS: screen(MAIN, OPTIONS_TITLE, [
        item(70, SOUND, 3, 0, sound), item(100, VIBRATION, 4, 0, vibration),
        item(130, VOLUME_UP, 5, 11, volume), item(160, VOLUME_DOWN, 5, 12, volume),
        item(190, LANGUAGE, 1, LANGUAGE_SCREEN), item(220, BACK, 1, MAIN)],
        binds=[(sound, 0), (vibration, 16), (volume, 255)]),
    LANGUAGE_SCREEN: screen(OPTIONS, LANGUAGE_TITLE, [item(80, ENGLISH, 6, 0), item(110, FRENCH, 6, 1)]),
    ABOUT: screen(MAIN, ABOUT_TITLE, [item(200, BACK, 1, MAIN)],
                  labels=[label(90, text(VERSION)), label(120, text(0, SCREEN_TEXT))]),
    MORE_GAMES: screen(MAIN, MORE_TITLE, [item(80, MORE_ENTRY, 7, 0), item(200, BACK, 1, MAIN)]),
}, MAIN)

PAUSE, BREAK, RESULT, ADVICE_SCREEN = 0, 2, 11, 12
styles()
advice = text(0, MENU_TEXT + ADVICE)
write_menu('menu03.bin', {
    PAUSE: screen(255, PAUSED, [item(100, RESUME, 10, 0), item(130, QUIT, 9, 0)]),
    BREAK: screen(255, HALF_TIME, [item(200, CONTINUE, 1, ADVICE_SCREEN)]),
    RESULT: screen(255, FULL_TIME, [item(200, CONTINUE, 9, 0)],
                   labels=[label(90, text(BEST_PLAYER)), label(120, text(0, SCREEN_TEXT))]),
    ADVICE_SCREEN: screen(255, TEAM_TALK, [item(200, CONTINUE, 10, 0)], labels=[label(100, advice)],
                          binds=[(advice, 254)]),      # 254: uiFlags[0], the advice chooseAction picked
}, 9)

# ---- /tdata.bin: leagues, a palette of 64 colours, teams (league 5 must exist) ----
LEAGUES = 6
palette = []
for c in range(64):
    palette += [(c * 4) & 255, (c * 16) & 255, (c * 64) & 255, c % 10]
teams = []
for league in range(LEAGUES):
    for t in range(2):
        name = ('TEAM %d%c' % (league, 65 + t)).encode('ascii')
        rec = list(name) + [0] * (19 - len(name))
        rec += [1 + t, 2, 3, 4, 5 + t, 6, 7, 8, 0, 0, ord('C')]
        for p in range(18):
            pname = b'P%d' % (p + 1)
            rec += [len(pname)] + list(pname) + list(struct.pack('<I', 0x1f7df7df)) \
                + list(struct.pack('<I', 0x1f7df7df)) + [p + 1, 0]
        teams.append(rec)
out = [LEAGUES] + [0, 0] * LEAGUES + palette
league_pos = []
for league in range(LEAGUES):
    league_pos.append(len(out))
    out += [2, 0, 0, 0, 0]
for league in range(LEAGUES):
    for t in range(2):
        out[league_pos[league] + 1 + 2 * t:league_pos[league] + 3 + 2 * t] = le16(len(out))
        out += teams[league * 2 + t]
    out[1 + 2 * league:3 + 2 * league] = le16(league_pos[league])
write('tdata.bin', out)

# ---- /moregames: one entry ----
name = 'More Games'
out = [0, 1] + pstr(name) + le16(1) + le16(0) + le16(0) + [0] + [1, 1] + le16(1) + le16(0) \
    + pstr('http://localhost/')
write('moregames', out)
