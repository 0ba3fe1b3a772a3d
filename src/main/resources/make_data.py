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
TEXT_COUNT = 620
MENU_TEXT = 510
LANGUAGES = {
    'en': ['FOOTBALL', 'Options', 'About', 'More games', 'Exit', 'Back', 'OPTIONS', 'Sound',
           'Vibration', 'Volume +', 'Volume -', 'Language', 'LANGUAGE', 'English', 'Francais',
           'ABOUT', 'Version', 'MORE GAMES', 'Get more games', 'On', 'Off', 'Off', 'On', 'Play',
           'PAUSED', 'Resume', 'Quit', 'HALF TIME', 'FULL TIME', 'TEAM TALK', 'Continue',
           'Player of the match', 'Keep going, it is not over', 'Keep the lead, play it safe',
           'Pass the ball more', 'Play your own game', 'Win the ball back', 'Stay on your feet',
           'Shoot more often', 'Keep the ball', 'Fewer fouls', 'Penalties', 'Training', 'FRIENDLY', 'Choose teams',
           'Home league', 'Home team', 'Away league', 'Away team', 'WELCOME'],
    'fr': ['FOOTBALL', 'Options', 'A propos', 'Plus de jeux', 'Quitter', 'Retour', 'OPTIONS', 'Son',
           'Vibreur', 'Volume +', 'Volume -', 'Langue', 'LANGUE', 'English', 'Francais',
           'A PROPOS', 'Version', 'PLUS DE JEUX', 'Autres jeux', 'Oui', 'Non', 'Non', 'Oui', 'Jouer',
           'PAUSE', 'Reprendre', 'Quitter', 'MI-TEMPS', 'FIN DU MATCH', 'CAUSERIE', 'Continuer',
           'Joueur du match', 'Continuez, rien n est perdu', 'Gardez l avance',
           'Faites tourner le ballon', 'Jouez votre jeu', 'Reprenez le ballon', 'Restez debout',
           'Tirez plus souvent', 'Gardez le ballon', 'Moins de fautes', 'Tirs au but', 'Entrainement', 'AMICAL',
           'Choisir les equipes', 'Ligue domicile', 'Equipe domicile', 'Ligue exterieur', 'Equipe exterieur',
           'BIENVENUE'],
}
TITLE, OPTIONS_LABEL, ABOUT_LABEL, MORE_LABEL, EXIT_LABEL, BACK, OPTIONS_TITLE, SOUND, VIBRATION, \
    VOLUME_UP, VOLUME_DOWN, LANGUAGE, LANGUAGE_TITLE, ENGLISH, FRENCH, ABOUT_TITLE, VERSION, \
    MORE_TITLE, MORE_ENTRY, ON_OFF, _, OFF_ON, _, PLAY, PAUSED, RESUME, QUIT, HALF_TIME, FULL_TIME, \
    TEAM_TALK, CONTINUE, BEST_PLAYER, ADVICE = range(33)    # ADVICE: 9 texts, chooseAction's 0..8
PENALTIES, TRAINING, FRIENDLY_TITLE, CHOOSE_TEAMS, HOME_LEAGUE, HOME_TEAM, AWAY_LEAGUE, AWAY_TEAM, WELCOME = \
    range(ADVICE + 9, ADVICE + 18)
SEASON_TEXT = 50                     # the season's texts from MENU_TEXT + 50; ids 175.. (champions of league k) and 194..
                                     # (1st..4th) are the code's own
SEASON_TEXTS = {
    'en': ['Season', 'SEASON', 'New season', 'Next match', 'Table', 'Records', 'Cup match', 'LEAGUE', 'TEAM',
           'League 1', 'League 2', 'League 3', 'League 4', 'Team', 'NEW SEASON', 'The season starts', 'NEXT MATCH',
           'Round', 'v', 'RESULTS', 'TABLE', 'SEASON OVER', 'RECORDS', 'Most scored', 'Most conceded', 'Biggest win',
           'Biggest defeat', 'Pts', 'Diff', 'Pld', 'Place', 'Choose your favourite team:', 'your home side',
           'Squad', 'SQUAD', 'Swap', 'Set pieces', 'SET PIECES', 'Corners', 'Free kicks', 'Substitution',
           'SUBSTITUTION'],
    'fr': ['Saison', 'SAISON', 'Nouvelle saison', 'Match suivant', 'Classement', 'Records', 'Match de coupe',
           'CHAMPIONNAT', 'EQUIPE', 'Division 1', 'Division 2', 'Division 3', 'Division 4', 'Equipe',
           'NOUVELLE SAISON', 'La saison commence', 'MATCH SUIVANT', 'Journee', 'v', 'RESULTATS', 'CLASSEMENT',
           'FIN DE SAISON', 'RECORDS', 'Buts marques', 'Buts encaisses', 'Plus large victoire', 'Plus lourde defaite',
           'Pts', 'Diff', 'J', 'Place', 'Choisissez votre equipe:', 'celle qui joue a domicile',
           'Effectif', 'EFFECTIF', 'Echange', 'Coups de pied arretes', 'COUPS ARRETES', 'Corners', 'Coups francs',
           'Remplacement', 'REMPLACEMENT'],
}
SEASON_LABEL, SEASON_TITLE, NEW_SEASON, NEXT_MATCH, TABLE, RECORDS, CUP_MATCH, LEAGUE_TITLE, TEAM_TITLE, \
    LEAGUE_1, _, _, _, TEAM, NEW_SEASON_TITLE, SEASON_STARTS, NEXT_TITLE, ROUND, VERSUS, RESULTS_TITLE, \
    TABLE_TITLE, SEASON_OVER, RECORDS_TITLE, MOST_SCORED, MOST_CONCEDED, BIGGEST_WIN, BIGGEST_DEFEAT, POINTS, \
    DIFFERENCE, PLAYED, PLACE, FAVOURITE, FAVOURITE_HOME, SQUAD, SQUAD_TITLE, SWAP, SET_PIECES, SET_PIECES_TITLE, \
    CORNERS, FREE_KICKS, SUBSTITUTION, SUBSTITUTION_TITLE = range(SEASON_TEXT, SEASON_TEXT + 42)
# the code's own text ids: 175.. the champions of league k, 194.. 1st..4th, 290..292 render's centred messages
# 281 + n at the end of a match or shoot-out (event 1073741824: the phone's side ahead, level, behind on goals, or on
# penalties in period 4), 496..499 the match tips of screen 5 (showHint's pair: 496 + 0 the aim, 496 + 1 the kick,
# 498 the goal kick, 499 the free kick)
CODE_TEXTS = {'en': {175: 'Champions!', 176: 'Champions!', 177: 'Champions!', 178: 'Champions!', 194: 'st',
                     195: 'nd', 196: 'rd', 197: 'th', 290: 'You win', 291: 'Draw', 292: 'You lose',
                     496: 'Aim with the arrows, then fire',
                     497: 'Hold 0, let go to kick', 498: 'Goal kick: pick a team-mate, fire',
                     499: 'Free kick: pick a team-mate, fire'},
              'fr': {175: 'Champions !', 176: 'Champions !', 177: 'Champions !', 178: 'Champions !', 194: 'er',
                     195: 'e', 196: 'e', 197: 'e', 290: 'Victoire', 291: 'Match nul', 292: 'Defaite',
                     496: 'Visez avec les fleches, puis feu',
                     497: 'Maintenez 0, lachez: tir', 498: 'Six metres: choisir, feu',
                     499: 'Coup franc: choisir, feu'}}

# the training's texts at the ids runScript and render use, plus the stage (0, the only lesson): 470 the intro,
# 408 the prompt of a wait, 457 its reminder, 444 the end; the lesson's waits ask for a move, a pass and a shot
TRAINING_TEXTS = {'en': {470: 'Training: move, pass and shoot', 408: 'Arrows: move. Fire: pass, then shoot',
                         457: 'Move, then fire twice: pass, shoot', 444: 'Training complete'},
                  'fr': {470: 'Entrainement: courir, passe, tir', 408: 'Fleches: courir. Feu: passe, puis tir',
                         457: 'Courez, puis feu: passe, feu: tir', 444: 'Entrainement fini'}}
PROMPT_BASE = 256                    # a bound text index is one byte: base 256 + (id & 255) gives ids 256..511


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
    texts[MENU_TEXT + SEASON_TEXT:MENU_TEXT + SEASON_TEXT + len(SEASON_TEXTS[code])] = SEASON_TEXTS[code]
    for k in CODE_TEXTS[code]:
        texts[k] = CODE_TEXTS[code][k]
    for k in TRAINING_TEXTS[code]:
        texts[k] = TRAINING_TEXTS[code][k]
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


def item(y, label, action, arg, value=None, more=(0, 0)):
    """A selectable link node whose linked tree is a highlighted box with a label and a value; more: action bytes 3, 4."""
    children = [2] + rect(0, 0, 160 if value is None else 100, 24) + [text(label), 2]
    if value is not None:
        children += [2] + rect(100, 0, 60, 24) + [value, 2]
    linked.append([0] + [0xC0] + rect(0, 0, 160, 24) + [1 if value is None else 2, ITEM, ITEM_SELECTED]
                  + children)
    return [0x83] + rect(40, y, 160, 24) + [len(linked) - 1, action, arg] + list(more) + [0]


def label(y, element, x=0, w=240):
    return [2] + rect(x, y, w, 20) + [element, 2]


def screen(back, title, items, labels=(), binds=()):
    """A screen record: binds are (element, value index) pairs, kept in its skipped bytes."""
    tree = [0x80] + rect(0, 0, 240, 320) + [1 + len(labels) + len(items), BACKGROUND]
    tree += label(30, text(title))
    for node in list(labels) + items:
        tree += node
    bind_bytes = [b for pair in binds for b in pair]
    return [0, 0, 0, 0, back, 0, len(items), len(bind_bytes)] + bind_bytes + [0, 0, 0, 0] + tree


def strip(element, binds):
    """An in-game screen of one line, drawn over the pitch at its foot (screens 5 to 9)."""
    tree = [0x80] + rect(0, 0, 240, 40) + [1, BACKGROUND] + label(10, element)
    bind_bytes = [b for pair in binds for b in pair]
    return [0, 0, 0, 0, 255, 0, 0, len(bind_bytes)] + bind_bytes + [0, 0, 0, 0] + tree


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
PLAY_SCREEN, FIRST_START, TEAMS_SCREEN = 2, 15, 19   # Play; on the first start 2 opens 15 instead; 19 the team choice
FRIENDLY, SHOOT_OUT, TRAINING_MODE = 1, 3, 5   # game modes: a friendly match, the penalty shoot-out, training
SEASON_HUB, NEW_SEASON_SCREEN, SEASON_RECORDS, TABLE_SCREEN, LEAGUE_SCREEN, TEAM_SCREEN = 20, 21, 22, 26, 27, 29
SQUAD_SCREEN, TAKERS_SCREEN = 1, 28  # the season team's squad order and its set-piece takers
NEXT_SCREEN, FINAL_SCREEN, RESULTS_SCREEN, FIXTURE_SCREEN = 30, 31, 32, 33
LEAGUES, TEAMS = 6, 4                # four teams a league: a season of 3 rounds of 2 fixtures
TEAM_NAMES = 0xFFFE                  # text base of the names of the season's league (teamNames[0])
SEASON_MATCH, CUP = (1, 0), (2, 3)   # action 8's bytes 3, 4: levelKind (1 season, 2 cup) and rank (3: extra time, penalties)
UI = 128                             # bind value index 128 + n: the screen's uiFlags[n]


def place(x, y, k, action):
    """Place k of a squad list: a small link node showing the screen's text k (the name); fire runs action k."""
    linked.append([0, 0xC0] + rect(0, 0, 118, 16) + [1, ITEM, ITEM_SELECTED, 2] + rect(0, 0, 118, 16)
                  + [text(k, SCREEN_TEXT), 2])
    return [0x83] + rect(x, y, 118, 16) + [len(linked) - 1, action, k, 0, 0, 0]


def squad_screen(back, title, action, items):
    """11 starters (left), 7 substitutes (right), the marked place (uiFlags[120]: place + 1), then items."""
    marked = number()
    return screen(back, title, [place(0, 52 + 17 * k, k, action) for k in range(11)]
                  + [place(122, 52 + 17 * (k - 11), k, action) for k in range(11, 18)] + items,
                  labels=[label(180, text(SWAP), 122, 70), label(180, marked, 192, 48)], binds=[(marked, UI + 120)])


def season_screens():
    """The season (Canvas2.updateState fills each screen's uiFlags and textBuffers) and the cup match."""
    def fixture():
        rnd, home, away = number(), text(0, TEAM_NAMES), text(0, TEAM_NAMES)
        return screen(SEASON_HUB, NEXT_TITLE, [item(200, PLAY, 8, FRIENDLY, more=SEASON_MATCH),
                                               item(230, BACK, 1, SEASON_HUB)],
                      labels=[label(70, text(ROUND), 40, 100), label(70, rnd, 140, 40), label(110, home),
                              label(135, text(VERSUS)), label(160, away)],
                      binds=[(rnd, UI + 100), (home, UI + 1), (away, UI + 3)])

    def table(y, labels, binds):
        labels += [label(y, text(PLAYED), 100, 40), label(y, text(DIFFERENCE), 140, 50), label(y, text(POINTS), 190, 50)]
        for r in range(TEAMS):
            cells = [text(0, TEAM_NAMES), number(), number(), number()]
            for k, (x, w) in enumerate([(0, 100), (100, 40), (140, 50), (190, 50)]):
                labels.append(label(y + 25 + 25 * r, cells[k], x, w))
                binds.append((cells[k], UI + 10 + 4 * r + k))
        return labels, binds

    rows, row_binds = [], []
    for r in range(TEAMS // 2):
        cells = [text(0, TEAM_NAMES), text(0, TEAM_NAMES), number(), number()]
        for k, (x, w) in enumerate([(0, 90), (150, 90), (90, 30), (120, 30)]):
            rows.append(label(80 + 30 * r, cells[k], x, w))
            row_binds.append((cells[k], UI + 10 + 4 * r + k))
    records, record_binds = [label(60, text(ROUND), 190, 50)], []
    for r, (name, values) in enumerate([(MOST_SCORED, (2, 3)), (MOST_CONCEDED, (0, 1)), (BIGGEST_WIN, (10, 9, 11)),
                                        (BIGGEST_DEFEAT, (6, 5, 7))]):
        records.append(label(90 + 30 * r, text(name), 0, 130))
        for k, v in enumerate(values):
            cell = number()
            records.append(label(90 + 30 * r, cell, 130 + 30 * k if k < len(values) - 1 else 190, 30 if k < 2 else 50))
            record_binds.append((cell, UI + v))
    return {
        SEASON_HUB: screen(MAIN, SEASON_TITLE, [
            item(60, NEW_SEASON, 1, LEAGUE_SCREEN), item(88, NEXT_MATCH, 1, FIXTURE_SCREEN),
            item(116, TABLE, 1, TABLE_SCREEN), item(144, RECORDS, 1, SEASON_RECORDS),
            item(172, CUP_MATCH, 8, FRIENDLY, more=CUP), item(200, SQUAD, 1, SQUAD_SCREEN), item(228, BACK, 1, MAIN)]),
        SQUAD_SCREEN: squad_screen(SEASON_HUB, SQUAD_TITLE, 15, [item(245, SET_PIECES, 1, TAKERS_SCREEN),
                                                                 item(272, BACK, 1, SEASON_HUB)]),
        TAKERS_SCREEN: screen(SQUAD_SCREEN, SET_PIECES_TITLE, [item(60 + 60 * k, name, 16, 5 + k) for k, name in
                                                              enumerate([CORNERS, FREE_KICKS, PENALTIES])]
                              + [item(240, BACK, 1, SQUAD_SCREEN)],
                              labels=[label(86 + 60 * k, text(18 + k, SCREEN_TEXT)) for k in range(3)]),
        LEAGUE_SCREEN: screen(SEASON_HUB, LEAGUE_TITLE, [item(70 + 30 * k, LEAGUE_1 + k, 12, k, more=(TEAM_SCREEN, 0))
                                                         for k in range(4)] + [item(200, BACK, 1, SEASON_HUB)]),
        TEAM_SCREEN: screen(LEAGUE_SCREEN, TEAM_TITLE, [item(70 + 30 * k, TEAM, 13, k, text(k, TEAM_NAMES),
                                                             more=(NEW_SEASON_SCREEN, 0)) for k in range(TEAMS)]),
        NEW_SEASON_SCREEN: screen(SEASON_HUB, NEW_SEASON_TITLE, [item(200, NEXT_MATCH, 1, FIXTURE_SCREEN),
                                                                 item(230, BACK, 1, SEASON_HUB)],
                                  labels=[label(100, text(SEASON_STARTS))]),
        FIXTURE_SCREEN: fixture(),
        NEXT_SCREEN: fixture(),
        RESULTS_SCREEN: screen(SEASON_HUB, RESULTS_TITLE, [item(200, CONTINUE, 11, NEXT_SCREEN)], labels=rows,
                               binds=row_binds),
        FINAL_SCREEN: screen(SEASON_HUB, SEASON_OVER, [item(240, CONTINUE, 1, SEASON_HUB)],
                             *table(90, [label(60, text(20, SCREEN_TEXT))], [])),
        TABLE_SCREEN: screen(SEASON_HUB, TABLE_TITLE, [item(220, BACK, 1, SEASON_HUB)], *table(60, [], [])),
        SEASON_RECORDS: screen(SEASON_HUB, RECORDS_TITLE, [item(220, BACK, 1, SEASON_HUB)], labels=records,
                               binds=record_binds),
    }


def teams_screen():
    """Screen 19: the two teams drawn (uiFlags[0..3], names in textBuffers[0][0] and [1]), stepped by action 14."""
    home_league, away_league = text(0, MENU_TEXT + LEAGUE_1), text(0, MENU_TEXT + LEAGUE_1)
    return screen(PLAY_SCREEN, FRIENDLY_TITLE, [item(165 + 25 * k, HOME_LEAGUE + k, 14, k) for k in range(4)]
                  + [item(265, PLAY, 8, FRIENDLY)],
                  labels=[label(55, home_league), label(75, text(0, SCREEN_TEXT)), label(100, text(VERSUS)),
                          label(120, away_league), label(140, text(1, SCREEN_TEXT))],
                  binds=[(home_league, UI), (away_league, UI + 2)])


styles()
sound, vibration, volume = text(0, MENU_TEXT + ON_OFF), text(0, MENU_TEXT + OFF_ON), number()
write_menu('menu01.bin', {
    MAIN: screen(255, TITLE, [item(60, PLAY, 1, PLAY_SCREEN), item(88, OPTIONS_LABEL, 1, OPTIONS),
                              item(116, ABOUT_LABEL, 1, ABOUT), item(144, MORE_LABEL, 1, MORE_GAMES),
                              item(172, PENALTIES, 8, SHOOT_OUT), item(200, TRAINING, 8, TRAINING_MODE),
                              item(228, SEASON_LABEL, 1, SEASON_HUB), item(256, EXIT_LABEL, 2, 0)]),
    OPTIONS: screen(MAIN, OPTIONS_TITLE, [
        item(70, SOUND, 3, 0, sound), item(100, VIBRATION, 4, 0, vibration),
        item(130, VOLUME_UP, 5, 11, volume), item(160, VOLUME_DOWN, 5, 12, volume),
        item(190, LANGUAGE, 1, LANGUAGE_SCREEN), item(220, BACK, 1, MAIN)],
        binds=[(sound, 0), (vibration, 16), (volume, 255)]),
    LANGUAGE_SCREEN: screen(OPTIONS, LANGUAGE_TITLE, [item(80, ENGLISH, 6, 0), item(110, FRENCH, 6, 1)]),
    ABOUT: screen(MAIN, ABOUT_TITLE, [item(200, BACK, 1, MAIN)],
                  labels=[label(90, text(VERSION)), label(120, text(0, SCREEN_TEXT))]),
    MORE_GAMES: screen(MAIN, MORE_TITLE, [item(80, MORE_ENTRY, 7, 0), item(200, BACK, 1, MAIN)]),
    PLAY_SCREEN: screen(MAIN, FRIENDLY_TITLE, [item(100, CHOOSE_TEAMS, 1, TEAMS_SCREEN), item(200, BACK, 1, MAIN)]),
    FIRST_START: screen(MAIN, WELCOME, [item(200, CONTINUE, 1, TEAMS_SCREEN)],
                        labels=[label(90, text(FAVOURITE)), label(115, text(FAVOURITE_HOME))]),
    TEAMS_SCREEN: teams_screen(),
    **season_screens(),
}, MAIN)

PAUSE, SUBSTITUTIONS, BREAK, RESULT, ADVICE_SCREEN, PROMPT, CHANGE, IN_PLAY, TRAINING_END = 0, 1, 2, 11, 12, 5, 8, 9, 13


def change_strip():
    """Screen 8 while a substitution is made, one line: the number and name of the player off, then of the one on."""
    cells = [label(10, text(k, SCREEN_TEXT), x, w) for k, (x, w) in zip(range(1, 5), [(0, 25), (25, 95), (120, 25), (145, 95)])]
    tree = [0x80] + rect(0, 0, 240, 40) + [len(cells), BACKGROUND] + sum(cells, [])
    return [0, 0, 0, 0, 255, 0, 0, 0, 0, 0, 0, 0] + tree
styles()
advice = text(0, MENU_TEXT + ADVICE)
prompt, training_end = text(0, PROMPT_BASE), text(0, PROMPT_BASE)
write_menu('menu03.bin', {
    PAUSE: screen(255, PAUSED, [item(100, RESUME, 10, 0), item(130, QUIT, 9, 0),
                                item(160, SUBSTITUTION, 17, SUBSTITUTIONS)]),
    SUBSTITUTIONS: squad_screen(PAUSE, SUBSTITUTION_TITLE, 18, [item(272, BACK, 1, PAUSE)]),
    CHANGE: change_strip(),
    BREAK: screen(255, HALF_TIME, [item(200, CONTINUE, 1, ADVICE_SCREEN)]),
    RESULT: screen(255, FULL_TIME, [item(200, CONTINUE, 9, 0)],
                   labels=[label(90, text(BEST_PLAYER)), label(120, text(0, SCREEN_TEXT))]),
    ADVICE_SCREEN: screen(255, TEAM_TALK, [item(200, CONTINUE, 10, 0)], labels=[label(100, advice)],
                          binds=[(advice, 254)]),      # 254: uiFlags[0], the advice chooseAction picked
    PROMPT: strip(prompt, binds=[(prompt, 254)]),    # uiFlags[0]: the text the pair progress[2], [3] names
    IN_PLAY: [0, 0, 0, 0, 255, 0, 0, 0, 0, 0, 0, 0, 0x80] + rect(0, 0, 240, 0) + [0, BACKGROUND],   # nothing over the pitch
    TRAINING_END: screen(255, TRAINING, [item(200, CONTINUE, 9, 0)], labels=[label(100, training_end)],
                         binds=[(training_end, 254)]),
}, 9)

# ---- /tutorial: the training script that Canvas2.runScript plays, signed bytes (opcodes: data-formats.md section 11) ----
# Player 5 of side 0 gets the ball in the centre circle and player 7 waits 28 m nearer the goal at y 32015 (fields 0, 1
# and home 18, 19 = C << D).
# Waits: 4 120 any direction key (move), 4 16 fire; 6 7 0 passes to player 7, 6 0 1 shoots; 20 A B pauses A << B calls.
write('tutorial', [0, 3, 0, 1, 5, 0, 33, 8, 1, 5, 1, 62, 8, 1, 5, 18, 33, 8, 1, 5, 19, 62, 8, 1, 7, 0, 33, 8, 1, 7, 1, 90, 8,
                   1, 7, 18, 33, 8, 1, 7, 19, 90, 8, 2, 0, 33, 8, 2, 1, 62, 8, 5, 5, 4, 120, 20, 1, 0, 4, 16, 6, 7, 0, 20, 40, 0, 4, 16, 6, 0, 1, 20, 40, 0, 21])

# ---- /tdata.bin: leagues, a palette of 64 colours, teams (league 5 must exist) ----
palette = []
for c in range(64):
    palette += [(c * 4) & 255, (c * 16) & 255, (c * 64) & 255, c % 10]
teams = []
for league in range(LEAGUES):
    for t in range(TEAMS):
        name = ('T%d%c' % (league, 65 + t)).encode('ascii')     # three letters: the header gives a name 25 pixels
        rec = list(name) + [0] * (19 - len(name))
        rec += [1 + t, 2, 3, 4, 5 + t, 6, 7, 8, 0, 0, ord('C')]
        for p in range(18):
            pname = b'%d%c%d' % (league, 65 + t, p + 1)        # the squad's own names
            rec += [len(pname)] + list(pname) + list(struct.pack('<I', 0x1f7df7df)) \
                + list(struct.pack('<I', 0x1f7df7df)) + [p + 1, 0]
        teams.append(rec)
out = [LEAGUES] + [0, 0] * LEAGUES + palette
league_pos = []
for league in range(LEAGUES):
    league_pos.append(len(out))
    out += [TEAMS] + [0, 0] * TEAMS
for league in range(LEAGUES):
    for t in range(TEAMS):
        out[league_pos[league] + 1 + 2 * t:league_pos[league] + 3 + 2 * t] = le16(len(out))
        out += teams[league * TEAMS + t]
    out[1 + 2 * league:3 + 2 * league] = le16(league_pos[league])
write('tdata.bin', out)

# ---- /moregames: one entry ----
name = 'More Games'
out = [0, 1] + pstr(name) + le16(1) + le16(0) + le16(0) + [0] + [1, 1] + le16(1) + le16(0) \
    + pstr('http://localhost/')
write('moregames', out)
