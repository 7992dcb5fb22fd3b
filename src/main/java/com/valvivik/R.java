package com.valvivik;

public final class R {
}
