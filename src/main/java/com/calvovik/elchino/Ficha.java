/*
 * Holds one tile's position, size and kind as package-visible fields, which the game and the tests
 * read and write directly.
 */
package com.calvovik.elchino;

/**
 * A tile on the board: its top-left corner (x, y) and its size (ancho, alto), in px, and its kind
 * (0 chino, 1 vertical, 2 cuadro, 3 horizontal).
 */
public class Ficha {
    int x, y, ancho, alto, tipo;

    public Ficha(int x, int y, int ancho, int alto, int tipo) {
        this.x = x;
        this.y = y;
        this.ancho = ancho;
        this.alto = alto;
        this.tipo = tipo;
    }
}
