package com.jalralio.tileview.hotspots;

public class HotSpot {
}
