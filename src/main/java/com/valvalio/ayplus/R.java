package com.valvalio.ayplus;

public final class R {
}
