#!/usr/bin/env python3
"""Converts pinyin4j's data (com.belerweb:pinyin4j on Maven Central, files pinyindb/*.txt in its jar)
into the word lists that PinyinHelper reads (config/pinyin/*.txt, UTF-8, "key:value" lines):
  all_words.txt        汉:han           one character and its first reading, tone dropped
  all_multi_words.txt  行               characters with more than one reading, one a line
  has_multi_words.txt  银行:yin_hang    phrases of 2 or 3 characters holding such a character,
                                        syllables joined by "_"
Only the characters of GB2312 (the common ones) are kept, to keep the lists small.
Usage: python3 pinyin4j_to_config.py pinyin4j-2.5.1.jar OUT_DIR
"""
import re
import sys
import zipfile


def syllable(p):
    return re.sub(r"[0-9]$", "", p.replace("u:", "v"))


def common(text):
    try:
        text.encode("gb2312")
        return True
    except UnicodeEncodeError:
        return False


def main(jar, out):
    z = zipfile.ZipFile(jar)
    readings = {}
    for line in z.read("pinyindb/unicode_to_hanyu_pinyin.txt").decode("utf-8").splitlines():
        m = re.match(r"^([0-9A-F]+) \((.*)\)$", line.strip())
        if not m:
            continue
        ch = chr(int(m.group(1), 16))
        ps = [syllable(p) for p in m.group(2).split(",")]
        ps = [p for i, p in enumerate(ps) if p and p != "none" and p not in ps[:i]]
        if ps and common(ch):
            readings[ch] = ps
    multi = [c for c in sorted(readings) if len(readings[c]) > 1]
    multi_set = set(multi)
    phrases = []
    for line in z.read("pinyindb/multi_pinyin.txt").decode("utf-8").splitlines():
        m = re.match(r"^(\S+) \((.*)\)$", line.strip())
        if not m:
            continue
        word, ps = m.group(1), [syllable(p) for p in m.group(2).split(",")]
        if len(word) == len(ps) and len(word) <= 3 and common(word) and multi_set.intersection(word):
            phrases.append(word + ":" + "_".join(ps))
    with open(out + "/all_words.txt", "w", encoding="utf-8", newline="\n") as f:
        f.write("".join("%s:%s\n" % (c, readings[c][0]) for c in sorted(readings)))
    with open(out + "/all_multi_words.txt", "w", encoding="utf-8", newline="\n") as f:
        f.write("".join(c + "\n" for c in multi))
    with open(out + "/has_multi_words.txt", "w", encoding="utf-8", newline="\n") as f:
        f.write("".join(p + "\n" for p in phrases))


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
