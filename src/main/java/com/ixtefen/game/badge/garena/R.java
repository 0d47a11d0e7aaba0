package com.ixtefen.game.badge.garena;

public final class R {
    private R(){}
}
