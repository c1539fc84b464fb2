package com.duowan.venus2;

public final class R {

  private R() {
  }
}
