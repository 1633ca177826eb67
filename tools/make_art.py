#!/usr/bin/env python3
"""Writes the app's placeholder images and LUT strips into src/main/res/drawable.

Placeholders are one solid shape each. A LUT image is a strip of N square slices (N*N wide, N
high): inside slice b, column r and row g hold the output colour for input (r, g, b). nolut is the
identity; every other LUT is the identity pushed toward its own tint, so they look apart.
Run from the project root: python3 tools/make_art.py
"""
import os, struct, zlib

OUT = "src/main/res/drawable"


def png(name, w, h, pixel):
    rows = b"".join(b"\0" + b"".join(bytes(pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
    with open(os.path.join(OUT, name + ".png"), "wb") as f:
        f.write(data)


def solid(name, w, h, rgba):
    png(name, w, h, lambda x, y: rgba)


def triangle(name, size, rgba, pointing_left):
    # a solid triangle pointing at the wheel's scale, transparent around it
    def pixel(x, y):
        reach = size - abs(2 * y - size + 1)  # widest in the middle row
        inside = x < reach / 2 if not pointing_left else x >= size - reach / 2
        return rgba if inside else (0, 0, 0, 0)
    png(name, size, size, pixel)


N = 16
TINTS = {  # built-in LUTs of StaticLUTList, each pushed toward its own colour
    "busby": (255, 170, 60), "xtro2": (60, 200, 255), "cremy": (255, 240, 200),
    "postprnt": (120, 255, 120), "postapoc": (200, 140, 80), "glory": (255, 215, 0),
    "flyboy": (80, 120, 255), "lilita": (220, 120, 255), "mirror": (160, 160, 160),
    "ponii": (255, 100, 150),
}


def lut(name, tint=None, amount=0.5):
    def pixel(x, y):
        b, r, g = x // N, x % N, y
        c = [v * 255 // (N - 1) for v in (r, g, b)]
        if tint:
            c = [round(v * (1 - amount) + t * amount) for v, t in zip(c, tint)]
        return (c[0], c[1], c[2], 255)
    png(name, N * N, N, pixel)


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    lut("nolut")
    for n, t in TINTS.items():
        lut(n, t)
    yellow, green, red = (255, 221, 0, 255), (60, 220, 90, 255), (235, 60, 50, 255)
    for side, left in (("left", False), ("right", True)):  # a right-aligned scale has its pointer on the right, pointing left
        triangle("scale_pointer_" + side, 32, yellow, left)
        triangle("scale_pointer_" + side + "_plus", 32, green, left)
        triangle("scale_pointer_" + side + "_minus", 32, red, left)
    solid("radio_sliding_box_icon", 20, 28, (240, 240, 240, 255))
    solid("rect_60_trasparent", 4, 4, (0, 0, 0, 153))
    for i, c in enumerate([(255, 221, 0, 255), (255, 150, 0, 255), (60, 220, 90, 255), (60, 160, 255, 255)], 1):
        solid("prog%d" % i, 16 * i, 12, c)
        if i < 4:
            solid("cg_prog%d" % i, 16 * i, 12, c)
