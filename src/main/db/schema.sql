CREATE TABLE zi_dian (id INTEGER PRIMARY KEY, zi TEXT, pinyin TEXT, tone INTEGER, strokes INTEGER, wuxing TEXT, bushou TEXT, description TEXT, phrase TEXT, structure TEXT);
CREATE TABLE mingzi (id INTEGER PRIMARY KEY, name TEXT, count INTEGER, sex INTEGER, jin INTEGER, mu INTEGER, shui INTEGER, huo INTEGER, tu INTEGER);
